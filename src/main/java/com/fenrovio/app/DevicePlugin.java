/*
 * Gathers device facts for the web layer and resolves them as one object from info. It reads the
 * build brand, model and OS version first. It then reads battery level and charging state from the
 * sticky battery broadcast. Last, it reads the network kind, a signal level and the Wi-Fi SSID
 * from the active network's transports. Each stage runs in its own try block, so a failure in one
 * leaves its keys at their defaults without stopping the others, and rssiLevel and typeName serve
 * the Wi-Fi and cellular branches.
 */
package com.fenrovio.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/** 设备信息：品牌/型号/系统、电量、网络类型、信号强度与 WiFi 名。
 *  电量 ACTION_BATTERY_CHANGED / 网络 ConnectivityManager。
 *  读不到的字段保留默认值（net "未知"、signal -1、wifi 空串）。 */
@CapacitorPlugin(name = "Device")
public class DevicePlugin extends Plugin {

    @PluginMethod
    public void info(PluginCall call) {
        JSObject r = new JSObject();
        try {
            String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
            // Capitalises only the first character, e.g. "xiaomi" → "Xiaomi"; the length check
            // keeps substring off an empty manufacturer.
            if (brand.length() > 0) brand = brand.substring(0, 1).toUpperCase() + brand.substring(1);
            String model = brand + " " + Build.MODEL;
            r.put("brand", brand);
            // trim drops the leading space when brand is empty, so model is then just Build.MODEL.
            r.put("model", model.trim());
            r.put("sys", "Android " + Build.VERSION.RELEASE);
            r.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception e) { r.put("model", "Android"); }

        // 电量（sticky ACTION_BATTERY_CHANGED）
        try {
            IntentFilter f = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver registers nothing and just returns the last sticky
            // battery intent, or null, so no unregister is needed.
            Intent b = getContext().registerReceiver(null, f);
            if (b != null) {
                int lv = b.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int sc = b.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Only a positive level and scale give a percentage, e.g. level 45, scale 50 →
                // round(4500 / 50) = 90; otherwise -1.
                int pct = (lv > 0 && sc > 0) ? Math.round(lv * 100f / sc) : -1;
                int st = b.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A FULL status counts as charging as well as CHARGING.
                boolean chg = (st == BatteryManager.BATTERY_STATUS_CHARGING
                        || st == BatteryManager.BATTERY_STATUS_FULL);
                // When the sticky intent is null, battery and charging are left out of the result
                // rather than set to a default.
                r.put("battery", pct);
                r.put("charging", chg);
            }
        } catch (Exception ignored) {}

        // 网络 / 信号 / WiFi 名
        String net = "未知";
        // These defaults are returned when the block below throws or finds no matching detail.
        int signal = -1;
        String wifi = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, nc stays null, which falls through to the last else and
            // reports offline.
            Network network = (cm == null) ? null : cm.getActiveNetwork();
            NetworkCapabilities nc = (network == null) ? null : cm.getNetworkCapabilities(network);
            // Transports are tested in the order Wi-Fi, cellular, ethernet, so a network carrying
            // both Wi-Fi and cellular is reported as WiFi.
            if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                net = "WiFi";
                WifiManager wm = (WifiManager) getContext().getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wi = (wm == null) ? null : wm.getConnectionInfo();
                // An RSSI of 0 is skipped and leaves signal at -1; any other dBm value maps
                // through rssiLevel, e.g. -72 → 2.
                if (wi != null && wi.getRssi() != 0) signal = rssiLevel(wi.getRssi());
                String ssid = (wi == null) ? null : wi.getSSID();
                // Quotes are stripped, e.g. "\"Home\"" → Home; an SSID containing "unknown" counts
                // as unreadable and leaves wifi empty.
                if (ssid != null && !ssid.equals("") && !ssid.contains("unknown")) {
                    wifi = ssid.replace("\"", "");
                }
            } else if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                TelephonyManager tm = (TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    try {
                        // typeName turns the radio type into a 2G/3G/4G/5G label, with unlisted
                        // types getting the generic mobile label.
                        net = typeName(tm.getDataNetworkType());
                        // getSignalStrength exists only from API 28, so older devices keep signal
                        // at -1 on cellular.
                        if (Build.VERSION.SDK_INT >= 28 && tm.getSignalStrength() != null) {
                            signal = tm.getSignalStrength().getLevel(); // 0..4
                        }
                    } catch (SecurityException se) {
                        // If the type read threw, net is still the unknown default and becomes the
                        // generic mobile label; if the type was already read, that label is kept.
                        if ("未知".equals(net)) net = "移动网络";
                    }
                }
            } else if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                net = "有线";
            } else {
                // Reached with no capabilities object or none of the three transports.
                net = "离线";
            }
        } catch (Exception ignored) {}
        r.put("net", net);
        r.put("signal", signal);   // WiFi -1~4 / 蜂窝 0~4 / -1 未知
        r.put("wifi", wifi);       // 当前 WiFi SSID（可能为空）
        call.resolve(r);
    }

    /**
     * Buckets Wi-Fi RSSI in dBm, checking the strongest threshold first: -55 and above → 4, -68 →
     * 3, -80 → 2, -90 → 1, else 0, e.g. -85 → 1.
     */
    private int rssiLevel(int rssi) { // 0..4
        if (rssi >= -55) return 4;
        if (rssi >= -68) return 3;
        if (rssi >= -80) return 2;
        if (rssi >= -90) return 1;
        return 0;
    }

    /**
     * Maps telephony network type codes to display labels; UNKNOWN reads as offline and IWLAN as
     * WiFi.
     */
    private String typeName(int t) {
        switch (t) {
            case TelephonyManager.NETWORK_TYPE_LTE: return "4G";
            case TelephonyManager.NETWORK_TYPE_NR: return "5G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA: return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA: return "2G";
            case TelephonyManager.NETWORK_TYPE_IWLAN: return "WiFi";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: return "离线";
            default: return "移动网络";
        }
    }
}
