// Stand-in for the IM SDK's entry point: holds the logged-in uid/token and the application
// context, and hands out the message, channel, channel-member, connection and command managers.
package com.xinbida.wukongim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xinbida.wukongim.db.WKDBHelper;
import com.xinbida.wukongim.manager.CMDManager;
import com.xinbida.wukongim.manager.ChannelManager;
import com.xinbida.wukongim.manager.ChannelMembersManager;
import com.xinbida.wukongim.manager.ConnectionManager;
import com.xinbida.wukongim.manager.MsgManager;
import com.xinbida.wukongim.message.WKConnection;

public class WKIM {
    private static final WKIM INSTANCE = new WKIM();

    private final MsgManager msgManager = new MsgManager();
    private final ChannelManager channelManager = new ChannelManager();
    private final ChannelMembersManager channelMembersManager = new ChannelMembersManager();
    private final ConnectionManager connectionManager = new ConnectionManager();
    private final CMDManager cmdManager = new CMDManager();

    private volatile Context context;
    private volatile String uid;
    private volatile String token;

    private WKIM() {
    }

    public static WKIM getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the user whose data and link the SDK serves. Another user (or another context) first
     * drops the open link and closes the databases.
     */
    public synchronized void init(Context ctx, String uid, String token) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context || !TextUtils.equals(uid, this.uid)) {
            WKConnection.getInstance().disconnect();
            WKDBHelper.closeAll();
        }
        this.context = app;
        this.uid = uid;
        this.token = token;
    }

    /** Forgets the user (after a logout). */
    public synchronized void clearUser() {
        WKDBHelper.closeAll();
        this.uid = null;
        this.token = null;
    }

    public Context getContext() {
        return context;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public MsgManager getMsgManager() {
        return msgManager;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public ChannelMembersManager getChannelMembersManager() {
        return channelMembersManager;
    }

    public ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public CMDManager getCMDManager() {
        return cmdManager;
    }

    /** Runs r on the main thread: at once when called there, else posted. */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
