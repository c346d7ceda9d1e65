package testsupport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** The other user of a test on a second IM link: a plain socket client of the IM protocol, keeping the frames it is sent. */
public final class ImPeer implements AutoCloseable {
    private final Socket socket;
    private final List<JSONObject> frames = new CopyOnWriteArrayList<>();

    public ImPeer(StubServer server, String uid) {
        try {
            socket = new Socket("127.0.0.1", server.getImPort());
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            JSONObject auth = new JSONObject();
            auth.put("type", "auth");
            auth.put("uid", uid);
            auth.put("token", server.getState().user(uid).getString("token"));
            out.write(auth.toJSONString() + "\n");
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            if (!"auth_ok".equals(JSON.parseObject(in.readLine()).getString("type"))) throw new IllegalStateException("auth failed");
            Thread t = new Thread(() -> {
                try {
                    for (String line; (line = in.readLine()) != null; ) frames.add(JSON.parseObject(line));
                } catch (IOException ignored) {
                    // Closed.
                }
            });
            t.setDaemon(true);
            t.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The frames received after auth_ok so far, oldest first. */
    public List<JSONObject> frames() {
        return frames;
    }

    /** The param of the last command named cmd received so far, null when none came. */
    public JSONObject cmd(String cmd) {
        JSONObject found = null;
        for (JSONObject f : frames) {
            if ("cmd".equals(f.getString("type")) && cmd.equals(f.getString("cmd"))) found = f.getJSONObject("param");
        }
        return found;
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
