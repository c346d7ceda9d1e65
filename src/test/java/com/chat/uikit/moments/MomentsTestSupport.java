package com.chat.uikit.moments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.WKBaseApplication;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;
import testsupport.TestEnv;

/** What the moments tests share: the logged-in user, waiting, picked images, the more-popup, server calls. */
final class MomentsTestSupport {
    private MomentsTestSupport() {
    }

    /** Seed state again, uid logged in, the module holders set up as the program's start does. */
    static StubServer start(String uid) {
        StubServer s = TestEnv.login(uid);
        Application app = RuntimeEnvironment.getApplication();
        WKBaseApplication.getInstance().init(app);
        WKUIKitApplication.getInstance().init(app);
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

    /** Runs the main looper (and its frames) until cond holds, at most 5 s. */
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

    /** A content Uri the picker would return, backed by a real PNG of the given colour. */
    static Uri pickedImage(Activity activity, String name, int rgb) {
        Uri uri = Uri.parse("content://picker.test/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, png(rgb));
        return uri;
    }

    static InputStream png(int rgb) {
        BufferedImage img = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** The intent the screen started for a result, answered as the picker/crop screen would. */
    static void answer(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    static void clickTitleRight(Activity activity) {
        activity.findViewById(R.id.titleRightLayout).performClick();
    }

    /** Clicks the item of the open more-popup whose text is label. */
    static void clickPopupItem(String label) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = find(popup.getContentView(), label);
        if (item == null) fail("no popup item " + label);
        // Like and comment are rows (icon + label) that take the click.
        while (!item.hasOnClickListeners() && item.getParent() instanceof View) item = (View) item.getParent();
        item.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The row view at adapter position pos of rv, after a layout pass. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView;
    }

    /** The server's JSON answer to a call made as uid (to set up state and read it back). */
    static Object api(String uid, String method, String path, Object body) {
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

    /** A text moment published by uid; its id. */
    static String publish(String uid, String content) {
        JSONObject b = new JSONObject();
        b.put("content", content);
        b.put("visibility", 1);
        return ((JSONObject) api(uid, "POST", "moments", b)).getString("moment_id");
    }

    static JSONObject moment(String uid, String id) {
        return (JSONObject) api(uid, "GET", "moments/" + id, null);
    }
}
