/*
 * Reads the activity's root window insets and resolves the status bar, navigation bar and cutout
 * heights converted from pixels to dp, plus a combined top value and the density used.
 */
package com.fenrovio.app;

import android.os.Build;
import android.view.WindowInsets;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/** 安全区：状态栏 / 导航条 / 刘海高度（px→dp）。 */
@CapacitorPlugin(name = "Insets")
public class InsetsPlugin extends Plugin {
    @PluginMethod
    public void get(PluginCall call) {
        int top = 0, bottom = 0, cutoutTop = 0;
        // Root insets are null while the decor view is not attached, and then every height stays
        // 0.
        WindowInsets ins = getActivity().getWindow().getDecorView().getRootWindowInsets();
        if (ins != null) {
            // API 30+ reads typed insets; older versions use the system-window getters, and they
            // can read the cutout only from API 28.
            if (Build.VERSION.SDK_INT >= 30) { // Android 11+
                top = ins.getInsets(WindowInsets.Type.statusBars()).top;
                bottom = ins.getInsets(WindowInsets.Type.navigationBars()).bottom;
                cutoutTop = ins.getInsets(WindowInsets.Type.displayCutout()).top;
            } else {
                top = ins.getSystemWindowInsetTop();
                bottom = ins.getSystemWindowInsetBottom();
                if (Build.VERSION.SDK_INT >= 28 && ins.getDisplayCutout() != null)
                    cutoutTop = ins.getDisplayCutout().getSafeInsetTop();
            }
        }
        float den = getActivity().getResources().getDisplayMetrics().density;
        // Keeps the divisions below from using a zero or negative density.
        if (den <= 0) den = 1f;
        JSObject r = new JSObject();
        // e.g. 72 px at density 3.0 → 24.0 dp.
        r.put("statusBar", top / den);
        r.put("navBar", bottom / den);
        r.put("cutout", cutoutTop / den);
        r.put("top", Math.max(top, cutoutTop) / den);   // 顶部避让高度（取状态栏/刘海大者）
        r.put("bottom", bottom / den);
        r.put("density", den);
        call.resolve(r);
    }
}
