// Stand-in for the IM SDK's message manager: content-type registry and decoding, the per-user
// message table (store, look up, search, delete), sending over the IM link, and the new-message
// and refresh listeners.
package com.xinbida.wukongim.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.db.WKDBHelper;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.interfaces.INewMsgListener;
import com.xinbida.wukongim.interfaces.IRefreshMsg;
import com.xinbida.wukongim.message.WKConnection;
import com.xinbida.wukongim.msgmodel.WKImageContent;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MsgManager {
    private static final String[] COLS = {"client_msg_no", "message_id", "message_seq", "order_seq",
            "channel_id", "channel_type", "from_uid", "type", "content", "timestamp", "status"};

    private final Map<Integer, Class<? extends WKMessageContent>> contentTypes = new ConcurrentHashMap<>();
    private final Map<String, INewMsgListener> newMsgListeners = new LinkedHashMap<>();
    private final Map<String, IRefreshMsg> refreshListeners = new LinkedHashMap<>();

    public MsgManager() {
        registerContentMsg(WKTextContent.class);
        registerContentMsg(WKImageContent.class);
        registerContentMsg(WKVideoContent.class);
    }

    /** Registers a content class under the type its no-argument constructor sets. */
    public void registerContentMsg(Class<? extends WKMessageContent> clazz) {
        try {
            WKMessageContent probe = clazz.getDeclaredConstructor().newInstance();
            contentTypes.put(probe.type, clazz);
        } catch (Exception e) {
            throw new IllegalArgumentException("content class needs a public no-argument constructor: " + clazz, e);
        }
    }

    /** Decodes a payload into a new instance of the class registered for type (null when none). */
    public WKMessageContent getMsgContentModel(int type, JSONObject payload) {
        Class<? extends WKMessageContent> clazz = contentTypes.get(type);
        if (clazz == null || payload == null) return null;
        try {
            WKMessageContent model = clazz.getDeclaredConstructor().newInstance();
            WKMessageContent decoded = model.decodeMsg(payload);
            return decoded != null ? decoded : model;
        } catch (Exception e) {
            return null;
        }
    }

    /* -------------------- listeners -------------------- */

    public void addOnNewMsgListener(String key, INewMsgListener listener) {
        synchronized (newMsgListeners) {
            newMsgListeners.put(key, listener);
        }
    }

    public void removeNewMsgListener(String key) {
        synchronized (newMsgListeners) {
            newMsgListeners.remove(key);
        }
    }

    public void addOnRefreshMsgListener(String key, IRefreshMsg listener) {
        synchronized (refreshListeners) {
            refreshListeners.put(key, listener);
        }
    }

    public void removeRefreshMsgListener(String key) {
        synchronized (refreshListeners) {
            refreshListeners.remove(key);
        }
    }

    private static <T> List<T> snapshot(Map<String, T> map) {
        synchronized (map) {
            return new ArrayList<>(map.values());
        }
    }

    private void fireRefresh(WKMsg msg) {
        if (msg == null) return;
        WKIM.runOnMainThread(() -> {
            for (IRefreshMsg l : snapshot(refreshListeners)) l.onRefresh(msg);
        });
    }

    /* -------------------- queries -------------------- */

    public WKMsg getWithMessageID(String messageID) {
        if (TextUtils.isEmpty(messageID)) return null;
        return queryOne("message_id=?", new String[]{messageID});
    }

    public WKMsg getWithClientMsgNO(String clientMsgNO) {
        if (TextUtils.isEmpty(clientMsgNO)) return null;
        return queryOne("client_msg_no=?", new String[]{clientMsgNO});
    }

    /**
     * Sort key for a message: messageSeq * 1000 for a server message, else one past the highest
     * key stored in the channel (so a local-only message goes last).
     */
    public long getMessageOrderSeq(long messageSeq, String channelID, byte channelType) {
        if (messageSeq > 0) return messageSeq * 1000L;
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null) return 1;
        try (Cursor c = db.rawQuery("SELECT MAX(order_seq) FROM message WHERE channel_id=? AND channel_type=?",
                new String[]{str(channelID), String.valueOf(channelType)})) {
            long max = c.moveToFirst() ? c.getLong(0) : 0;
            return max + 1;
        }
    }

    public int getMaxMessageSeqWithChannel(String channelID, byte channelType) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null) return 0;
        try (Cursor c = db.rawQuery("SELECT MAX(message_seq) FROM message WHERE channel_id=? AND channel_type=?",
                new String[]{str(channelID), String.valueOf(channelType)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * Messages of the channel whose type is one of contentTypes, newest first, older than
     * oldestOrderSeq (0 = from the newest), at most limit.
     */
    public List<WKMsg> searchMsgWithChannelAndContentTypes(String channelID, byte channelType, long oldestOrderSeq,
                                                           int limit, int[] contentTypes) {
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("channel_id=? AND channel_type=?");
        args.add(str(channelID));
        args.add(String.valueOf(channelType));
        if (oldestOrderSeq > 0) {
            where.append(" AND order_seq<?");
            args.add(String.valueOf(oldestOrderSeq));
        }
        if (contentTypes != null && contentTypes.length > 0) {
            where.append(" AND type IN (");
            for (int i = 0; i < contentTypes.length; i++) {
                where.append(i == 0 ? "?" : ",?");
                args.add(String.valueOf(contentTypes[i]));
            }
            where.append(")");
        }
        return query(where.toString(), args.toArray(new String[0]), "order_seq DESC", String.valueOf(limit));
    }

    /**
     * A page of the channel's history in display order (oldest first): the limit messages just
     * before oldestOrderSeq (0 = the newest page).
     */
    public List<WKMsg> getMessages(String channelID, byte channelType, long oldestOrderSeq, int limit) {
        List<WKMsg> list = searchMsgWithChannelAndContentTypes(channelID, channelType, oldestOrderSeq, limit, null);
        Collections.reverse(list);
        return list;
    }

    /* -------------------- local writes -------------------- */

    /**
     * Stores a message that is not sent (a local tip or record), updates its conversation and tells
     * the refresh listeners.
     */
    public void saveAndUpdateConversationMsg(WKMsg msg, boolean addRedDots) {
        if (msg == null || WKDBHelper.currentDb() == null) return;
        if (TextUtils.isEmpty(msg.clientMsgNO)) msg.clientMsgNO = newClientMsgNO();
        if (msg.baseContentMsgModel == null) msg.baseContentMsgModel = decode(msg.type, msg.content);
        if (msg.orderSeq == 0) msg.orderSeq = getMessageOrderSeq(msg.messageSeq, msg.channelID, msg.channelType);
        save(msg);
        updateConversation(msg, addRedDots ? 1 : 0);
        fireRefresh(msg);
    }

    public void deleteWithClientMsgNO(String clientMsgNO) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || TextUtils.isEmpty(clientMsgNO)) return;
        db.delete("message", "client_msg_no=?", new String[]{clientMsgNO});
    }

    /* -------------------- sending -------------------- */

    public void send(WKMessageContent content, WKChannel channel) {
        sendWithOptions(content, channel, new WKSendOptions());
    }

    public void sendWithOptions(WKMessageContent content, WKChannel channel, WKSendOptions options) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.baseContentMsgModel = content;
        msg.type = content.type;
        sendMessage(msg);
    }

    /**
     * Stores the message as sending (status 0) and sends it; a message that already has a
     * clientMsgNO (a resend) replaces its row. Its status becomes 1 or 2 when the server answers,
     * or 2 when there is no link or the link is lost first.
     */
    public void sendMessage(WKMsg msg) {
        if (msg == null || WKDBHelper.currentDb() == null) return;
        if (TextUtils.isEmpty(msg.clientMsgNO)) msg.clientMsgNO = newClientMsgNO();
        if (TextUtils.isEmpty(msg.fromUID)) msg.fromUID = WKIM.getInstance().getUid();
        JSONObject payload = null;
        try {
            if (msg.baseContentMsgModel != null) {
                msg.type = msg.baseContentMsgModel.type;
                payload = msg.baseContentMsgModel.encodeMsg();
            } else if (!TextUtils.isEmpty(msg.content)) {
                payload = new JSONObject(msg.content);
                msg.baseContentMsgModel = getMsgContentModel(msg.type, payload);
            }
            if (payload == null) payload = new JSONObject();
            payload.put("type", msg.type);
        } catch (Exception e) {
            payload = new JSONObject();
        }
        msg.content = payload.toString();
        if (msg.timestamp == 0) msg.timestamp = System.currentTimeMillis() / 1000;
        if (msg.orderSeq == 0) msg.orderSeq = getMessageOrderSeq(0, msg.channelID, msg.channelType);
        msg.status = 0;
        save(msg);
        updateConversation(msg, 0);
        fireRefresh(msg);
        if (!WKConnection.getInstance().send(msg.clientMsgNO, msg.channelID, msg.channelType, payload)) {
            onSendFailed(msg.clientMsgNO);
        }
    }

    /* -------------------- called by the link (WKConnection) -------------------- */

    /** The server answered a send: reason 1 = accepted. */
    public void onSendAck(String clientMsgNO, String messageID, int messageSeq, long timestamp, int reason) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        WKMsg msg = getWithClientMsgNO(clientMsgNO);
        if (db == null || msg == null) return;
        msg.status = reason == 1 ? 1 : 2;
        if (reason == 1) {
            msg.messageID = messageID;
            msg.messageSeq = messageSeq;
            if (messageSeq > 0) msg.orderSeq = messageSeq * 1000L;
            if (timestamp > 0) msg.timestamp = timestamp;
        }
        save(msg);
        fireRefresh(msg);
    }

    /** A message still sending when the link went away (or could not be sent) becomes failed. */
    public void onSendFailed(String clientMsgNO) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null) return;
        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        int n = db.update("message", cv, "client_msg_no=? AND status=0", new String[]{str(clientMsgNO)});
        if (n > 0) fireRefresh(getWithClientMsgNO(clientMsgNO));
    }

    /** A message the server delivered: stored, decoded and handed to the new-message listeners. */
    public void onReceived(JSONObject recv) {
        if (WKDBHelper.currentDb() == null) return;
        JSONObject payload = recv.optJSONObject("payload");
        if (payload == null) payload = new JSONObject();
        WKMsg msg = new WKMsg();
        msg.messageID = recv.optString("message_id");
        msg.messageSeq = recv.optInt("message_seq");
        msg.clientMsgNO = recv.optString("client_msg_no");
        if (TextUtils.isEmpty(msg.clientMsgNO)) msg.clientMsgNO = newClientMsgNO();
        msg.fromUID = recv.optString("from_uid");
        msg.channelID = recv.optString("channel_id");
        msg.channelType = (byte) recv.optInt("channel_type");
        msg.timestamp = recv.optLong("timestamp");
        msg.type = payload.optInt("type");
        msg.content = payload.toString();
        msg.baseContentMsgModel = getMsgContentModel(msg.type, payload);
        msg.status = 1;
        msg.orderSeq = getMessageOrderSeq(msg.messageSeq, msg.channelID, msg.channelType);
        // The same message seen again (e.g. one this user sent from another device) only updates.
        boolean known = getWithClientMsgNO(msg.clientMsgNO) != null;
        save(msg);
        if (known) {
            fireRefresh(msg);
            return;
        }
        boolean fromOther = !TextUtils.equals(msg.fromUID, WKIM.getInstance().getUid());
        updateConversation(msg, fromOther ? 1 : 0);
        List<WKMsg> list = Collections.singletonList(msg);
        WKIM.runOnMainThread(() -> {
            for (INewMsgListener l : snapshot(newMsgListeners)) l.newMsg(list);
        });
    }

    /* -------------------- rows -------------------- */

    private void save(WKMsg msg) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null) return;
        ContentValues cv = new ContentValues();
        cv.put("client_msg_no", msg.clientMsgNO);
        cv.put("message_id", msg.messageID);
        cv.put("message_seq", msg.messageSeq);
        cv.put("order_seq", msg.orderSeq);
        cv.put("channel_id", msg.channelID);
        cv.put("channel_type", msg.channelType);
        cv.put("from_uid", msg.fromUID);
        cv.put("type", msg.type);
        cv.put("content", msg.content);
        cv.put("timestamp", msg.timestamp);
        cv.put("status", msg.status);
        if (db.update("message", cv, "client_msg_no=?", new String[]{msg.clientMsgNO}) == 0) {
            db.insert("message", null, cv);
        }
    }

    private void updateConversation(WKMsg msg, int addUnread) {
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null || TextUtils.isEmpty(msg.channelID)) return;
        Object[] key = {msg.channelID, msg.channelType};
        db.execSQL("INSERT OR IGNORE INTO conversation (channel_id, channel_type, unread_count) VALUES (?, ?, 0)", key);
        db.execSQL("UPDATE conversation SET last_client_msg_no=?, last_msg_timestamp=?, unread_count=unread_count+?"
                        + " WHERE channel_id=? AND channel_type=?",
                new Object[]{msg.clientMsgNO, msg.timestamp, addUnread, msg.channelID, msg.channelType});
    }

    private WKMsg queryOne(String where, String[] args) {
        List<WKMsg> list = query(where, args, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<WKMsg> query(String where, String[] args, String orderBy, String limit) {
        List<WKMsg> list = new ArrayList<>();
        SQLiteDatabase db = WKDBHelper.currentDb();
        if (db == null) return list;
        try (Cursor c = db.query("message", COLS, where, args, null, null, orderBy, limit)) {
            while (c.moveToNext()) {
                WKMsg m = new WKMsg();
                m.clientMsgNO = c.getString(0);
                m.messageID = c.getString(1);
                m.messageSeq = c.getInt(2);
                m.orderSeq = c.getLong(3);
                m.channelID = c.getString(4);
                m.channelType = (byte) c.getInt(5);
                m.fromUID = c.getString(6);
                m.type = c.getInt(7);
                m.content = c.getString(8);
                m.timestamp = c.getLong(9);
                m.status = c.getInt(10);
                m.baseContentMsgModel = decode(m.type, m.content);
                list.add(m);
            }
        }
        return list;
    }

    private WKMessageContent decode(int type, String content) {
        if (TextUtils.isEmpty(content)) return null;
        try {
            return getMsgContentModel(type, new JSONObject(content));
        } catch (Exception e) {
            return null;
        }
    }

    private static String newClientMsgNO() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }
}
