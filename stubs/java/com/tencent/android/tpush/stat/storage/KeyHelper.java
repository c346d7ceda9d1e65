// Stand-in for TPNS's preference key helper used by PreferenceStore: scopes a key to this app.
package com.tencent.android.tpush.stat.storage;

import android.content.Context;

public class KeyHelper {
    public static String buildKey(Context context, String key) {
        return context == null ? key : context.getPackageName() + "_" + key;
    }
}
