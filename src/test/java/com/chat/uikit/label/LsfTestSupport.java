package com.chat.uikit.label;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chat.uikit.R;
import com.fenrovio.app.FenrovioApplication;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testsupport.TestEnv;

/** What the label, sticker and favorite tests share: login, waiting, rows, dialogs, server calls. */
public final class LsfTestSupport {
    private LsfTestSupport() {
    }

    /** Seed state again and uid logged in, as the program's start leaves it (module holders, IM session). */
    public static StubServer start(String uid) {
        StubServer s = TestEnv.login(uid);
        FenrovioApplication.startSession(RuntimeEnvironment.getApplication());
        return s;
    }

    /** Waits until the IM link of the logged-in user is authenticated. */
    public static void awaitImLink() {
        AtomicBoolean up = new AtomicBoolean();
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("lsf-test",
                (status, reason) -> up.compareAndSet(false, status == WKConnectStatus.SUCCESS));
        WKIM.getInstance().getConnectionManager().connection();
        await("the IM link", up::get);
    }

    /** Runs the main looper until cond holds, at most 5 s. */
    public static void await(String what, BooleanSupplier cond) {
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

    /** The row view at adapter position pos of rv, after a layout pass. */
    public static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        if (h == null) fail("no row " + pos);
        return h.itemView;
    }

    public static void clickTitleRight(Activity activity) {
        activity.findViewById(R.id.titleRightLayout).performClick();
    }

    /** Types text into the open dialog's own field and presses its positive button. */
    public static void answerDialog(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The server's JSON answer to a call made as uid. */
    public static Object api(String uid, String method, String path, Object body) {
        try {
            StubServer s = TestEnv.server();
            HttpURLConnection c = (HttpURLConnection) new URL(s.getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", s.getState().user(uid).getString("token"));
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream os = c.getOutputStream()) {
                    os.write(JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (code >= 400) fail(method + " " + path + " -> " + code + " " + text);
                return JSON.parse(text);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
