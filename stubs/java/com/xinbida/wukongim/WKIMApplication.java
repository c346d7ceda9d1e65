// Stand-in for the IM SDK's application-level helper: answers whether the device has a network.
package com.xinbida.wukongim;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class WKIMApplication {
    private static final WKIMApplication INSTANCE = new WKIMApplication();

    public static WKIMApplication getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkConnected() {
        Context context = WKIM.getInstance().getContext();
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
