package com.chat.uikit;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.entity.ChooseContactsMenu;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import java.util.List;

/**
 * Holder of the uikit module: its context, the chat that is open, and the contacts pick that
 * waits for its answer.
 */
public class WKUIKitApplication {
    private static final WKUIKitApplication INSTANCE = new WKUIKitApplication();

    private Context context;
    /** Channel id of the chat on screen, null when none is open (kept by the chat screen). */
    public String chattingChannelID;
    /** Where the contacts pick under way delivers the picked contacts (set where "choose_contacts" is answered). */
    public ChooseContactsMenu.IChooseBack chooseContactsBack;

    private WKUIKitApplication() {
    }

    public static WKUIKitApplication getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /** Hands the picked contacts to the pick under way (once). */
    public void setChooseContactsBack(List<WKChannel> list) {
        ChooseContactsMenu.IChooseBack back = chooseContactsBack;
        chooseContactsBack = null;
        if (back != null) back.onBack(list);
    }

    /**
     * Logs the user out: forgets the stored login, closes the IM link and the user's data, and
     * opens the program's start screen afresh.
     */
    public void exitLogin(int code) {
        WKConfig.getInstance().clearInfo();
        chattingChannelID = null;
        WKIM.getInstance().getConnectionManager().disconnect(true);
        if (context == null) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
