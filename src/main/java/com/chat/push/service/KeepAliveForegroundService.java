/*
 * Runs a foreground service that keeps a low-importance ongoing notification and, while alive,
 * polls the IM connection every 30 seconds on the main thread. Static start and stop wrap the
 * platform calls and swallow their exceptions, while a static volatile flag records whether an
 * instance exists between onCreate and onDestroy. Each start command enters the foreground, may
 * show a one-time battery-whitelist guide, restarts the watchdog schedule and runs one check
 * immediately. The watchdog does nothing unless a user is logged in with a token; it then
 * reconnects when the connection is null and asks the health monitor to check. Removing the app's
 * task triggers another start.
 */
package com.chat.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.chat.base.config.WKConfig;
import com.chat.base.config.WKConstants;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.im.WKConnectionHealthMonitor;
import com.chat.push.KeepAliveGuide;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.message.WKConnection;

/**
 * 后台保活前台服务：维持常驻通知，并用看门狗定期检查、重建 IM 连接。
 * <p>
 * 常驻通知为低优先级；首次启动时若未加入电池白名单，弹一次引导通知。
 */
public class KeepAliveForegroundService extends Service {

    private static final String TAG = "KeepAliveForegroundService";

    /** 前台服务常驻通知所属渠道。 */
    private static final String KEEP_ALIVE_CHANNEL_ID = "fenrovio_keep_alive";
    /**
     * The ongoing notification and the guide use different ids, so posting the guide never
     * replaces the foreground notification.
     */
    public static final int NOTIFICATION_ID = 1001;
    private static final int GUIDE_NOTIFICATION_ID = 1002;
    /**
     * Once this preference is true, the guide is never posted again.
     */
    private static final String KEY_GUIDE_SHOWN = "keep_alive_guide_shown";

    /** 看门狗轮询间隔。 */
    private static final long WATCHDOG_INTERVAL_MS = 30_000L;

    /**
     * Set in onCreate and cleared in onDestroy; volatile so callers on any thread see the latest
     * value.
     */
    private static volatile boolean running = false;

    public static boolean isRunning() {
        return running;
    }

    /** 拉起前台服务。 */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context.getApplicationContext(), KeepAliveForegroundService.class);
            // On API 26 and later a service started this way must call startForeground soon after,
            // which onStartCommand does first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(intent);
            } else {
                context.getApplicationContext().startService(intent);
            }
        } catch (Exception e) {
            // 应用处于后台时拉起前台服务可能抛异常，由回前台时重试
            Log.w(TAG, "拉起保活服务失败（回前台时重试）", e);
        }
    }

    /** 停止前台服务。 */
    public static void stop(Context context) {
        try {
            context.getApplicationContext().stopService(new Intent(context.getApplicationContext(),
                    KeepAliveForegroundService.class));
        } catch (Exception e) {
            Log.w(TAG, "停止保活服务失败", e);
        }
    }

    private Handler watchdogHandler;
    /**
     * The runnable reposts itself after every check, even one that threw, so the loop runs until
     * onDestroy removes the callback.
     */
    private final Runnable watchdogRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                watchdogCheck();
            } catch (Exception e) {
                Log.w(TAG, "保活看门狗检查失败", e);
            }
            if (watchdogHandler != null) {
                watchdogHandler.postDelayed(this, WATCHDOG_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // The channel must exist before the notification is posted, because on API 26 and later
        // the notification references it by id.
        createKeepAliveChannel();
        // Bound to the main looper, so watchdog checks and the connection calls they make run on
        // the main thread.
        watchdogHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // This runs on every start command and reposts the same notification id; if it throws,
            // the service stops and asks not to be recreated.
            startForeground(NOTIFICATION_ID, buildOngoingNotification());
        } catch (Exception e) {
            // 无法进入前台时停止自身，不崩溃
            Log.e(TAG, "startForeground 失败", e);
            stopSelf();
            return START_NOT_STICKY;
        }
        maybeShowGuideOnce();
        // Removing pending callbacks first keeps repeated start commands from stacking parallel
        // loops; exactly one run stays scheduled 30 seconds out.
        watchdogHandler.removeCallbacks(watchdogRunnable);
        watchdogHandler.postDelayed(watchdogRunnable, WATCHDOG_INTERVAL_MS);
        // 立即做一次检查
        watchdogCheck();
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag and the pending callback here ends the watchdog loop, since the
        // runnable reposts only through this handler.
        running = false;
        if (watchdogHandler != null) {
            watchdogHandler.removeCallbacks(watchdogRunnable);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** 用户从最近任务划掉本应用时，尝试重新拉起保活服务。 */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.e(TAG, "任务被划掉，尝试重启保活服务");
        try {
            // start uses the application context, so it does not depend on this service instance
            // surviving.
            start(this);
        } catch (Exception e) {
            Log.w(TAG, "任务划掉后重启保活服务失败", e);
        }
        super.onTaskRemoved(rootIntent);
    }

    /** 看门狗：登录态下若连接为空则主动 connection() 重建，并触发一次连接健康检查。 */
    private void watchdogCheck() {
        try {
            // Logged-out users or an empty token skip both reconnection and the health check.
            if (!WKConstants.isLogin()) {
                return;
            }
            if (TextUtils.isEmpty(WKConfig.getInstance().getToken())) {
                return;
            }
            WKConnection conn = WKConnection.getInstance();
            // Reconnection happens only when no connection object exists, while the health check
            // below runs on every logged-in pass.
            if (conn.connectionIsNull()) {
                Log.e(TAG, "看门狗：连接为空，重新建连");
                WKIM.getInstance().getConnectionManager().connection();
            }
            WKConnectionHealthMonitor.getInstance().checkNow();
        } catch (Exception e) {
            Log.w(TAG, "看门狗建连失败", e);
        }
    }

    private void createKeepAliveChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(KEEP_ALIVE_CHANNEL_ID, "后台保活",
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("同频在后台保持消息连接时的常驻通知");
            channel.setShowBadge(false);
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }
    }

    private Notification buildOngoingNotification() {
        // The launch intent can be null; the notification is then built without a content intent.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent pi = null;
        if (launch != null) {
            pi = PendingIntent.getActivity(this, 0, launch,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(this, KEEP_ALIVE_CHANNEL_ID)
                .setContentTitle("同频正在运行")
                .setContentText("保持消息连接，后台也能及时收到消息")
                .setOngoing(true)
                .setShowWhen(false)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        // 应用图标有效时用作通知小图标
        int iconRes = getApplicationInfo().icon;
        // An application icon of 0 means none is set, and then no small icon is applied here.
        if (iconRes != 0) {
            b.setSmallIcon(iconRes);
        }
        if (pi != null) {
            b.setContentIntent(pi);
        }
        return b.build();
    }

    /**
     * 首次启动时若未加入电池白名单，弹一次保活引导通知，点击跳到消息通知设置页。
     * 通过 SharedPreferences 记录「已展示」避免反复打扰。
     */
    private void maybeShowGuideOnce() {
        try {
            if (WKSharedPreferencesUtil.getInstance().getBoolean(KEY_GUIDE_SHOWN, false)) {
                return;
            }
            // The flag is saved before the whitelist check, so the guide is considered only once,
            // even if the app is already whitelisted or posting fails.
            WKSharedPreferencesUtil.getInstance().putBoolean(KEY_GUIDE_SHOWN, true);
            if (KeepAliveGuide.isBatteryWhitelisted(this)) {
                return; // 已豁免，无需额外引导
            }
            // 以包名+类名字符串定位消息通知设置页
            Intent guide = new Intent();
            // The target activity is named by a string, so the class is resolved only when the
            // user taps the notification.
            guide.setClassName(getPackageName(), "com.chat.uikit.setting.MsgNoticesSettingActivity");
            guide.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi = PendingIntent.getActivity(this, 0, guide,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            Notification n = new NotificationCompat.Builder(this, KEEP_ALIVE_CHANNEL_ID)
                    .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info)
                    .setContentTitle("同频后台保活未设置")
                    .setContentText("点此去设置电池白名单与自启动，退后台后消息更及时")
                    .setAutoCancel(true)
                    .setContentIntent(pi)
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .build();
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(GUIDE_NOTIFICATION_ID, n);
            }
        } catch (Exception e) {
            Log.w(TAG, "保活引导通知失败", e);
        }
    }
}
