/*
 * Keeps the app running as a foreground service. Each start command posts the ongoing
 * notification, acquires a partial wake lock if none is held, and returns START_STICKY. On destroy
 * the service releases the lock and starts itself again. Tapping the notification opens
 * MainActivity, and the service does not support binding.
 */
package com.fenrovio.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * 保活前台服务：常驻低优先级通知 + PARTIAL WakeLock，START_STICKY，销毁时重新拉起自身。
 */
public class KeepAliveService extends Service {
    /**
     * Shared by the channel and the builder so the notification lands in the low-importance
     * channel.
     */
    private static final String CH_ID = "rn_keepalive";
    /**
     * Fixed id, so each start replaces the same foreground notification instead of adding one.
     */
    private static final int NOTI_ID = 1001;
    /**
     * Lives across start commands; null means not yet acquired or already released.
     */
    private PowerManager.WakeLock wl;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start and before the wake lock, so the service reaches the foreground
        // promptly after startForegroundService.
        startForegroundSafe();
        // 轻量 WakeLock（PARTIAL，不开屏，仅防 CPU 深睡辅助保活）
        try {
            // The null check makes repeated start commands acquire only once; because the lock is
            // not reference-counted, one release frees it.
            if (wl == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rightnow:keepalive");
                    wl.setReferenceCounted(false);
                    // Acquired without a timeout, so it stays held until onDestroy releases it.
                    wl.acquire();
                }
            }
        } catch (Exception ignored) {}
        return START_STICKY; // 被杀后系统尽量拉起
    }

    private void startForegroundSafe() {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 26 && nm != null) { // 渠道：最低重要度、无 badge
                // Creating a channel whose id already exists does not duplicate it, so repeating
                // this on each start is fine.
                NotificationChannel ch = new NotificationChannel(CH_ID, "保持在线", NotificationManager.IMPORTANCE_MIN);
                ch.setShowBadge(false);
                nm.createNotificationChannel(ch);
            }
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE is passed from API 23, where it first exists.
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            Notification.Builder b = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ? new Notification.Builder(this, CH_ID) : new Notification.Builder(this);
            b.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("此刻 · 正在保持在线")
                .setContentText("TA 随时能看到你的位置状态")
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setContentIntent(pi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Asks the system to show the notification at once instead of applying the API 31
                // display delay.
                b.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }
            Notification n = b.build();
            // Android 10+ 启动时显式带上前台服务类型
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The data-sync type passed here must be among the foreground types declared for
                // this service.
                startForeground(NOTI_ID, n, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTI_ID, n);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onDestroy() {
        // 释放 WakeLock 后置空
        try {
            // The isHeld check avoids releasing a lock that is not held; finally clears the field
            // either way, so a later start acquires afresh.
            if (wl != null && wl.isHeld()) wl.release();
        } catch (Exception ignored) {
        } finally {
            wl = null;
        }
        // 被销毁时重新拉起本服务
        try {
            // On API 26+ the restart goes through startForegroundService, which requires the new
            // instance to call startForeground, as onStartCommand does.
            Intent r = new Intent(this, KeepAliveService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(r);
            else startService(r);
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent i) { return null; }
}
