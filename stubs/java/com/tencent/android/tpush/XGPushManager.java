// Stand-in for TPNS's push manager: registration makes (or reuses) a device token, answers the
// callback and sends the register result to the app's XGPushBaseReceiver; unregistration drops the
// token and sends its result the same way.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        String token = XGPushConfig.getToken(app);
        if (TextUtils.isEmpty(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            XGPushConfig.setToken(app, token);
        }
        if (callback != null) callback.onSuccess(token, 0);
        app.sendBroadcast(feedback(app, XGPushBaseReceiver.TYPE_REGISTER).putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
    }

    public static void unregisterPush(Context context) {
        Context app = context.getApplicationContext();
        XGPushConfig.setToken(app, null);
        app.sendBroadcast(feedback(app, XGPushBaseReceiver.TYPE_UNREGISTER));
    }

    private static Intent feedback(Context app, int type) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
    }
}
