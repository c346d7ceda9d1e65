// Stand-in for the IM SDK's channel manager: the per-user channel table (names, remarks, mute,
// avatar cache key, server extras).
package com.xinbida.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xinbida.wukongim.db.WKDBHelper;
import com.xinbida.wukongim.entity.WKChannel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelManager {

    /** The stored channel, or null when none is stored. */
    public WKChannel getChannel(String channelID, byte channelType) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || TextUtils.isEmpty(channelID)) return null;
        try (Cursor c = db.query("channel", new String[]{"channel_name", "channel_remark", "mute",
                        "avatar_cache_key", "remote_extra"}, "channel_id=? AND channel_type=?",
                new String[]{channelID, String.valueOf(channelType)}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            WKChannel ch = new WKChannel(channelID, channelType);
            ch.channelName = c.getString(0);
            ch.channelRemark = c.getString(1);
            ch.mute = c.getInt(2);
            ch.avatarCacheKey = c.getString(3);
            ch.remoteExtraMap = parseMap(c.getString(4));
            return ch;
        }
    }

    public void saveOrUpdateChannel(WKChannel channel) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || channel == null || TextUtils.isEmpty(channel.channelID)) return;
        ContentValues cv = new ContentValues();
        cv.put("channel_id", channel.channelID);
        cv.put("channel_type", channel.channelType);
        cv.put("channel_name", channel.channelName);
        cv.put("channel_remark", channel.channelRemark);
        cv.put("mute", channel.mute);
        cv.put("avatar_cache_key", channel.avatarCacheKey);
        cv.put("remote_extra", channel.remoteExtraMap == null ? null : new JSONObject(channel.remoteExtraMap).toString());
        db.insertWithOnConflict("channel", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateAvatarCacheKey(String channelID, byte channelType, String avatarCacheKey) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || TextUtils.isEmpty(channelID)) return;
        ContentValues cv = new ContentValues();
        cv.put("avatar_cache_key", avatarCacheKey);
        if (db.update("channel", cv, "channel_id=? AND channel_type=?",
                new String[]{channelID, String.valueOf(channelType)}) == 0) {
            cv.put("channel_id", channelID);
            cv.put("channel_type", channelType);
            db.insert("channel", null, cv);
        }
    }

    private static Map<String, Object> parseMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) return map;
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.get(k));
            }
        } catch (Exception ignored) {
        }
        return map;
    }
}
