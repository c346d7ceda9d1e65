/*
 * Shows short toasts from any thread. All three public methods show the same plain toast, and
 * nothing is shown when the message is empty or the application context is missing.
 */
package com.chat.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.chat.base.WKBaseApplication;

/**
 * Short toasts from any thread; an empty message shows nothing.
 */
public class WKToastUtils {
    private static final WKToastUtils INSTANCE = new WKToastUtils();
    private final Handler main = new Handler(Looper.getMainLooper());

    private WKToastUtils() {
    }

    public static WKToastUtils getInstance() {
        return INSTANCE;
    }

    public void showToastNormal(String msg) {
        show(msg);
    }

    public void showToastFail(String msg) {
        show(msg);
    }

    public void showToastSuccess(String msg) {
        show(msg);
    }

    private void show(String msg) {
        Context context = WKBaseApplication.getInstance().getContext();
        if (TextUtils.isEmpty(msg) || context == null) return;
        // On the main thread the toast is shown at once. From any other thread it is posted to the
        // main Handler, because toasts need a Looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            main.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }
}
