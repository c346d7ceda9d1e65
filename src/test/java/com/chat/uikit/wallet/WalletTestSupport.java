package com.chat.uikit.wallet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.WKBaseApplication;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testsupport.TestEnv;

/** What the wallet tests share: the stand-in server, the logged-in user, waiting, the password dialog. */
final class WalletTestSupport {
    static final String PASSWORD = "123456";

    private WalletTestSupport() {
    }

    /** Seed state again, uid logged in, the module holders set up as the program's start does. */
    static StubServer start(String uid) {
        StubServer s = TestEnv.login(uid);
        Application app = RuntimeEnvironment.getApplication();
        WKBaseApplication.getInstance().init(app);
        WKUIKitApplication.getInstance().init(app);
        android.animation.ValueAnimator.setDurationScale(0f);
        return s;
    }

    /** Another seed user logged in on this device, the server state kept. */
    static void switchUser(String uid) {
        JSONObject u = TestEnv.server().getState().user(uid);
        RuntimeEnvironment.getApplication().getSharedPreferences("wkSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("wk_uid", uid)
                .putString("wk_token", u.getString("token"))
                .putString("wk_name", u.getString("name"))
                .putString("wk_user_info", u.toJSONString())
                .commit();
    }

    /**
     * Runs the main looper, its clock moving with the real one, until cond holds (network answers
     * come on other threads), at most 5 s.
     */
    static void await(String what, BooleanSupplier cond) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Types the 6 digits into the transaction password dialog on screen. */
    static void enterPassword(String digits) {
        await("the transaction password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tx_pwd_input) != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText hidden = d.findViewById(R.id.tx_pwd_input).findViewById(R.id.pwd_hidden_input);
        assertNotNull(hidden);
        hidden.setText(digits);
    }

    /** The server's answer to a call made as uid (for setting up state and reading it back). */
    static JSONObject api(String uid, String method, String path, Object body) {
        try {
            StubServer s = TestEnv.server();
            HttpURLConnection c = (HttpURLConnection) new URL(s.getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", s.getState().user(uid).getString("token"));
            c.setRequestProperty("Idempotency-Key", UUID.randomUUID().toString());
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            try (java.io.InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                JSONObject o = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (code >= 400) fail(method + " " + path + " -> " + code + " " + o);
                return o;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    static long balance(String uid) {
        return api(uid, "GET", "wallet/account", null).getLongValue("balance_cents");
    }

    static void setPassword(String uid) {
        api(uid, "POST", "wallet/tx-password/set", body("password", PASSWORD, "confirm", PASSWORD));
    }

    /** The chat payloads the IM link hands uid when it connects (what reached uid's chats). */
    static List<JSONObject> chatPayloads(String uid) {
        List<JSONObject> out = new ArrayList<>();
        StubServer s = TestEnv.server();
        try (Socket sock = new Socket("127.0.0.1", s.getImPort())) {
            sock.setSoTimeout(500);
            Writer w = new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8);
            JSONObject auth = body("type", "auth", "uid", uid, "token", s.getState().user(uid).getString("token"));
            w.write(auth.toJSONString() + "\n");
            w.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject f = JSON.parseObject(line);
                if ("recv".equals(f.getString("type"))) {
                    JSONObject p = f.getJSONObject("payload");
                    p.put("@channel_id", f.getString("channel_id"));
                    out.add(p);
                }
            }
        } catch (SocketTimeoutException e) {
            // Everything queued has arrived.
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return out;
    }
}
