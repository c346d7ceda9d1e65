/*
 * Runs a one-time, first-launch walk through three steps: the notification permission, the
 * battery-optimization exemption and the auto-start instructions. maybeShow reads a
 * shared-preferences flag and the current permission state, writes the flag, and shows a confirm
 * dialog whose positive button starts requestSteps. requestSteps requests the notification
 * permission on Android 13+ and then calls afterNotification. That method either shows the
 * auto-start dialog at once, or sets a pending flag and opens the system battery screen. The host
 * must call onResume when the activity resumes, or the chain stops after the battery screen. Brand
 * text comes from brandKey, which matches substrings of the manufacturer string.
 */
package com.chat.push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.ui.Theme;
import com.chat.base.utils.WKDialogUtils;
import com.chat.base.utils.WKToastUtils;
import com.chat.base.utils.rxpermissions.RxPermissions;

/**
 * 首次启动一次性问询权限：后台推送稳定性必需的三项。
 * 一屏说明 + 一个「去开启」，按顺序申请 通知 → 电池白名单 → 自启动说明。
 * 用 SP 标记只触发一次，避免每次启动都弹。
 */
public final class FirstLaunchPermissionGuide {
    /**
     * Written once maybeShow gets past its early checks, whether or not the dialog appears, so the
     * guide is offered at most once per preferences store.
     */
    private static final String KEY_GUIDE_DONE = "first_launch_perm_guide_done";
    /**
     * Carries the flow across the trip to the system battery screen: afterNotification sets it and
     * onResume consumes it.
     */
    private static final String KEY_PENDING_AUTOSTART = "first_launch_perm_pending_autostart";
    private static final String TAG = "FirstLaunchPermissionGuide";

    private FirstLaunchPermissionGuide() {
    }

    /**
     * 弹出引导对话框时返回 true；已引导过、无需引导或出错时返回 false。
     */
    public static boolean maybeShow(FragmentActivity activity) {
        // A null or finishing activity cannot host a dialog, so this reports that no guide was
        // shown and leaves the done flag unset for a later try.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        try {
            if (WKSharedPreferencesUtil.getInstance().getBoolean(KEY_GUIDE_DONE)) {
                return false;
            }
            // Only these two states are checked, because auto-start has no query here; when both
            // hold, the guide is skipped for good even if auto-start is off.
            if (isNotificationGranted(activity) && KeepAliveGuide.isBatteryWhitelisted(activity)) {
                // 都已开启，无需打扰，记一次后退出
                WKSharedPreferencesUtil.getInstance().putBoolean(KEY_GUIDE_DONE, true);
                return false;
            }
            // The flag is written before the dialog shows, so tapping "暂不开启", or the process dying
            // with the dialog open, still counts as done.
            WKSharedPreferencesUtil.getInstance().putBoolean(KEY_GUIDE_DONE, true);

            String msg = "为了在后台及时收到消息、重启后自动恢复推送连接，需要允许后台运行、关闭电池优化并开启自启动。\n\n"
                    + "将依次申请三项：① 通知权限；② 电池优化白名单；③ 开机自启动（按" + brandLabel() + "的操作说明开启）。";
            WKDialogUtils.getInstance().showDialog(activity, "后台消息提醒", msg, false,
                    "暂不开启", "去开启", 0, Theme.colorAccent, index -> {
                        // Index 1 is the second button label, "去开启"; every other index falls to
                        // the skip toast.
                        if (index == 1) {
                            requestSteps(activity);
                        } else {
                            WKToastUtils.getInstance().showToastNormal(
                                    "已跳过后台权限设置；后台可能收不到消息，可在 设置 → 新消息通知 → 后台保活 中随时开启。");
                        }
                    });
            return true;
        } catch (Exception e) {
            Log.w(TAG, "首次启动权限引导失败", e);
            return false;
        }
    }

    /**
     * 从「去设置」返回后，若电池优化申请已触发过，则继续引导自启动说明。
     */
    public static void onResume(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            if (!WKSharedPreferencesUtil.getInstance().getBoolean(KEY_PENDING_AUTOSTART)) {
                return;
            }
            // 从系统设置返回后，直接进入自启动说明（电池白名单结果以轻量弹窗下方提示为准）
            WKSharedPreferencesUtil.getInstance().putBoolean(KEY_PENDING_AUTOSTART, false);
            showAutoStartDialog(activity);
        } catch (Exception e) {
            Log.w(TAG, "自启动说明弹窗失败", e);
        }
    }

    /**
     * First step of the chain; every path, including a denial or an exception, moves on to
     * afterNotification.
     */
    private static void requestSteps(FragmentActivity activity) {
        try {
            // Below API 33 the runtime permission does not exist, so the request is skipped; the
            // granted value is ignored, so a denial still continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !isNotificationGranted(activity)) {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(Manifest.permission.POST_NOTIFICATIONS)
                        .subscribe(granted -> afterNotification(activity));
            } else {
                afterNotification(activity);
            }
        } catch (Exception e) {
            Log.w(TAG, "通知权限申请失败，继续电池白名单", e);
            afterNotification(activity);
        }
    }

    private static void afterNotification(FragmentActivity activity) {
        try {
            // Stores the time this step ran under "push_notif_recheck_ts" before the battery step.
            WKSharedPreferencesUtil.getInstance().putLong("push_notif_recheck_ts", System.currentTimeMillis());
            if (KeepAliveGuide.isBatteryWhitelisted(activity)) {
                showAutoStartDialog(activity);
                return;
            }
            // 标记待引导自启动，待系统设置返回后再弹
            WKSharedPreferencesUtil.getInstance().putBoolean(KEY_PENDING_AUTOSTART, true);
            KeepAliveGuide.requestBatteryWhitelist(activity);
        } catch (Exception e) {
            // If the battery step throws, the auto-start dialog is still shown, so the user is not
            // left mid-chain.
            Log.w(TAG, "电池白名单申请失败", e);
            showAutoStartDialog(activity);
        }
    }

    private static void showAutoStartDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("开启自启动后，手机重启时会自动恢复推送连接，不用手动打开 App。\n\n");
            sb.append(brandAutoStartSteps());
            // Rechecked at display time, so returning from the battery screen without granting
            // adds the manual path to the message.
            if (!KeepAliveGuide.isBatteryWhitelisted(activity)) {
                sb.append("\n\n电池优化仍未关闭：可在系统设置 → 应用 → 同频 → 电池 → 不优化 中手动开启，");
                sb.append("或在 设置 → 新消息通知 → 后台保活 中重试。");
            }
            sb.append("\n\n注意：即使开启自启动，国产手机仍可能在系统清理时杀掉进程，");
            sb.append("开机自启不等于百分百保活；被系统清理或强行停止后，需重新打开 App 恢复。");
            WKDialogUtils.getInstance().showDialog(activity, "开启自启动（" + brandLabel() + "）",
                    sb.toString(), true, "知道了", "去设置", 0, Theme.colorAccent, index -> {
                        if (index == 1) {
                            // A false return means no brand page opened and the app details page
                            // was opened in its place, which the toast explains.
                            if (!KeepAliveGuide.openAutoStartSettings(activity)) {
                                WKToastUtils.getInstance().showToastNormal("未找到该品牌自启动页，已打开应用设置");
                            }
                        }
                    });
        } catch (Exception e) {
            Log.w(TAG, "自启动说明弹窗失败", e);
        }
    }

    /**
     * Below API 33 there is no runtime notification permission, so this counts as granted;
     * maybeShow then decides on the battery state alone.
     */
    private static boolean isNotificationGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lowercases the manufacturer and tests keyword pairs in order, returning 1 to 5 for the first
     * group that matches; a null or unmatched manufacturer gives 0.
     */
    private static int brandKey() {
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (m.contains("huawei") || m.contains("honor")) return 1;
        if (m.contains("xiaomi") || m.contains("redmi")) return 2;
        if (m.contains("oppo") || m.contains("realme")) return 3;
        if (m.contains("vivo") || m.contains("iqoo")) return 4;
        if (m.contains("oneplus")) return 5;
        return 0;
    }

    private static String brandLabel() {
        switch (brandKey()) {
            case 1: return "华为/荣耀";
            case 2: return "小米";
            case 3: return "OPPO";
            case 4: return "vivo";
            case 5: return "一加";
            // For key 0 the raw manufacturer string is shown, and "本机" only when it is null or
            // empty.
            default: {
                String m = Build.MANUFACTURER;
                return TextUtils.isEmpty(m) ? "本机" : m;
            }
        }
    }

    /**
     * 各品牌自启动 / 后台管理操作说明。
     */
    public static String brandAutoStartSteps() {
        // Uses the same keys as brandLabel, so the title and the steps always describe the same
        // brand group.
        switch (brandKey()) {
            case 1:
                return "华为/荣耀：设置 → 应用和服务 → 应用管理 → 同频 → 允许自启动；"
                        + "或手机管家 → 应用启动管理 → 同频 → 允许自启动、允许后台活动。";
            case 2:
                return "小米：设置 → 应用设置 → 应用管理 → 同频 → 自启动（开启）；"
                        + "电池：设置 → 电池 → 同频 → 省电策略 → 无限制。";
            case 3:
                return "OPPO：设置 → 应用 → 应用管理 → 同频 → 自启动（开启）；"
                        + "电池：设置 → 电池 → 应用耗电管理 → 同频 → 允许后台运行。";
            case 4:
                return "vivo：设置 → 应用与权限 → 应用管理 → 同频 → 允许自启动；"
                        + "电池：设置 → 电池 → 后台耗电管理 → 同频 → 允许后台高耗电。";
            case 5:
                return "一加：设置 → 应用 → 应用管理 → 同频 → 自启动（开启）；"
                        + "电池：设置 → 电池 → 电池优化 → 同频 → 不优化。";
            default:
                return "本机：系统设置 → 应用 → 同频 → 电池 → 不优化，并允许后台活动；"
                        + "各品牌自启动入口不同，可点“去设置”打开应用设置查找。";
        }
    }
}
