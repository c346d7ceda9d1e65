// Stand-in for the IM SDK's per-user database: SQLite file context.getDatabasePath("wk_" + uid + ".db")
// with the message, channel, channel member and conversation tables. Opened on first use.
package com.xinbida.wukongim.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WKDBHelper extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private static final Map<String, WKDBHelper> HELPERS = new HashMap<>();

    private final Context context;
    private final String uid;

    private WKDBHelper(Context context, String uid) {
        super(context, "wk_" + uid + ".db", null, VERSION);
        this.context = context;
        this.uid = uid;
    }

    public static synchronized WKDBHelper getInstance(Context context, String uid) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        WKDBHelper helper = HELPERS.get(uid);
        if (helper != null && helper.context != app) {
            helper.close();
            helper = null;
        }
        if (helper == null) {
            helper = new WKDBHelper(app, uid);
            HELPERS.put(uid, helper);
        }
        return helper;
    }

    /** The logged-in user's database, or null before WKIM.init. */
    public static SQLiteDatabase currentDb() {
        WKIM im = WKIM.getInstance();
        if (im.getContext() == null || TextUtils.isEmpty(im.getUid())) return null;
        return getInstance(im.getContext(), im.getUid()).getWritableDatabase();
    }

    public static synchronized void closeAll() {
        for (WKDBHelper helper : new ArrayList<>(HELPERS.values())) helper.close();
    }

    @Override
    public void close() {
        synchronized (WKDBHelper.class) {
            if (HELPERS.get(uid) == this) HELPERS.remove(uid);
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        List<String> ddl = new ArrayList<>();
        ddl.add("CREATE TABLE message (client_seq INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " client_msg_no TEXT NOT NULL UNIQUE, message_id TEXT, message_seq INTEGER DEFAULT 0,"
                + " order_seq INTEGER DEFAULT 0, channel_id TEXT, channel_type INTEGER, from_uid TEXT,"
                + " type INTEGER, content TEXT, timestamp INTEGER, status INTEGER DEFAULT 0)");
        ddl.add("CREATE INDEX message_channel ON message (channel_id, channel_type, order_seq)");
        ddl.add("CREATE INDEX message_id_index ON message (message_id)");
        ddl.add("CREATE TABLE channel (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL,"
                + " channel_name TEXT, channel_remark TEXT, mute INTEGER DEFAULT 0, avatar_cache_key TEXT,"
                + " remote_extra TEXT, PRIMARY KEY (channel_id, channel_type))");
        ddl.add("CREATE TABLE channel_members (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL,"
                + " member_uid TEXT NOT NULL, PRIMARY KEY (channel_id, channel_type, member_uid))");
        ddl.add("CREATE TABLE conversation (channel_id TEXT NOT NULL, channel_type INTEGER NOT NULL,"
                + " last_client_msg_no TEXT, last_msg_timestamp INTEGER, unread_count INTEGER DEFAULT 0,"
                + " PRIMARY KEY (channel_id, channel_type))");
        for (String sql : ddl) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
