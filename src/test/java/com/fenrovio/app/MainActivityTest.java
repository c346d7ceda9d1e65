/*
 * Each test launches MainActivity from the package's launch intent. launch() records every
 * controller so the teardown can pause, stop and destroy it and then cut the IM link. Tests that
 * are not about consent store the agreement first. pageLoaded stands in for the WebView finishing
 * its load, which is what hides the splash and lets queued events through. callPlugin builds the
 * same message the page's bridge posts. It then steps the plugin thread and the main looper until
 * the matching answer is evaluated back into the WebView.
 */
package com.fenrovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.push.service.KeepAliveForegroundService;
import com.chat.uikit.setting.LockActivity;
import com.chat.uikit.setting.SecurityLockManager;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;
import com.tencent.android.tpush.XGPushConfig;
import com.xinbida.wukongim.WKIM;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import testsupport.TestEnv;

/** The launcher: splash, first-launch consent, the plugins as the page calls them, pushes to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowLoadingWebView.class)
public class MainActivityTest {
    /** Robolectric's WebView reports progress 0; Capacitor counts a page as loaded at 100. */
    @Implements(WebView.class)
    public static class ShadowLoadingWebView extends ShadowWebView {
        @Implementation
        protected int getProgress() {
            return 100;
        }
    }

    private Application app;
    /**
     * Teardown walks this list, so every activity a test launches, including second launches, is
     * torn down.
     */
    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void webView() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.webView();
    }

    @After
    public void destroy() {
        // The pause, stop, destroy order follows the real lifecycle; skipping it can leave
        // receivers or the session of one test alive in the next.
        for (ActivityController<MainActivity> c : launched) c.pause().stop().destroy();
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    private MainActivity launch() {
        // Going through the package manager checks the manifest: this fails if MainActivity is not
        // the activity marked as launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("MainActivity is the launcher", launcher);
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and makes the window visible, so the
        // splash and any consent dialog exist on return.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        launched.add(c);
        return c.get();
    }

    private static void agreeBefore() {
        // With the agreement stored, launch shows no consent dialog and goes straight on.
        com.chat.base.config.WKSharedPreferencesUtil.getInstance().putBoolean(MainActivity.KEY_PRIVACY_AGREED, true);
    }

    /** The page finishing its load, as the WebView reports it to Capacitor's client. */
    private static void pageLoaded(MainActivity a) {
        WebView wv = a.getBridge().getWebView();
        a.getBridge().getWebViewClient().onPageFinished(wv, a.getBridge().getAppUrl());
        // Idling a second of main-looper time runs work posted with a delay after the load, such
        // as hiding the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View splash(MainActivity a) {
        // The splash container is the title's parent, so the visibility checks apply to the whole
        // splash and not only the text.
        return (View) a.findViewById(R.id.splashTitle).getParent();
    }

    /** u1's session started with the Application, then the first launch: push and keep-alive wait for the consent. */
    @Test
    public void firstLaunchShowsTheSplashAndTheConsentAndAgreeStartsPushAndKeepAlive() {
        // The session is live before launch, so only the consent is holding push and keep-alive
        // back.
        TestEnv.startSession("u1");
        MainActivity a = launch();

        View splash = splash(a);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.splashTitle)).getText().toString());
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        // An empty start queue means nothing was started before the user answered.
        assertNull(shadowOf(app).getNextStartedService());

        consent.findViewById(R.id.agreeBtn).performClick();

        assertFalse(consent.isShowing());
        assertFalse(a.isFinishing());
        // The two reads pop the start queue in order, so this also checks that KeepAliveService
        // starts before KeepAliveForegroundService.
        assertEquals(KeepAliveService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(KeepAliveForegroundService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The token upload happens over the network, so the test polls the server's stored tokens
        // for u1 until one appears.
        TestEnv.awaitStill("the push token upload", () -> !TestEnv.deviceTokens("u1").isEmpty());

        pageLoaded(a);
        assertEquals(View.GONE, splash.getVisibility());

        // the next launch asks no more
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeFinishesWithoutPush() {
        TestEnv.startSession("u1");
        MainActivity a = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();

        assertTrue(a.isFinishing());
        // Disagreeing must leave the start queue empty, no push token on the device and none
        // stored for u1 on the server.
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(XGPushConfig.getToken(app));
        assertTrue(TestEnv.deviceTokens("u1").isEmpty());
    }

    /** u1's app lock is on: coming to the front (start, return from background) asks for the PIN. */
    @Test
    public void withTheAppLockOnTheLockScreenAsksForThePinUntilTheRightOne() {
        TestEnv.login("u1");
        agreeBefore();
        SecurityLockManager.setPin("1234");
        MainActivity a = launch();
        ActivityController<MainActivity> main = launched.get(0);
        // Robolectric only records the started activity, so the test builds LockActivity from that
        // intent itself.
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<LockActivity> lockScreen = Robolectric.buildActivity(LockActivity.class, shown).setup();
        // Main is paused and stopped by hand, as the system would do when the lock screen covers
        // it.
        main.pause().stop();
        LockActivity lock = lockScreen.get();
        EditText pin = lock.findViewById(com.chat.uikit.R.id.pinEt);

        // Pressing unlock with an empty field must only ask for the PIN.
        lock.findViewById(com.chat.uikit.R.id.unlockBtn).performClick();
        assertEquals(lock.getString(com.chat.uikit.R.string.app_lock_enter_pin), ShadowToast.getTextOfLatestToast());
        pin.setText("4321");
        lock.findViewById(com.chat.uikit.R.id.unlockBtn).performClick();
        assertEquals(lock.getString(com.chat.uikit.R.string.app_lock_old_wrong), ShadowToast.getTextOfLatestToast());
        // Back must not close the lock screen, so the app cannot be reached without the PIN.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        pin.setText("1234");
        lock.findViewById(com.chat.uikit.R.id.unlockBtn).performClick();
        assertTrue(lock.isFinishing());
        // The order follows a real return: the lock screen pauses, main restarts and resumes, then
        // the lock screen stops, so main's resume sees the unlocked state.
        lockScreen.pause();
        main.restart().resume();
        lockScreen.stop().destroy();
        // Coming back from a successful unlock must not open the lock screen again.
        assertNull(shadowOf(a).getNextStartedActivity());

        // to the background and back: asked again
        main.pause().stop().restart().resume();
        // A full pause, stop, restart and resume counts as a return from the background, so the
        // PIN is asked again.
        assertEquals(LockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- plugins through the bridge ----

    /** Sends what the page's Capacitor.nativePromise sends and returns the fromNative answer. */
    private static JSONObject callPlugin(MainActivity a, String plugin, String method, JSObject options) throws Exception {
        Bridge bridge = a.getBridge();
        ShadowWebView web = shadowOf(bridge.getWebView());
        // androidBridge is the JavaScript interface Capacitor registers on the WebView, and
        // posting to it is what the page does.
        MessageHandler handler = (MessageHandler) web.getJavascriptInterface("androidBridge");
        // A nanosecond timestamp gives each call its own callback id, so an answer left over from
        // an earlier call cannot match.
        String callbackId = String.valueOf(System.nanoTime());
        JSObject msg = new JSObject();
        msg.put("type", "message");
        msg.put("callbackId", callbackId);
        msg.put("pluginId", plugin);
        msg.put("methodName", method);
        msg.put("options", options == null ? new JSObject() : options);
        handler.postMessage(msg.toString());
        // Plugin calls run on the bridge's private handler thread, so its looper is reached by
        // reflection to step it from the test.
        Field f = Bridge.class.getDeclaredField("handlerThread");
        f.setAccessible(true);
        Looper plugins = ((android.os.HandlerThread) f.get(bridge)).getLooper();
        String prefix = "window.Capacitor.fromNative(";
        // The loop gives up after 250 rounds of about 20 ms, roughly 5 seconds, which also covers
        // work finished on other threads.
        for (int i = 0; i < 250; i++) {
            shadowOf(plugins).idle();
            shadowOf(Looper.getMainLooper()).idle();
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix) && js.contains("\"callbackId\":\"" + callbackId + "\"")) {
                // The answer is the argument of fromNative, so removing the prefix and the closing
                // parenthesis leaves the JSON object.
                JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 1));
                // An answer with success false fails here with the whole answer as the message,
                // instead of returning data.
                assertTrue(answer.toString(), answer.getBoolean("success"));
                return answer.getJSONObject("data");
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer from " + plugin + "." + method);
    }

    @Test
    public void deviceInfoInsetsAndPermStatusAnswerThePage() throws Exception {
        agreeBefore();
        MainActivity a = launch();

        // the phone: battery 45 of 50 and charging, on WiFi "home" at -60 dBm
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifiCaps = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifiCaps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifiCaps);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set in quotes, as Android reports it, while the check below expects it
        // without quotes.
        shadowOf(wifi).setSSID("\"home\"");
        shadowOf(wifi).setRssi(-60);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);

        JSONObject device = callPlugin(a, "Device", "info", null);
        assertEquals("Android " + android.os.Build.VERSION.RELEASE, device.getString("sys"));
        assertEquals(android.os.Build.VERSION.SDK_INT, device.getInt("sdk"));
        // 45 out of a scale of 50 is 90 percent.
        assertEquals(90, device.getInt("battery"));
        assertTrue(device.getBoolean("charging"));
        assertEquals("WiFi", device.getString("net"));
        // The plugin is expected to turn -60 dBm into signal level 3.
        assertEquals(3, device.getInt("signal"));
        assertEquals("home", device.getString("wifi"));

        JSONObject insets = callPlugin(a, "Insets", "get", null);
        // density is compared as a double with a small tolerance, because the float comes back
        // through JSON.
        assertEquals(a.getResources().getDisplayMetrics().density, insets.getDouble("density"), 0.001);
        assertTrue(insets.has("top"));

        // Only the camera is granted, so cam must be true while mic and loc stay false.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        JSONObject status = callPlugin(a, "Perm", "status", null);
        assertTrue(status.getBoolean("cam"));
        assertFalse(status.getBoolean("mic"));
        assertFalse(status.getBoolean("loc"));
    }

    @Test
    public void permRequestAsksTheSystemAndAnswersWithTheOutcome() throws Exception {
        agreeBefore();
        MainActivity a = launch();
        JSObject mic = new JSObject();
        mic.put("name", "mic");
        Bridge bridge = a.getBridge();
        ShadowWebView web = shadowOf(bridge.getWebView());
        // callPlugin cannot be used here because the answer only comes after the permission
        // result, so the message is posted directly.
        MessageHandler handler = (MessageHandler) web.getJavascriptInterface("androidBridge");
        JSObject msg = new JSObject();
        msg.put("type", "message");
        msg.put("callbackId", "77");
        msg.put("pluginId", "Perm");
        msg.put("methodName", "request");
        msg.put("options", mic);
        handler.postMessage(msg.toString());
        ShadowActivity.PermissionsRequest req = null;
        // The request reaches the activity on the main looper after the plugin thread handles the
        // call, so the main looper is polled until one is recorded.
        for (int i = 0; i < 250 && req == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            req = shadowOf(a).getLastRequestedPermission();
            Thread.sleep(20);
        }
        assertNotNull(req);
        assertEquals(Manifest.permission.RECORD_AUDIO, req.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The system's answer is delivered by hand, as Robolectric shows no permission dialog.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        String js = web.getLastEvaluatedJavascript();
        // granted true with manual false means the user granted it in the system dialog, with no
        // trip to settings.
        assertTrue(js, js.contains("\"callbackId\":\"77\"") && js.contains("\"granted\":true")
                && js.contains("\"manual\":false"));
    }

    @Test
    public void permRequestForAnUnknownNameSaysGoToSettings() throws Exception {
        agreeBefore();
        MainActivity a = launch();
        JSObject o = new JSObject();
        o.put("name", "bluetooth");
        // A name the plugin has no permission for answers not granted and sends the user to
        // settings, instead of failing the call.
        JSONObject r = callPlugin(a, "Perm", "request", o);
        assertFalse(r.getBoolean("granted"));
        assertTrue(r.getBoolean("manual"));
    }

    // ---- JPush to the page ----

    @Test
    public void jpushNotificationMessageAndOpenReachThePage() {
        agreeBefore();
        MainActivity a = launch();
        pageLoaded(a);
        ShadowWebView web = shadowOf(a.getBridge().getWebView());

        // setPackage makes the broadcast explicit to this app, so the app's JPush receivers get
        // it.
        Intent n = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName());
        n.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "Hi");
        n.putExtra(JPushInterface.EXTRA_ALERT, "see you");
        app.sendBroadcast(n);
        shadowOf(Looper.getMainLooper()).idle();
        // A notification reaches the page as a jpush window event whose data is the title and the
        // alert joined by "|".
        assertEquals("window.Capacitor.triggerEvent(\"jpush\", \"window\", {\"kind\":\"notify\",\"data\":\"Hi|see you\"})",
                web.getLastEvaluatedJavascript());

        Intent m = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName());
        m.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"k\":1}");
        app.sendBroadcast(m);
        shadowOf(Looper.getMainLooper()).idle();
        // The message payload is passed as a string, so its quotes come through escaped inside the
        // event JSON.
        assertTrue(web.getLastEvaluatedJavascript(),
                web.getLastEvaluatedJavascript().contains("{\"kind\":\"message\",\"data\":\"{\\\"k\\\":1}\"}"));

        Intent o = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName());
        o.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"x\"}");
        app.sendBroadcast(o);
        shadowOf(Looper.getMainLooper()).idle();
        // An opened notification passes its extras string as data, escaped the same way.
        assertTrue(web.getLastEvaluatedJavascript(),
                web.getLastEvaluatedJavascript().contains("{\"kind\":\"open\",\"data\":\"{\\\"url\\\":\\\"x\\\"}\"}"));
    }

    @Test
    public void aPushBeforeThePageIsReadyReachesItOnceLoaded() throws Exception {
        // pingWeb runs on another thread before any activity exists, and join makes sure it has
        // finished before the launch.
        Thread t = new Thread(() -> MainActivity.pingWeb("message", "early"));
        t.start();
        t.join();
        agreeBefore();
        MainActivity a = launch();
        pageLoaded(a);

        // The push made before launch must be the last event evaluated once the page has loaded.
        assertEquals("window.Capacitor.triggerEvent(\"jpush\", \"window\", {\"kind\":\"message\",\"data\":\"early\"})",
                shadowOf(a.getBridge().getWebView()).getLastEvaluatedJavascript());
    }
}
