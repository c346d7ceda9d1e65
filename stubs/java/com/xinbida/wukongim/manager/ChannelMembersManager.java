// Stand-in for the IM SDK's channel member manager: the per-user member table of group channels.
package com.xinbida.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xinbida.wukongim.db.WKDBHelper;
import com.xinbida.wukongim.entity.WKChannelMember;

import java.util.ArrayList;
import java.util.List;

public class ChannelMembersManager {

    public int getMemberCount(String channelID, byte channelType) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || channelID == null) return 0;
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM channel_members WHERE channel_id=? AND channel_type=?",
                new String[]{channelID, String.valueOf(channelType)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public List<WKChannelMember> getMembers(String channelID, byte channelType) {
        List<WKChannelMember> members = new ArrayList<>();
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || channelID == null) return members;
        try (Cursor c = db.rawQuery("SELECT member_uid FROM channel_members WHERE channel_id=? AND channel_type=?",
                new String[]{channelID, String.valueOf(channelType)})) {
            while (c.moveToNext()) members.add(new WKChannelMember(channelID, channelType, c.getString(0)));
        }
        return members;
    }

    public void save(List<WKChannelMember> members) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || members == null) return;
        for (WKChannelMember m : members) {
            ContentValues cv = new ContentValues();
            cv.put("channel_id", m.channelID);
            cv.put("channel_type", m.channelType);
            cv.put("member_uid", m.memberUID);
            db.insertWithOnConflict("channel_members", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
