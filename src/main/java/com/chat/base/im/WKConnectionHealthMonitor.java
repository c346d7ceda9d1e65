/*
 * Detects a socket that looks connected but has gone silent, and makes the IM SDK reconnect.
 * start() registers listeners that stamp inbound activity and connect success, counts started
 * activities, and schedules checkNow() every 60 seconds on the main-thread handler.
 * onSendAckTimeout() runs a narrower check on demand. Both compare the SDK's last pong time, read
 * by reflection, with wall-clock seconds; checkNow() falls back to inbound silence when that time
 * is unavailable. Every reconnect path stamps lastForcedReconnectAt, which the checks compare with
 * elapsed realtime to keep reconnects at least 60 seconds apart.
 */
package com.chat.base.im;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.chat.base.WKBaseApplication;
import com.chat.base.config.WKConfig;
import com.chat.base.config.WKConstants;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.entity.WKConnectStatus;
import com.xinbida.wukongim.message.WKConnection;

import java.lang.reflect.Field;

/**
 * 客户端连接健康自检
 * <p>
 * 定时通过反射读取 `WKConnection` 的 lastMsgTime（最近一次 pong 时间），
 * 超时就判定为假活并强制重连。
 * <p>
 * 设计要点：
 * 1. 前台门控：入站活动兜底分支只在前台有 Activity 时才强制重连。
 * 2. 连接刚成功的宽限期：避免刚登录成功就被误判。
 * 3. 被动证据：pong 字段读不到时用"最近是否有入站消息"兜底。
 * 4. 节流：两次强制重连之间最少间隔 60s，防止反复抖动。
 */
public class WKConnectionHealthMonitor {
    private static final String TAG = "WKConnHealth";

    // ===== 可调阈值 =====
    /** 自检间隔 */
    private static final long CHECK_INTERVAL_MS = 60_000L;
    /** pong 超时阈值（秒） */
    private static final long PONG_STALE_SEC = 150L;
    /** 入站消息静默的兜底阈值 */
    private static final long INBOUND_STALE_MS = 10 * 60_000L;
    /** 连接刚建立的宽限期，避免刚连上还没收过消息就被误判 */
    private static final long CONNECT_GRACE_MS = 180_000L;
    /** 强制重连最小间隔 */
    private static final long RECONNECT_COOLDOWN_MS = 60_000L;

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialization ensures it is constructed only once, even when first calls overlap.
     */
    private static class Holder {
        static final WKConnectionHealthMonitor INSTANCE = new WKConnectionHealthMonitor();
    }

    public static WKConnectionHealthMonitor getInstance() {
        return Holder.INSTANCE;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean started = false;

    // 最近一次读到的 pong 秒级时间戳
    private volatile long lastPongSec = -1L;
    // 通过反射读 WKConnection 私有字段 lastMsgTime。
    // 拿不到时返回 -1，调用方会降级到入站活动兜底。
    private volatile boolean reflectionChecked = false;
    private volatile boolean reflectionAvailable = false;
    private Field lastMsgTimeField;

    // 新消息 / 连接成功事件都会刷新，作为"活着"的辅证
    private volatile long lastInboundAt = 0L;
    // 最近一次连接成功的时间戳；刚连上有宽限期
    private volatile long lastConnectSuccessAt = 0L;
    // 上次强制重连的时间戳，做节流
    private volatile long lastForcedReconnectAt = 0L;

    // 前台 Activity 计数（0 表示处于后台）。单线程主线程上改，无需加锁。
    private volatile int foregroundActivities = 0;

    private WKConnectionHealthMonitor() {}

    public void start() {
        // A second call returns here, before adding the listeners or lifecycle callbacks again.
        if (started) return;
        started = true;
        long now = System.currentTimeMillis();
        // Seeding both timestamps with now puts the first check, 60 s later, inside the 180 s
        // grace window, so no pong- or inbound-based reconnect happens in the first three minutes
        // after start.
        lastInboundAt = now;
        lastConnectSuccessAt = now;
        try {
            WKIM.getInstance().getMsgManager().addOnNewMsgListener("conn_health", list -> markAlive());
        } catch (Exception e) {
            Log.w(TAG, "注册新消息监听失败，健康检测降级", e);
        }
        try {
            WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("conn_health",
                    (status, reason) -> {
                        // 1: 连接成功，6: 同步完成
                        if (status == WKConnectStatus.SUCCESS || status == 6) {
                            markAlive();
                            lastConnectSuccessAt = System.currentTimeMillis();
                        }
                    });
        } catch (Exception e) {
            Log.w(TAG, "注册连接状态监听失败，健康检测降级", e);
        }
        try {
            Application app = WKBaseApplication.getInstance().application;
            if (app != null) {
                app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
                    @Override public void onActivityResumed(Activity activity) {}
                    @Override public void onActivityPaused(Activity activity) {}
                    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
                    @Override public void onActivityDestroyed(Activity activity) {}

                    @Override public void onActivityStarted(Activity activity) {
                        foregroundActivities++;
                    }
                    @Override public void onActivityStopped(Activity activity) {
                        if (foregroundActivities > 0) foregroundActivities--;
                    }
                });
            }
        } catch (Exception e) {
            Log.w(TAG, "注册前后台回调失败，兜底分支不再按前台门控", e);
        }
        // Removing first leaves at most one pending check; checkRunnable then reposts itself after
        // every run, even when the check threw.
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
    }

    public void markAlive() {
        lastInboundAt = System.currentTimeMillis();
    }

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                checkNow();
            } catch (Exception e) {
                Log.w(TAG, "连接健康自检异常", e);
            }
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public void checkNow() {
        try {
            if (!WKConstants.isLogin()) return;
            if (TextUtils.isEmpty(WKConfig.getInstance().getToken())) return;
            if (!WKIMApplication.getInstance().isNetworkConnected()) return;

            WKConnection conn = WKConnection.getInstance();
            if (conn.connectionIsNull()) {
                // A missing connection returns before the cooldown and grace checks below, so
                // tryReconnect applies the cooldown itself.
                tryReconnect("conn_null");
                return;
            }
            if (conn.isReConnecting) return;

            long nowRt = SystemClock.elapsedRealtime();
            if (nowRt - lastForcedReconnectAt < RECONNECT_COOLDOWN_MS) return;

            long nowMs = System.currentTimeMillis();
            if (nowMs - lastConnectSuccessAt < CONNECT_GRACE_MS) return;

            long pongSec = readLastPongSeconds();
            if (pongSec > 0) {
                long nowSec = nowMs / 1000;
                // Worked example: a pong at 1,000,000 s with now at 1,000,200 s gives 200 > 150,
                // so a reconnect is forced; at 1,000,120 s nothing happens. Returning here means a
                // usable pong time always takes precedence over the inbound fallback.
                if (nowSec - pongSec > PONG_STALE_SEC) {
                    forceReconnect("pong_stale:" + (nowSec - pongSec) + "s");
                }
                return;
            }

            // 反射不可用 / 字段未填上，用"前台 + 长时间无入站"兜底
            if (foregroundActivities > 0
                    && nowMs - lastInboundAt > INBOUND_STALE_MS) {
                forceReconnect("inbound_stale");
            }
        } catch (Exception e) {
            Log.w(TAG, "连接健康检查异常", e);
        }
    }

    /**
     * 发送 ack 超时时调用，在 60s 周期之外按事件补一次 pong 超时检测。
     */
    public void onSendAckTimeout() {
        // Unlike checkNow(), this path has no token check, no grace period and no inbound
        // fallback, and a null connection just returns; only a stale pong time leads to a
        // reconnect.
        try {
            if (!WKConstants.isLogin()) return;
            if (!WKIMApplication.getInstance().isNetworkConnected()) return;

            WKConnection conn = WKConnection.getInstance();
            if (conn.connectionIsNull() || conn.isReConnecting) return;

            long nowRt = SystemClock.elapsedRealtime();
            if (nowRt - lastForcedReconnectAt < RECONNECT_COOLDOWN_MS) return;

            long pongSec = readLastPongSeconds();
            if (pongSec > 0) {
                long stale = System.currentTimeMillis() / 1000 - pongSec;
                if (stale > PONG_STALE_SEC) {
                    forceReconnect("send_ack_timeout+pong_stale");
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "发送超时健康检查异常", e);
        }
    }

    private void tryReconnect(String reason) {
        long nowRt = SystemClock.elapsedRealtime();
        if (nowRt - lastForcedReconnectAt < RECONNECT_COOLDOWN_MS) return;
        // Stamped before the call, so even a connection() attempt that throws starts a new 60 s
        // cooldown.
        lastForcedReconnectAt = nowRt;
        try {
            Log.e(TAG, "连接健康检测：连接为空，重新建连，原因=" + reason);
            WKIM.getInstance().getConnectionManager().connection();
        } catch (Exception e) {
            Log.w(TAG, "空连接重连失败", e);
        }
    }

    private void forceReconnect(String reason) {
        // Callers have already checked the cooldown; the stamp is taken before reconnection(), so
        // a call that throws still blocks another attempt for 60 s.
        lastForcedReconnectAt = SystemClock.elapsedRealtime();
        try {
            Log.e(TAG, "连接健康检测：判定假活，强制重连，原因=" + reason);
            WKConnection.getInstance().reconnection();
        } catch (Exception e) {
            Log.w(TAG, "强制重连失败", e);
        }
    }

    /**
     * 通过反射读取 WKConnection 的 private long lastMsgTime。
     * 反射一次失败就永久标记不可用，避免反复抛异常；不可用时返回 -1。
     */
    private long readLastPongSeconds() {
        try {
            if (!reflectionChecked) {
                // Set before the lookup, so a failed getDeclaredField is not retried; later calls
                // then return -1 without reflection.
                reflectionChecked = true;
                try {
                    Field f = WKConnection.class.getDeclaredField("lastMsgTime");
                    f.setAccessible(true);
                    lastMsgTimeField = f;
                    reflectionAvailable = true;
                } catch (Exception e) {
                    reflectionAvailable = false;
                    Log.w(TAG, "反射读取 lastMsgTime 失败，健康检测降级为入站活动兜底", e);
                }
            }
            if (reflectionAvailable && lastMsgTimeField != null) {
                // Read from the current WKConnection singleton on every call; callers treat a
                // value of 0 or less as unavailable.
                long v = lastMsgTimeField.getLong(WKConnection.getInstance());
                lastPongSec = v;
                return v;
            }
            return -1L;
        } catch (Exception e) {
            // Any failure of getLong, for example from a field of another type, is reported as -1,
            // so callers fall back instead of throwing.
            return -1L;
        }
    }
}
