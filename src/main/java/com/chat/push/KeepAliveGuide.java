/*
 * Helpers for keeping push alive in the background: checking and requesting the
 * battery-optimization exemption, opening a brand's auto-start screen, and building a small
 * settings section. Every launcher passes its intent through fromContext, so the helpers also work
 * with non-Activity contexts. openAutoStartSettings tries brand-specific components in order
 * through tryStartComponent and falls back to openAppDetailsSettings; requestBatteryWhitelist
 * falls back to that page as well. buildKeepAliveView wires two buttons to these methods and
 * builds the view without attaching it to any parent.
 */
package com.chat.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.base.utils.WKToastUtils;

/**
 * 后台保活向导：引导用户完成"电池优化白名单 + 自启动页"两件事。
 */
public final class KeepAliveGuide {
    private static final String TAG = "KeepAliveGuide";

    private KeepAliveGuide() {
    }

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
     * startActivity throws; Activity contexts keep the current task. The same intent object is
     * changed and returned.
     */
    private static Intent fromContext(Intent intent, Context context) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 当前 App 是否已加入电池优化白名单（Android 6+）。
     */
    public static boolean isBatteryWhitelisted(Context context) {
        // Any failure, including a null service, reports false, so callers treat the app as not
        // exempt and go on to prompt.
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 引导把当前 App 加入电池优化白名单；已在白名单时仅提示，
     * 跳转失败时兜底打开应用详情页。
     */
    public static void requestBatteryWhitelist(Context context) {
        try {
            // When the app is already exempt, only the toast shows and nothing is launched.
            if (isBatteryWhitelisted(context)) {
                WKToastUtils.getInstance().showToastNormal("已在电池优化白名单中");
                return;
            }
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            // The package URI scopes the system request to this app.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            fromContext(intent, context);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "申请电池白名单失败，落应用详情页", e);
            openAppDetailsSettings(context);
        }
    }

    /**
     * 尝试把用户带到对应品牌的自启动/后台管理页；无法定位时打开 App 详情页并返回 {@code false}。
     *
     * <p>不存在或被 ROM 拒绝的 Activity 组件跳转会抛 {@link android.content.ActivityNotFoundException}，
     * 这里全部吞掉，继续尝试下一个候选。
     */
    public static boolean openAutoStartSettings(Context context) {
        // Uses the same manufacturer keywords as FirstLaunchPermissionGuide.brandKey; a null or
        // unmatched manufacturer leaves the candidate list empty, so the method goes straight to
        // the details page and returns false.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // Each row is {package name, activity class name}, tried from first to last.
        String[][] candidates;
        if (m.contains("huawei") || m.contains("honor")) {
            candidates = new String[][]{
                    {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
                    {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
                    {"com.honor.systemmanager", "com.honor.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            };
        } else if (m.contains("xiaomi") || m.contains("redmi")) {
            candidates = new String[][]{
                    {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            };
        } else if (m.contains("oppo") || m.contains("realme")) {
            candidates = new String[][]{
                    {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
                    {"com.oplus.safecenter", "com.oplus.safecenter.permission.startup.StartupAppListActivity"},
            };
        } else if (m.contains("vivo") || m.contains("iqoo")) {
            candidates = new String[][]{
                    {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
                    {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            };
        } else if (m.contains("oneplus")) {
            candidates = new String[][]{
                    {"com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"},
                    {"com.oplus.safecenter", "com.oplus.safecenter.permission.startup.StartupAppListActivity"},
            };
        } else {
            candidates = new String[][]{};
        }
        for (String[] pair : candidates) {
            // The first component that launches wins; success means startActivity did not throw,
            // not that the intended page is what appears.
            if (tryStartComponent(context, pair[0], pair[1])) {
                return true;
            }
        }
        // Reached when the list is empty or every candidate failed; the false return lets callers
        // tell the user a generic page opened.
        openAppDetailsSettings(context);
        return false;
    }

    /**
     * 打开本 App 的应用详情设置页（最后兜底）。
     */
    public static void openAppDetailsSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            fromContext(intent, context);
            context.startActivity(intent);
        } catch (Exception e) {
            // A failure here is only logged, because no later fallback remains.
            Log.w(TAG, "打开应用详情页失败", e);
        }
    }

    /**
     * 构造一个"后台保活"小节 View，含：
     * <ul>
     *   <li>说明文案</li>
     *   <li>电池白名单按钮（申请弹窗）</li>
     *   <li>「自启动设置」按钮（按品牌跳转或兜底详情页）</li>
     * </ul>
     *
     * <p>调用方自行确定父容器，本方法只造 View。
     */
    public static View buildKeepAliveView(Context context) {
        // The application context is used only for the exemption checks; views and launches use
        // the given context, so an Activity caller keeps its task.
        Context appContext = context.getApplicationContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padH = dpToPx(context, 16);
        int padV = dpToPx(context, 8);
        root.setPadding(padH, padV, padH, padV);
        root.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setText("后台保活");
        title.setTextSize(16f);
        root.addView(title);

        TextView desc = new TextView(context);
        desc.setText("开启电池白名单与自启动后，退后台仍能及时收到消息，重启后自动恢复推送连接。"
                + "注意：国产手机仍可能在系统清理时杀掉进程，自启动不等于百分百保活；"
                + "被清理或强行停止后需重新打开 App。");
        desc.setTextSize(13f);
        desc.setPadding(0, dpToPx(context, 4), 0, dpToPx(context, 8));
        root.addView(desc);

        Button batteryBtn = new Button(context);
        // The label reflects the exemption state at the moment the view is built.
        batteryBtn.setText(isBatteryWhitelisted(appContext)
                ? "电池白名单：已开启" : "设置电池白名单");
        // Nothing in this view refreshes the label on return from settings; it changes only on a
        // later click or when the view is rebuilt.
        batteryBtn.setOnClickListener(v -> {
            requestBatteryWhitelist(context);
            // 系统设置页是异步打开的，这里只按当前状态刷新一次文案
            batteryBtn.setText(isBatteryWhitelisted(appContext)
                    ? "电池白名单：已开启" : "设置电池白名单");
        });
        root.addView(batteryBtn);

        Button autoBtn = new Button(context);
        autoBtn.setText("自启动设置（" + brandLabel() + "）");
        autoBtn.setOnClickListener(v -> {
            boolean ok = openAutoStartSettings(context);
            // False means the details page opened in place of a brand page, so the toast says so.
            if (!ok) {
                WKToastUtils.getInstance().showToastNormal("未找到该品牌自启动页，已打开应用设置");
            }
        });
        // Separate params give the second button a top margin that sets it apart from the battery
        // button.
        LinearLayout.LayoutParams autoLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        autoLp.topMargin = dpToPx(context, 8);
        root.addView(autoBtn, autoLp);
        return root;
    }

    /**
     * Unlike the mapped labels in FirstLaunchPermissionGuide, this shows the raw manufacturer
     * string, or "本机" when it is null or empty.
     */
    private static String brandLabel() {
        String m = Build.MANUFACTURER;
        if (TextUtils.isEmpty(m)) {
            return "本机";
        }
        return m;
    }

    /**
     * Builds an explicit-component intent; any exception, such as a missing or non-exported
     * activity, is logged with the component name and turned into false so the caller tries the
     * next candidate.
     */
    private static boolean tryStartComponent(Context context, String pkg, String cls) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, cls));
            fromContext(intent, context);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "自启动页跳转失败 " + pkg + "/" + cls, e);
            return false;
        }
    }

    /**
     * Rounds half up; for example, 4dp at density 2.625 gives 10.5 + 0.5 = 11.0, which truncates
     * to 11px.
     */
    private static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
