package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.WKBaseApplication;
import com.chat.base.R;
import com.chat.uikit.WKUIKitApplication;
import com.fenrovio.app.FenrovioApplication;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/**
 * The stand-in server for Robolectric tests: started once per class loader (Robolectric sandbox)
 * on free ports, pointed at through the system properties the app's settings read first.
 * Use: TestEnv.server() in @BeforeClass (before the Application reads the settings), then
 * TestEnv.login("u1") in @Before: seed state again, u1 logged in. Below those, what the tests
 * share: the program's start for the user, waiting for answers, a list's rows, dialogs, pickers
 * and calls to the server as another device would make them.
 */
public final class TestEnv {
    private static StubServer server;
    /** Whether the IM link of the last {@link #startSession} is up. */
    private static volatile boolean linked;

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
        if (s.getState().user(uid) == null) throw new IllegalArgumentException("no seed user " + uid);
        switchUser(uid);
        return s;
    }

    /** Another seed user logged in on this device, the server state kept. */
    public static void switchUser(String uid) {
        JSONObject u = server().getState().user(uid);
        RuntimeEnvironment.getApplication().getSharedPreferences("wkSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("wk_uid", uid)
                .putString("wk_token", u.getString("token"))
                .putString("wk_name", u.getString("name"))
                .putString("wk_user_info", u.toJSONString())
                .commit();
    }

    /** Seed state again and uid logged in, as the program's start leaves it (module holders, IM session). */
    public static StubServer startSession(String uid) {
        StubServer s = login(uid);
        linked = false;
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("testenv",
                (status, reason) -> linked = status == WKConnectStatus.SUCCESS);
        FenrovioApplication.startSession(RuntimeEnvironment.getApplication());
        return s;
    }

    /** Waits until the IM link of the last {@link #startSession} is up, as the IM SDK reports it to the program. */
    public static void awaitImLink() {
        awaitStill("the IM link", () -> linked);
    }

    /** The push tokens the stand-in server keeps for uid (its state area "push"), oldest first. */
    public static List<JSONObject> deviceTokens(String uid) {
        synchronized (server().getState()) {
            Map<String, Map<String, JSONObject>> all = server().getState().area("push", HashMap::new);
            return new ArrayList<>(all.getOrDefault(uid, Map.of()).values());
        }
    }

    /** Seed state again, uid logged in, the module holders set up as the program's start does (no IM session). */
    public static StubServer startModules(String uid) {
        StubServer s = login(uid);
        Application app = RuntimeEnvironment.getApplication();
        WKBaseApplication.getInstance().init(app);
        WKUIKitApplication.getInstance().init(app);
        return s;
    }

    /** A WebView of a version Capacitor accepts, so its bridge starts. */
    public static void webView() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "124.0.6367.82";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    // ----- waiting -----

    /**
     * Runs the main looper, its clock moving with the real one (frames, animations, delays), until
     * cond holds (network answers come on other threads), at most 5 s.
     */
    public static void await(String what, BooleanSupplier cond) {
        await(what, cond, true);
    }

    /** As {@link #await}, the main looper's clock held still: only what is due now runs. */
    public static void awaitStill(String what, BooleanSupplier cond) {
        await(what, cond, false);
    }

    private static void await(String what, BooleanSupplier cond, boolean clockMoves) {
        for (int i = 0; i < 250; i++) {
            if (clockMoves) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            else shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    // ----- the screen -----

    /** A layout pass of list, so its rows are bound. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The row view at adapter position of list, the list laid out first. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) fail("no row at " + position);
        return holder.itemView;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void clickTitleRight(Activity activity) {
        activity.findViewById(R.id.titleRightLayout).performClick();
    }

    /** Types texts into the dialog's fields in order, presses its positive button and runs what is due. */
    public static void answerDialog(AlertDialog d, String... texts) {
        List<EditText> fields = new ArrayList<>();
        collect(d.getWindow().getDecorView(), fields);
        assertEquals(texts.length, fields.size());
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The intent the screen started for a result, answered as the picker/crop screen would. */
    public static void answerForResult(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    /** A content Uri the picker would return, backed by a real PNG of the given colour and size. */
    public static Uri pickedImage(Activity activity, String name, int rgb, int width, int height) {
        Uri uri = Uri.parse("content://picker.test/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(rgb, width, height)));
        return uri;
    }

    /** A PNG of one colour. */
    public static byte[] png(int rgb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    // ----- the server, as another device of a user calls it -----

    /** A JSON object of key, value, key, value... */
    public static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    /** The server's JSON answer (object or array) to a call made as uid; fails on an error status. */
    public static Object api(String uid, String method, String path, Object body) {
        return JSON.parse(apiText(uid, method, path, body));
    }

    /** {@link #api} for an answer that is a JSON object. */
    public static JSONObject apiObject(String uid, String method, String path, Object body) {
        return JSON.parseObject(apiText(uid, method, path, body));
    }

    /** The body of the server's answer to a call made as uid; fails on an error status. */
    public static String apiText(String uid, String method, String path, Object body) {
        String[] text = new String[1];
        int code = send(uid, method, path, body, text);
        if (code >= 400) fail(method + " " + path + " -> " + code + " " + text[0]);
        return text[0];
    }

    /** The HTTP status of a call made as uid. */
    public static int status(String uid, String method, String path, Object body) {
        return send(uid, method, path, body, new String[1]);
    }

    private static int send(String uid, String method, String path, Object body, String[] text) {
        try {
            StubServer s = server();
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
                text[0] = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return code;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
