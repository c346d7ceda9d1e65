package com.chat.base;

import android.app.Application;
import android.content.Context;

import com.chat.base.config.WKApiConfig;
import com.xinbida.wukongim.db.WKDBHelper;

/**
 * Holder of the base module: the application it runs in, and the per-user database it closes
 * before the uid migration moves its file.
 */
public class WKBaseApplication {
    private static final WKBaseApplication INSTANCE = new WKBaseApplication();

    /** Set by {@link #init(Application)}; null before the program has started. */
    public Application application;

    private WKBaseApplication() {
    }

    public static WKBaseApplication getInstance() {
        return INSTANCE;
    }

    /** Called once from the program's Application: keeps it and reads the API address setting. */
    public void init(Application app) {
        application = app;
        WKApiConfig.initBaseURL(app);
    }

    public Context getContext() {
        return application == null ? null : application.getApplicationContext();
    }

    /**
     * Closes the IM SDK's open per-user databases ({@code wk_<uid>.db}), the only databases the
     * program opens; no connection then holds a file that a uid migration moves or deletes.
     */
    public void closeDbHelper() {
        WKDBHelper.closeAll();
    }
}
