/*
 * Runs the real CheckinModel.getStatus request against an in-process HttpServer on a loopback
 * port. setUp stores a uid and token in preferences and points WKApiConfig.baseUrl at the server.
 * Each test sets the status and body fields that the handler serves, then call() keeps turning the
 * main looper until the Result listener reports. The handler records the token header and the
 * request path so the tests can check what was sent as well as what came back.
 */
package com.chat.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chat.base.WKBaseApplication;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.checkin.service.CheckinModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The HTTP layer as the models use it: the first commit's CheckinModel through WKBaseModel
 * against a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class WKBaseModelTest {
    /**
     * A new server is started for every test and stopped in tearDown, so no test sees another's
     * port.
     */
    private HttpServer server;
    /**
     * These fields are volatile because the server's own thread writes them and the test thread
     * reads them.
     */
    private volatile String seenToken;
    private volatile String seenPath;
    /**
     * Each test must set status and body before call(), because the handler reads both per
     * request; the unreachable-server test leaves them unset since no request reaches this server.
     */
    private volatile int status;
    private volatile String body;

    /**
     * Records which callback fired, its arguments, and whether it ran on the main looper; done is
     * written last, so once call() sees it true the other volatile fields are already visible.
     */
    static class Result implements IRequestResultListener<CheckinStatus> {
        volatile boolean done;
        volatile boolean failed;
        volatile boolean onMain;
        volatile CheckinStatus value;
        volatile int code;
        volatile String msg;

        @Override
        public void onSuccess(CheckinStatus result) {
            value = result;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            this.code = code;
            this.msg = msg;
            failed = true;
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The base application needs the Robolectric context before WKSharedPreferencesUtil can
        // store the uid and token; the stored token is the "tok-u1" the handler later reads from
        // the token header.
        WKBaseApplication.getInstance().init(RuntimeEnvironment.getApplication());
        WKSharedPreferencesUtil.getInstance().putSP("wk_uid", "u1");
        WKSharedPreferencesUtil.getInstance().putSP("wk_token", "tok-u1");
        // Port 0 lets the system pick a free port; the real port is read back when building
        // baseUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seenToken = exchange.getRequestHeaders().getFirst("token");
            seenPath = exchange.getRequestURI().getPath();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no response body, so the empty-body test gets a
            // 200 with nothing after the headers.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        // The trailing "/v1/" is why the status request arrives at the path "/v1/checkin/status".
        WKApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Robolectric's main looper only runs posted callbacks when idled, so this polls for up to 10
     * s, idling and sleeping 10 ms per round to let the network thread progress; it fails with "no
     * callback" if neither callback ever ran.
     */
    private static Result call() throws InterruptedException {
        Result result = new Result();
        CheckinModel.getInstance().getStatus(result);
        long end = System.currentTimeMillis() + 10_000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.done);
        return result;
    }

    @Test
    public void bodyArrivesWholeOnMainThreadAndTokenIsSent() throws Exception {
        status = 200;
        body = "{\"signed_today\":true,\"streak_days\":3}";
        Result result = call();
        assertFalse(result.failed);
        assertEquals(3, result.value.streak_days);
        assertTrue(result.value.signed_today);
        assertTrue(result.onMain);
        assertEquals("tok-u1", seenToken);
        assertEquals("/v1/checkin/status", seenPath);
    }

    @Test
    public void emptySuccessBodyIsASuccess() throws Exception {
        status = 200;
        // An empty 200 still counts as success and leaves CheckinStatus at its defaults, so
        // streak_days is 0.
        body = "";
        Result result = call();
        assertFalse(result.failed);
        assertEquals(0, result.value.streak_days);
    }

    @Test
    public void errorStatusCarriesServerMessage() throws Exception {
        status = 403;
        // The expected message comes from the body's "msg" field; here the body's status and the
        // HTTP status are both 403.
        body = "{\"status\":403,\"msg\":\"无权限\"}";
        Result result = call();
        assertTrue(result.failed);
        assertEquals(403, result.code);
        assertEquals("无权限", result.msg);
        assertTrue(result.onMain);
    }

    @Test
    public void unreachableServerGivesReadableMessage() throws Exception {
        // Binding port 0 and closing the socket at once yields a port that nothing listens on, so
        // the connection is refused; the model is expected to report code 0 with a non-empty
        // message.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        WKApiConfig.baseUrl = "http://127.0.0.1:" + freePort + "/v1/";
        Result result = call();
        assertTrue(result.failed);
        assertEquals(0, result.code);
        assertFalse(result.msg == null || result.msg.isEmpty());
    }
}
