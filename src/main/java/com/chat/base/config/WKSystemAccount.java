package com.chat.base.config;

import android.text.TextUtils;

/**
 * System accounts the server names; the customer-service account's uid is kept in the store.
 */
public class WKSystemAccount {
    private static final String KEY_SERVICE_ACCOUNT_UID = "wk_service_account_uid";

    private WKSystemAccount() {
    }

    /** The stored customer-service account uid, or null when none was ever stored. */
    public static String getServiceAccountUid() {
        String uid = WKSharedPreferencesUtil.getInstance().getSP(KEY_SERVICE_ACCOUNT_UID);
        return TextUtils.isEmpty(uid) ? null : uid;
    }

    public static void setServiceAccountUid(String uid) {
        WKSharedPreferencesUtil.getInstance().putSP(KEY_SERVICE_ACCOUNT_UID, uid == null ? "" : uid);
    }
}
