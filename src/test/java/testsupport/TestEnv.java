package testsupport;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;

import stubserver.StubServer;

/**
 * The stand-in server for Robolectric tests: started once per class loader (Robolectric sandbox)
 * on free ports, pointed at through the system properties the app's settings read first.
 * Use: TestEnv.server() in @BeforeClass (before the Application reads the settings), then
 * TestEnv.login("u1") in @Before: seed state again, u1 logged in.
 */
public final class TestEnv {
    private static StubServer server;

    private TestEnv() {
    }

    /** The running server; sets fenrovio.api_base_url and fenrovio.im_address to it. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0, 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("fenrovio.api_base_url", server.getBaseUrl());
        System.setProperty("fenrovio.im_address", server.getImAddress());
        return server;
    }

    /**
     * Resets the server to the seed and writes seed user uid as the logged-in user into
     * "wkSharedPreferences" (wk_uid, wk_token, wk_name, and wk_user_info as JSON).
     */
    public static StubServer login(String uid) {
        StubServer s = server();
        s.reset();
        JSONObject u = s.getState().user(uid);
        if (u == null) throw new IllegalArgumentException("no seed user " + uid);
        RuntimeEnvironment.getApplication().getSharedPreferences("wkSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("wk_uid", uid)
                .putString("wk_token", u.getString("token"))
                .putString("wk_name", u.getString("name"))
                .putString("wk_user_info", u.toJSONString())
                .commit();
        return s;
    }
}
