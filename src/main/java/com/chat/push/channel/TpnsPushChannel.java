/*
 * Picks the TPNS transport when the manifest carries a TPNS access id, and the mock transport
 * otherwise; both feed the parent channel's token and message handling. The TPNS transport
 * registers only in the main process. It first enables the FCM route when Play services report
 * success, then calls registerPush, whose success callback supplies the token for the channel
 * callback. reportToken reports a token without registering anything.
 */
package com.chat.push.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

/**
 * 腾讯云 TPNS 通道。
 * <p>
 * manifest 中配置了 TPNS 凭证时使用 TPNS 传输层，否则回落 Mock。
 */
public class TpnsPushChannel extends SelfBuiltPushChannel {

    private static final String TAG = "TpnsPushChannel";
    public static final boolean TPNS_INTEGRATED = true;

    public TpnsPushChannel(Context context) {
        // A null context is passed on as null, which makes the readiness check fail and selects
        // the mock transport.
        super(createTransport(context == null ? null : context.getApplicationContext()));
    }

    private static SelfBuiltTransport createTransport(Context context) {
        if (!isTpnsReady(context)) {
            Log.i(TAG, "TPNS 未接入（SDK 未验证或凭证未到），使用 Mock 传输层");
            return new MockSelfBuiltTransport();
        }
        return new TpnsPushTransport();
    }

    /**
     * 判断腾讯 TPNS 通道是否已完成接入。<p>
     * manifest meta-data 中存在非空的 XG_V2_ACCESS_ID（或 XG_ACCESS_ID）时视为就绪。
     * 凭证未配置时回落 Mock，避免启动抛异常。
     *
     * @param context 用于读取 manifest meta-data，允许传 null（此时返回 false）
     * @return 腾讯 TPNS 通道是否已完成接入
     */
    public static boolean isTpnsReady(Context context) {
        if (context == null) return false;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // XG_V2_ACCESS_ID wins. XG_ACCESS_ID is read only when the first key is absent, not
            // when it is present but blank. Any non-null value is turned into text, so an integer
            // id 123 becomes "123" and counts as ready.
            Object accessId = info != null && info.metaData != null
                    ? info.metaData.get("XG_V2_ACCESS_ID")
                    : null;
            if (accessId == null && info != null && info.metaData != null) {
                accessId = info.metaData.get("XG_ACCESS_ID");
            }
            return accessId != null && !TextUtils.isEmpty(String.valueOf(accessId));
        } catch (Exception e) {
            Log.w(TAG, "读取 TPNS manifest 配置失败", e);
            // A package lookup failure counts as not ready, so the caller falls back to the mock
            // transport instead of failing.
            return false;
        }
    }

    /**
     * 把 TPNS 拿到的设备 token 交给通道统一上报入口。
     */
    public static void reportToken(Context context, String token) {
        if (context == null || TextUtils.isEmpty(token)) return;
        try {
            // A new channel is built only to reach onToken. Its constructor re-reads the manifest
            // and creates a transport but never registers it, and the token is reported as
            // SELFBUILT.
            new TpnsPushChannel(context.getApplicationContext()).onToken(token);
        } catch (Exception e) {
            Log.w(TAG, "TPNS token 上报失败", e);
        }
    }

    /**
     * TPNS 实际注册实现。<p>
     * 仅在主进程注册；设备有 GMS 时开启 TPNS 的 FCM 通道，否则走腾讯推送自有通道。
     */
    public static class TpnsPushTransport implements SelfBuiltTransport {

        @Override
        public void register(Context context, TransportCallback callback) {
            if (context == null || callback == null) return;
            Context appContext = context.getApplicationContext();
            // Secondary processes return here without calling the SDK or the callback, so they
            // never report a token.
            if (!isMainProcess(appContext)) {
                Log.i(TAG, "非主进程，不注册 TPNS");
                return;
            }
            try {
                if (isGmsAvailable(appContext)) {
                    try {
                        // This runs before registerPush. A failure here is only logged, and
                        // registration still proceeds over the TPNS route.
                        XGPushConfig.enableOtherPush(appContext, true);
                        Log.i(TAG, "已开启 TPNS FCM 通道（设备有 GMS）");
                    } catch (Exception e) {
                        Log.w(TAG, "开启 TPNS FCM 通道失败，继续用 TPNS 自有通道", e);
                    }
                } else {
                    Log.i(TAG, "设备无 GMS，不开 FCM 通道，用 TPNS 自有通道");
                }
                XGPushManager.registerPush(appContext, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        // The token comes from the success data when that is non-empty, and
                        // otherwise from XGPushConfig.getToken; if both are empty, nothing is
                        // reported.
                        String token = data == null ? null : String.valueOf(data);
                        if (TextUtils.isEmpty(token)) {
                            try {
                                token = XGPushConfig.getToken(appContext);
                            } catch (Exception e) {
                                Log.w(TAG, "TPNS 取 token 失败", e);
                            }
                        }
                        if (!TextUtils.isEmpty(token)) {
                            callback.onToken(token);
                        } else {
                            Log.w(TAG, "TPNS 注册成功但 token 为空");
                        }
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        // A failure is only logged and the callback is not called, so no token is
                        // reported and the channel stays marked registered.
                        Log.w(TAG, "TPNS 注册失败 errCode=" + errCode + " msg=" + msg);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "TPNS 注册调用失败", e);
            }
        }

        @Override
        public void unregister(Context context) {
            if (context == null) return;
            try {
                XGPushManager.unregisterPush(context.getApplicationContext());
            } catch (Exception e) {
                Log.w(TAG, "TPNS 注销失败", e);
            }
        }

        private static boolean isGmsAvailable(Context context) {
            if (context == null) return false;
            try {
                return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                        == ConnectionResult.SUCCESS;
            } catch (Exception e) {
                return false;
            }
        }

        private static boolean isMainProcess(Context context) {
            try {
                int pid = android.os.Process.myPid();
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // When the process list cannot be read, the code assumes the main process, so
                // registration proceeds.
                if (am == null || am.getRunningAppProcesses() == null) return true;
                for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if (process.pid == pid) {
                        // The main process name equals the package name; a process declared with a
                        // suffix, such as com.example.app:push, differs and returns false.
                        return TextUtils.equals(process.processName, context.getPackageName());
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "判断主进程失败，默认按主进程处理", e);
            }
            // Reached when no entry matches this pid or the lookup threw; both cases default to
            // main-process handling.
            return true;
        }
    }
}
