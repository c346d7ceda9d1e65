/*
 * Reads and writes long, int and string values in one preferences store for the tpush stat code.
 * Every accessor calls getPreferences, which looks the store up again on each call and falls back
 * to the default preferences if the named one can't be had. The getter and setter of a type build
 * the stored key the same way, so a value written under a key is read back under that key.
 */
package com.tencent.android.tpush.stat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
  /**
   * Reassigned by every getPreferences call and never read before that, so it only records the
   * latest lookup.
   */
  private static SharedPreferences preferences = null;

  static synchronized SharedPreferences getPreferences(Context context) {
    try {
      preferences = context.getSharedPreferences("." + "tpush_mta",
          4);

      // Falls back to the app's default preferences when the named file yields null.
      if (preferences == null) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
      }
    } catch (Throwable e) {
      try {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
      } catch (Throwable e1) {
        // Null comes back only when both the named lookup and the default lookup throw.
        return null;
      }
    }

    return preferences;
  }

  public static long getLong2(Context context, String key, long defaultValue) {
    // Each accessor prefixes "tpush_" and then passes the result through KeyHelper.buildKey, so
    // key "x" is stored as buildKey(context, "tpush_x") by both get and put.
    String prefKey = KeyHelper.buildKey(context, "tpush_" + key);
    return getPreferences(context).getLong(prefKey, defaultValue);
  }

  public static void putLong2(Context context, String key, long value) {
    String prefKey = KeyHelper.buildKey(context, "tpush_" + key);
    SharedPreferences.Editor edit = getPreferences(context).edit();
    edit.putLong(prefKey, value);
    // commit writes synchronously before returning, so a following get in any thread sees the
    // value.
    edit.commit();
  }

  public static int getInt2(Context context, String key, int defaultValue) {
    String prefKey = KeyHelper.buildKey(context, "tpush_" + key);
    return getPreferences(context).getInt(prefKey, defaultValue);
  }

  public static void putInt(Context context, String key, int value) {

    String prefKey = KeyHelper.buildKey(context, "tpush_" + key);
    SharedPreferences.Editor edit = getPreferences(context).edit();
    edit.putInt(prefKey, value);
    edit.commit();
  }

  public static String getString2(Context context, String key, String defaultValue) {
    String prefKey = KeyHelper.buildKey(context, "tpush_" + key);
    return getPreferences(context).getString(prefKey, defaultValue);
  }

  public static void putString2(Context context, String key,
                                String value) {
    String prefKey = KeyHelper.buildKey(context, "tpush_" + key);
    SharedPreferences.Editor edit = getPreferences(context).edit();
    edit.putString(prefKey, value);
    edit.commit();
  }
}
