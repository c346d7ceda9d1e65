package com.chat.base.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.chat.base.entity.UserInfoEntity;

/**
 * The logged-in user, kept where a login stores it: uid, token and name under "wk_uid",
 * "wk_token" and "wk_name", the user's info as JSON under "wk_user_info".
 */
public class WKConfig {
    private static final String KEY_UID = "wk_uid";
    private static final String KEY_TOKEN = "wk_token";
    private static final String KEY_NAME = "wk_name";
    private static final String KEY_USER_INFO = "wk_user_info";
    private static final WKConfig INSTANCE = new WKConfig();

    private WKConfig() {
    }

    public static WKConfig getInstance() {
        return INSTANCE;
    }

    /** The logged-in uid, "" when nobody is logged in. */
    public String getUid() {
        return WKSharedPreferencesUtil.getInstance().getSP(KEY_UID);
    }

    /** The session token sent as header "token", "" when nobody is logged in. */
    public String getToken() {
        return WKSharedPreferencesUtil.getInstance().getSP(KEY_TOKEN);
    }

    public String getUserName() {
        return WKSharedPreferencesUtil.getInstance().getSP(KEY_NAME);
    }

    /** Forgets the logged-in user (logout). */
    public void clearInfo() {
        WKSharedPreferencesUtil sp = WKSharedPreferencesUtil.getInstance();
        sp.putSP(KEY_UID, "");
        sp.putSP(KEY_TOKEN, "");
        sp.putSP(KEY_NAME, "");
        sp.putSP(KEY_USER_INFO, "");
    }

    /** The stored user info, or null when none is stored or it cannot be read. */
    public UserInfoEntity getUserInfo() {
        String json = WKSharedPreferencesUtil.getInstance().getSP(KEY_USER_INFO);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return JSON.parseObject(json, UserInfoEntity.class);
        } catch (Exception e) {
            return null;
        }
    }
}
