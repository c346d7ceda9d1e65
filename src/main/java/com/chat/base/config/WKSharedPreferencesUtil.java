/*
 * Reads and writes strings, booleans and longs in one private SharedPreferences file, looked up
 * through the application context on each call; a missing string reads as empty.
 */
package com.chat.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.chat.base.WKBaseApplication;

/**
 * The program's key-value store: SharedPreferences file "wkSharedPreferences" (WKUidMigration
 * moves its "&lt;uid&gt;_" keys by that name).
 */
public class WKSharedPreferencesUtil {
    private static final String FILE_NAME = "wkSharedPreferences";
    private static final WKSharedPreferencesUtil INSTANCE = new WKSharedPreferencesUtil();

    private WKSharedPreferencesUtil() {
    }

    public static WKSharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        Context context = WKBaseApplication.getInstance().getContext();
        if (context == null) {
            // Any read or write before WKBaseApplication.init has stored the application fails
            // here.
            throw new IllegalStateException("WKBaseApplication is not initialised");
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The stored text, or "" when there is none. */
    public String getSP(String key) {
        return sp().getString(key, "");
    }

    public void putSP(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // read right after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
