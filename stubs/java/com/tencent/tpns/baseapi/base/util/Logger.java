// Stand-in for TPNS's logger used by XGHttpDns: writes to the Android log.
package com.tencent.tpns.baseapi.base.util;

import android.util.Log;

public class Logger {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
