package com.chat.base.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Theme values read from code.
 */
public class Theme {

    /** Accent colour (ARGB) for links, action buttons and dialog confirm buttons. */
    public static int colorAccount = Theme2.GREEN;

    /** True when the system is in night mode. */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
