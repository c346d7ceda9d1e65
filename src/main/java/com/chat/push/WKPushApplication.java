package com.chat.push;

import android.app.Application;

/**
 * Holder of the push module: the bundle id sent with the device's push token.
 */
public class WKPushApplication {
    private static final WKPushApplication INSTANCE = new WKPushApplication();

    /** The program's package name, once {@link #init(Application)} has run. */
    public String pushBundleID;

    private WKPushApplication() {
    }

    public static WKPushApplication getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        pushBundleID = app.getPackageName();
    }
}
