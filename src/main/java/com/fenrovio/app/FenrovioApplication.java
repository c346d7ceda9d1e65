package com.fenrovio.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.chat.base.WKBaseApplication;
import com.chat.base.config.WKConfig;
import com.chat.base.config.WKConstants;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.im.WKConnectionHealthMonitor;
import com.chat.push.WKPushApplication;
import com.chat.push.service.KeepAliveForegroundService;
import com.chat.uikit.WKUIKitApplication;
import com.xinbida.wukongim.WKIM;

/**
 * The program's start: sets up the module holders and, for a logged-in user, the IM SDK and
 * everything the modules offer to be started ({@link #startSession(Context)}).
 */
public class FenrovioApplication extends Application {
    /** uid + token + context the session was started for; a second call for the same does nothing. */
    private static String sessionKey;

    @Override
    public void onCreate() {
        super.onCreate();
        WKBaseApplication.getInstance().init(this);
        WKUIKitApplication.getInstance().init(this);
        WKPushApplication.getInstance().init(this);
        com.chat.uikit.PushEndpoints.register(this);         // push: app in front, chat on screen
        if (WKConstants.isLogin()) startSession(this);
    }

    /**
     * Starts the logged-in user's part: the IM SDK for WKConfig's uid/token, linked to the
     * im_address setting, and the modules' registrations. Call it after a login is written (tests
     * write it after the Application has started); it does nothing when nobody is logged in or
     * when it already ran for this user in this process.
     */
    public static synchronized void startSession(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String uid = WKConfig.getInstance().getUid();
        String token = WKConfig.getInstance().getToken();
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) return;
        String key = uid + "\n" + token + "\n" + System.identityHashCode(app);
        if (key.equals(sessionKey)) return;
        sessionKey = key;

        WKIM.getInstance().init(app, uid, token);
        String[] address = imAddress(app);
        WKIM.getInstance().getConnectionManager().setServerAddress(address[0], Integer.parseInt(address[1]));

        // Start calls of the modules, one line each:
        com.chat.uikit.chat.ChatModule.register();          // contents, chat rows, VideoHelper
        com.chat.uikit.contacts.ChooseContactsActivity.register(); // choose_contacts
        com.chat.uikit.contacts.ChannelInfoSync.register(); // names of friends, groups, senders
        com.chat.uikit.flagship.FlagshipHelper.register();  // read receipts, message likes
        com.chat.uikit.rtc.RtcHelper.register();            // calls
        com.chat.uikit.rtc.RtcCmdListener.register();       // IM commands -> RtcSignalManager / GroupCallManager
        com.chat.uikit.teaminvite.TeamInviteQr.register();  // create_qrcode (team invite QR)
        WKConnectionHealthMonitor.getInstance().start();
        if (WKSharedPreferencesUtil.getInstance().getBoolean(MainActivity.KEY_PRIVACY_AGREED)) startPush(app);

        WKIM.getInstance().getConnectionManager().connection();
    }

    /** The push token upload and the keep-alive service: only once the user agreed to the privacy terms. */
    static void startPush(Context app) {
        new com.chat.push.channel.TpnsPushChannel(app).register(app);
        KeepAliveForegroundService.start(app);
    }

    /**
     * {host, port} of the IM link from the setting "im_address": system property
     * fenrovio.im_address, then the string resource.
     */
    static String[] imAddress(Context context) {
        String value = System.getProperty("fenrovio.im_address");
        if (TextUtils.isEmpty(value)) value = context.getString(com.chat.base.R.string.im_address);
        int colon = value.lastIndexOf(':');
        return new String[]{value.substring(0, colon), value.substring(colon + 1).trim()};
    }
}
