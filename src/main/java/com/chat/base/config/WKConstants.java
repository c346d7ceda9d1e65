package com.chat.base.config;

import android.text.TextUtils;

public class WKConstants {
    private WKConstants() {
    }

    /** True when a user is logged in: both a uid and a token are stored. */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(WKConfig.getInstance().getUid())
                && !TextUtils.isEmpty(WKConfig.getInstance().getToken());
    }
}
