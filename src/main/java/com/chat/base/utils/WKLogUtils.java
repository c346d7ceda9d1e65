/*
 * Writes error lines to Logcat under one fixed tag, so they can be filtered together.
 */
package com.chat.base.utils;

import android.util.Log;

public class WKLogUtils {
    private static final String TAG = "WKLog";

    private WKLogUtils() {
    }

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }
}
