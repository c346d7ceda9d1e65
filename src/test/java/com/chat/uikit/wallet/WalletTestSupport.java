/*
 * Gives the wallet tests one way to reset and log in, to answer the password dialog, and to read
 * facts from the server. Balances and password setup go through TestEnv's API calls made as a
 * given user. Chat delivery is read by opening a raw connection to the stub server's IM port and
 * collecting what it sends.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertNotNull;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.json;

import android.app.AlertDialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.TestEnv;

/** What the wallet tests share: the logged-in user, the password dialog, balances, what reached a chat. */
final class WalletTestSupport {
    /**
     * The password that setPassword stores and that tests type into the dialog.
     */
    static final String PASSWORD = "123456";

    private WalletTestSupport() {
    }

    /** Seed state again, uid logged in, the module holders set up as the program's start does; animations off. */
    static StubServer start(String uid) {
        // Returns the stub server so that callers can reach its state.
        StubServer s = TestEnv.startModules(uid);
        // A zero duration scale makes animated changes finish at once, so awaits do not wait on
        // animations.
        android.animation.ValueAnimator.setDurationScale(0f);
        return s;
    }

    /** Types the 6 digits into the transaction password dialog on screen. */
    static void enterPassword(String digits) {
        // Requires a showing dialog that contains the password widget, because the latest dialog
        // could be a different one.
        await("the transaction password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tx_pwd_input) != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText hidden = d.findViewById(R.id.tx_pwd_input).findViewById(R.id.pwd_hidden_input);
        assertNotNull(hidden);
        hidden.setText(digits);
    }

    static long balance(String uid) {
        // In cents, read fresh from the server on each call.
        return apiObject(uid, "GET", "wallet/account", null).getLongValue("balance_cents");
    }

    static void setPassword(String uid) {
        // Sets the password over the API, with the confirmation equal to the password.
        apiObject(uid, "POST", "wallet/tx-password/set", json("password", PASSWORD, "confirm", PASSWORD));
    }

    /** The chat payloads the IM link hands uid when it connects (what reached uid's chats). */
    static List<JSONObject> chatPayloads(String uid) {
        List<JSONObject> out = new ArrayList<>();
        StubServer s = TestEnv.server();
        // Connects as a new IM client; after auth the server sends what is queued for uid.
        try (Socket sock = new Socket("127.0.0.1", s.getImPort())) {
            // The 500 ms read timeout is what ends the loop once the server stops sending.
            sock.setSoTimeout(500);
            Writer w = new OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8);
            // Authenticates with the token held in the server's own state for uid.
            JSONObject auth = json("type", "auth", "uid", uid, "token", s.getState().user(uid).getString("token"));
            // Frames are JSON, one per line, so each write ends with a newline.
            w.write(auth.toJSONString() + "\n");
            w.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject f = JSON.parseObject(line);
                // Only recv frames carry payloads; all other frame types are skipped.
                if ("recv".equals(f.getString("type"))) {
                    JSONObject p = f.getJSONObject("payload");
                    // Copies the frame's channel id into the payload under "@channel_id", so tests
                    // can tell which chat it reached.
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
