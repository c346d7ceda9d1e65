// Stand-in for TPNS's configuration: keeps the device token in this app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    private static final String PREFS = "xg_push_config";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Other vendors' push channels: there are none here, so the switch changes nothing. */
    public static void enableOtherPush(Context context, boolean enable) {
    }

    /** The token of the last registration, or null when not registered. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", null);
    }

    static void setToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }
}
