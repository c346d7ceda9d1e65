/*
 * Exposes runtime permission checks and requests to the web layer by alias, with each alias mapped
 * to Android permissions in the annotation. status reports all four aliases at once. request
 * answers straight away for unknown names, notifications below API 33 and aliases already granted.
 * Otherwise it keeps the call alive, asks the system, and onPermBack resolves it by re-reading the
 * permission state.
 */
package com.fenrovio.app;

import android.Manifest;
import android.os.Build;

import com.getcapacitor.JSObject;
import com.getcapacitor.PermissionState;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.annotation.Permission;
import com.getcapacitor.annotation.PermissionCallback;

/**
 * 原生权限插件：返回真实授权状态，并按名称申请权限。
 *
 * JS 调用：
 *   status() -> {loc:bool, notif:bool, cam:bool, mic:bool}
 *   request({name}) -> {granted:bool, manual:bool}，name: loc|notif|cam|mic
 *
 *   ★ 定位(loc) = ACCESS_FINE_LOCATION + ACCESS_COARSE_LOCATION
 *   ★ 推送(notif) = POST_NOTIFICATIONS（Android13+；低版本视为已授权）
 *   ★ 相机(cam) = CAMERA
 *   ★ 麦克风(mic) = RECORD_AUDIO
 */
@CapacitorPlugin(
    name = "Perm",
    permissions = {
        @Permission(alias = "loc", strings = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        }),
        @Permission(alias = "notif", strings = { Manifest.permission.POST_NOTIFICATIONS }),
        @Permission(alias = "cam",   strings = { Manifest.permission.CAMERA }),
        @Permission(alias = "mic",   strings = { Manifest.permission.RECORD_AUDIO })
    }
)
public class PermPlugin extends Plugin {

    // Builds the {granted, manual} reply used on every request path.
    private JSObject res(boolean granted, boolean manual) {
        JSObject o = new JSObject();
        o.put("granted", granted);
        o.put("manual", manual);
        return o;
    }

    /** 某 alias 当前是否已授权（安全包，未知 alias/异常返 false）。 */
    private boolean granted(String alias) {
        try { return getPermissionState(alias) == PermissionState.GRANTED; }
        catch (Exception e) { return false; }
    }

    @PluginMethod
    public void status(PluginCall call) {
        JSObject o = new JSObject();
        o.put("loc", granted("loc"));
        // Android 12 及以下无需 POST_NOTIFICATIONS，安装即等同开；13+ 看该权限
        o.put("notif", Build.VERSION.SDK_INT < 33 || granted("notif"));
        o.put("cam", granted("cam"));
        o.put("mic", granted("mic"));
        call.resolve(o);
    }

    @PluginMethod
    public void request(PluginCall call) {
        // name defaults to loc when the option is absent; the null check also covers an explicit
        // null value.
        String name = call.getString("name", "loc");
        if (name == null) name = "loc";
        if (!name.equals("loc") && !name.equals("notif") && !name.equals("cam") && !name.equals("mic")) {
            call.resolve(res(false, true)); return;  // 未知 name 一律 manual(去设置)
        }
        // Below API 33 notifications need no runtime grant, matching status, so granted is
        // reported without asking.
        if (name.equals("notif") && Build.VERSION.SDK_INT < 33) {
            call.resolve(res(true, false)); return;
        }
        if (granted(name)) { call.resolve(res(true, false)); return; }
        // Keeps the call alive so it can still be resolved once the system dialog returns in
        // onPermBack, which releases it.
        call.setKeepAlive(true);
        requestPermissionForAlias(name, call, "onPermBack");
    }

    /** 申请结果回调：按 alias 报对应权限是否已授权。 */
    @PermissionCallback
    private void onPermBack(PluginCall call) {
        // The alias is re-read from the same call's options, falling back to loc just as request
        // does.
        String name = call.getString("name", "loc");
        // manual is true whenever the user denied, so the caller can send the user to settings.
        boolean g = granted(name != null ? name : "loc");
        call.resolve(res(g, !g));
        // Frees the call that request kept alive, now that it has been resolved.
        call.release(getBridge());
    }
}
