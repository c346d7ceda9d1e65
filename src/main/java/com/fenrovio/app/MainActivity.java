package com.fenrovio.app;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.chat.base.config.WKConstants;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChatViewMenu;
import com.chat.push.FirstLaunchPermissionGuide;
import com.chat.push.push.PushNotificationHelper;
import com.chat.uikit.setting.LockActivity;
import com.fenrovio.app.databinding.ActivityMainBinding;
import com.fenrovio.app.databinding.PrivacyAgreementDialogViewBinding;
import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.WebViewListener;
import com.xinbida.wukongim.entity.WKChannelType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The launcher: the Capacitor web shell with the Device, Insets and Perm plugins, a splash over
 * the page until it has loaded, and the first-launch privacy consent that gates push and the
 * keep-alive service; with the app lock on, the lock screen whenever it comes to the front.
 */
public class MainActivity extends BridgeActivity {
    /** Stored (WKSharedPreferencesUtil) once the user agreed to the privacy terms. */
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    /**
     * Name of the window event pingWeb fires; the page reads event.kind (the type: notify, message
     * or open) and event.data (an Event's own "type" can't be overwritten).
     */
    public static final String JS_EVENT = "jpush";
    /** The splash goes at the latest after this long, should the page never report loaded. */
    private static final long SPLASH_MAX_MS = 10_000L;
    private static final int MAX_PENDING = 20;

    private static WeakReference<MainActivity> live = new WeakReference<>(null);
    /** Events fired while no page was ready, sent when one has loaded. */
    private static final List<String> pending = new ArrayList<>();

    private ActivityMainBinding splash;
    private final List<ValueAnimator> dotAnimators = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog consentDialog;
    private boolean pageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        registerPlugin(DevicePlugin.class);
        registerPlugin(InsetsPlugin.class);
        registerPlugin(PermPlugin.class);
        bridgeBuilder.addWebViewListener(new WebViewListener() {
            @Override
            public void onPageLoaded(WebView webView) {
                onPageReady();
            }

            @Override
            public void onReceivedError(WebView webView) {
                hideSplash();
            }
        });
        super.onCreate(savedInstanceState);
        synchronized (pending) {
            live = new WeakReference<>(this);
        }
        showSplash();
        handler.postDelayed(this::hideSplash, SPLASH_MAX_MS);
        if (WKSharedPreferencesUtil.getInstance().getBoolean(KEY_PRIVACY_AGREED)) {
            startPush(this);
            FirstLaunchPermissionGuide.maybeShow(this);
        } else {
            showConsent();
        }
        openPushedChat(getIntent());
    }

    /**
     * Fires the window event {@link #JS_EVENT} with {kind: type, data} on the page. Safe from any
     * thread; with no page ready it keeps the event (the last few) until one has loaded.
     */
    public static void pingWeb(String type, String data) {
        JSObject event = new JSObject();
        event.put("kind", type);
        event.put("data", data);
        Bridge bridge;
        synchronized (pending) {
            MainActivity activity = live.get();
            bridge = activity != null && activity.pageLoaded ? activity.bridge : null;
            if (bridge == null) {
                if (pending.size() >= MAX_PENDING) pending.remove(0);
                pending.add(event.toString());
                return;
            }
        }
        bridge.triggerWindowJSEvent(JS_EVENT, event.toString());
    }

    private void onPageReady() {
        hideSplash();
        List<String> events;
        synchronized (pending) {
            pageLoaded = true;
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String e : events) bridge.triggerWindowJSEvent(JS_EVENT, e);
    }

    private void showSplash() {
        splash = ActivityMainBinding.inflate(getLayoutInflater());
        addContentView(splash.getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View[] dots = {splash.splashDot1, splash.splashDot2, splash.splashDot3};
        for (int i = 0; i < dots.length; i++) {
            ObjectAnimator a = ObjectAnimator.ofFloat(dots[i], View.ALPHA, 1f, 0.25f);
            a.setDuration(500);
            a.setStartDelay(i * 160L);
            a.setRepeatCount(ValueAnimator.INFINITE);
            a.setRepeatMode(ValueAnimator.REVERSE);
            a.start();
            dotAnimators.add(a);
        }
    }

    private void hideSplash() {
        handler.removeCallbacksAndMessages(null);
        for (ValueAnimator a : dotAnimators) a.cancel();
        dotAnimators.clear();
        View root = splash.getRoot();
        if (root.getVisibility() != View.VISIBLE) return;
        root.animate().alpha(0f).setDuration(300).withEndAction(() -> root.setVisibility(View.GONE)).start();
    }

    private void showConsent() {
        PrivacyAgreementDialogViewBinding b = PrivacyAgreementDialogViewBinding.inflate(getLayoutInflater());
        consentDialog = new Dialog(this);
        consentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        consentDialog.setContentView(b.getRoot());
        consentDialog.setCancelable(false);
        Window w = consentDialog.getWindow();
        if (w != null) w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        b.agreeBtn.setOnClickListener(v -> {
            WKSharedPreferencesUtil.getInstance().putBoolean(KEY_PRIVACY_AGREED, true);
            consentDialog.dismiss();
            startPush(this);
            if (WKConstants.isLogin()) FenrovioApplication.startPush(getApplicationContext());
            FirstLaunchPermissionGuide.maybeShow(this);
        });
        b.disagreeBtn.setOnClickListener(v -> {
            consentDialog.dismiss();
            finish();
        });
        consentDialog.show();
    }

    /** JPush and the keep-alive service, once the user has agreed. */
    private static void startPush(Context context) {
        Context app = context.getApplicationContext();
        JPushInterface.init(app);
        Intent service = new Intent(app, KeepAliveService.class);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) app.startForegroundService(service);
            else app.startService(service);
        } catch (Exception ignored) {
            // not allowed from the background; the next launch starts it
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LockActivity.showIfLocked(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LockActivity.relockInBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        FirstLaunchPermissionGuide.onResume(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openPushedChat(intent);
    }

    /** A chat notification's deep link (PushNotificationHelper.buildChatIntent) opens that chat, once. */
    private void openPushedChat(Intent intent) {
        String channelId = intent == null ? null : intent.getStringExtra(PushNotificationHelper.EXTRA_CHANNEL_ID);
        if (TextUtils.isEmpty(channelId)) return;
        intent.removeExtra(PushNotificationHelper.EXTRA_CHANNEL_ID);
        byte channelType = intent.getByteExtra(PushNotificationHelper.EXTRA_CHANNEL_TYPE, WKChannelType.PERSONAL);
        EndpointManager.getInstance().invoke("chat_show_chat_view", new ChatViewMenu(this, channelId, channelType, 0, false));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        for (ValueAnimator a : dotAnimators) a.cancel();
        if (consentDialog != null && consentDialog.isShowing()) consentDialog.dismiss();
        synchronized (pending) {
            if (live.get() == this) live = new WeakReference<>(null);
        }
        super.onDestroy();
    }
}
