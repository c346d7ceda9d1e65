package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in backend (in place of the app's real server and IM server), plain Java: HTTP under
 * /v1/ (JDK HttpServer, fastjson bodies) and the IM link ({@link ImHub}), both on 127.0.0.1,
 * state in memory from stubs/server/seed.json ({@link State}).
 *
 * How an area adds its endpoints: one class per area, stubserver.XxxApi, with
 *     static void register(Router r, State s)
 * that adds routes, e.g. r.get("wallet/account", q -> ...), r.post("wallet/transfer/{no}", q -> ...)
 * (see {@link Router}: q.uid(), q.param, q.query, q.body(), q.parts(), q.header; return a
 * JSON-able object or throw new ApiException(status, msg)), keeps its data in the State (its seed
 * section via s.section(key), or s.area(key, init)), and pushes IM messages/commands with
 * ImHub.sendMessage / ImHub.sendCmd. Then it adds one line to {@link #registerAreas}.
 */
public final class StubServer {
    /** Every area's endpoints: one line each. */
    private static void registerAreas(Router r, State s) {
        FileApi.register(r, s);
        WalletApi.register(r, s);
        CheckinApi.register(r, s);
        WorkplaceApi.register(r, s);
        MomentsApi.register(r, s);
        UserApi.register(r, s);
        LabelApi.register(r, s);
        StickerApi.register(r, s);
        FavoriteApi.register(r, s);
        FlagshipApi.register(r, s);
        RtcApi.register(r, s);
        TeamInviteApi.register(r, s);
        RealNameApi.register(r, s);
        PushApi.register(r, s);
        LiveApi.register(r, s);
        CustomerServiceApi.register(r, s);
    }

    private final HttpServer http;
    private final ImHub im;
    private final State state;
    private final ExecutorService pool;

    private StubServer(HttpServer http, ImHub im, State state, ExecutorService pool) {
        this.http = http;
        this.im = im;
        this.state = state;
        this.pool = pool;
    }

    /** Starts both servers on 127.0.0.1; a port of 0 takes a free one. */
    public static StubServer start(int httpPort, int imPort) throws IOException {
        State state = new State(State.readSeed());
        Router router = new Router(state);
        registerAreas(router, state);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext(Router.PREFIX, router);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        ImHub im;
        try {
            im = new ImHub(state, imPort);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
        http.start();
        return new StubServer(http, im, state, pool);
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getImPort() {
        return im.port();
    }

    /** "http://127.0.0.1:PORT/v1/", the value for fenrovio.api_base_url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getHttpPort() + Router.PREFIX;
    }

    /** "127.0.0.1:PORT", the value for fenrovio.im_address. */
    public String getImAddress() {
        return "127.0.0.1:" + getImPort();
    }

    public State getState() {
        return state;
    }

    /** Drops every IM link and starts the state again from the seed. */
    public void reset() {
        im.closeAll();
        state.reset();
    }

    public void stop() {
        http.stop(0);
        im.stop();
        pool.shutdownNow();
    }

    /** Ports: args[0] / args[1], else -Dstubserver.http_port / -Dstubserver.im_port, else 8090 / 8091. */
    public static void main(String[] args) throws IOException {
        int httpPort = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.http_port", "8090"));
        int imPort = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stubserver.im_port", "8091"));
        System.setProperty("stubserver.log", "1");
        StubServer s = start(httpPort, imPort);
        System.out.println("stub server: HTTP " + s.getBaseUrl() + "  IM link " + s.getImAddress() + "  (Ctrl-C stops)");
        s.getState().users().forEach(u -> System.out.println("  user " + u.getString("uid") + " "
                + u.getString("name") + "  token " + u.getString("token")));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
            s.stop();
        }
    }
}
