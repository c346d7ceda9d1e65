/*
 * Models a red-packet chat message of content type 2002 that carries id, scope, kind, count,
 * greeting, sender, status and expiry. decodeMsg and encodeMsg map the fields to snake_case JSON
 * keys, and the Parcel pair copies them between components. Both the bubble text and the search
 * word are the bracketed 红包 prefix followed by the greeting.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天红包消息 contentType = 2002
 * 客户端展示形态：气泡内容 "[红包] {greeting}"。
 */
public class WKRedPacketContent extends WKMessageContent {
    public String packetId;
    public String scope;
    public String packetType;
    public int count;
    public String greeting;
    public String senderUid;
    public String senderName;
    public String status;
    /**
     * Filled from expires_at by decodeMsg and kept across parcelling; it is 0 when the key is
     * absent.
     */
    public long expiresAt;

    public WKRedPacketContent() {
        this.type = 2002;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("packet_id", packetId);
            jsonObject.put("scope", scope);
            jsonObject.put("packet_type", packetType);
            jsonObject.put("count", count);
            jsonObject.put("greeting", greeting);
            jsonObject.put("sender_uid", senderUid);
            jsonObject.put("sender_name", senderName);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        // A payload nested under data is preferred, otherwise the object itself is read. Missing
        // keys become empty strings and 0, not null.
        JSONObject source = jsonObject.optJSONObject("data");
        if (source == null) source = jsonObject;
        packetId = source.optString("packet_id");
        scope = source.optString("scope");
        packetType = source.optString("packet_type");
        count = source.optInt("count");
        greeting = source.optString("greeting");
        senderUid = source.optString("sender_uid");
        senderName = source.optString("sender_name");
        status = source.optString("status");
        expiresAt = source.optLong("expires_at");
        return this;
    }

    @Override
    public String getDisplayContent() {
        // A null greeting yields only the prefix; after decodeMsg the greeting is at worst empty.
        return "[红包] " + (greeting != null ? greeting : "");
    }

    @Override
    public String getSearchableWord() {
        // Reusing the display text lets message search match on the greeting.
        return getDisplayContent();
    }

    protected WKRedPacketContent(Parcel in) {
        // Reads happen after the base state in exactly writeToParcel's order; add new fields at
        // the same position in both methods.
        super(in);
        packetId = in.readString();
        scope = in.readString();
        packetType = in.readString();
        count = in.readInt();
        greeting = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
        status = in.readString();
        expiresAt = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packetId);
        dest.writeString(scope);
        dest.writeString(packetType);
        dest.writeInt(count);
        dest.writeString(greeting);
        dest.writeString(senderUid);
        dest.writeString(senderName);
        dest.writeString(status);
        dest.writeLong(expiresAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WKRedPacketContent> CREATOR = new Parcelable.Creator<WKRedPacketContent>() {
        @Override
        public WKRedPacketContent createFromParcel(Parcel in) {
            return new WKRedPacketContent(in);
        }

        @Override
        public WKRedPacketContent[] newArray(int size) {
            return new WKRedPacketContent[size];
        }
    };
}
