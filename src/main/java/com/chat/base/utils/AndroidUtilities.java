package com.chat.base.utils;

import android.content.res.Resources;

public class AndroidUtilities {
    private AndroidUtilities() {
    }

    /** dp to whole pixels on this screen (0 stays 0). */
    public static int dp(float value) {
        if (value == 0) return 0;
        return (int) Math.ceil(Resources.getSystem().getDisplayMetrics().density * value);
    }
}
