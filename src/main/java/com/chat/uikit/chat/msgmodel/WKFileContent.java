/*
 * Describes a file message for the IM SDK. The constructor fixes content type 8, and encodeMsg and
 * decodeMsg move name, size and url through JSON. The Parcel constructor and writeToParcel copy
 * those fields plus localPath in one fixed order.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

/**
 * 文件消息 contentType = 8。payload: name, size, url；localPath 只在本机。
 */
public class WKFileContent extends WKMessageContent {
    public String name;
    public long size;
    public String url;
    public String localPath;

    public WKFileContent() {
        this.type = 8;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            // Android's JSONObject.put drops the key when the value is null, so a missing name or
            // url is simply absent from the payload.
            o.put("name", name);
            o.put("size", size);
            o.put("url", url);
        } catch (Exception ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Absent keys leave name and url as empty strings and size as 0; localPath is never
            // touched here.
            name = jsonObject.optString("name");
            size = jsonObject.optLong("size");
            url = jsonObject.optString("url");
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        return "[文件] " + (name == null ? "" : name);
    }

    protected WKFileContent(Parcel in) {
        // Reads must follow writeToParcel's order exactly after super: name, size, url, localPath.
        super(in);
        name = in.readString();
        size = in.readLong();
        url = in.readString();
        localPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeLong(size);
        dest.writeString(url);
        dest.writeString(localPath);
    }

    public static final Parcelable.Creator<WKFileContent> CREATOR = new Parcelable.Creator<WKFileContent>() {
        @Override
        public WKFileContent createFromParcel(Parcel in) {
            return new WKFileContent(in);
        }

        @Override
        public WKFileContent[] newArray(int size) {
            return new WKFileContent[size];
        }
    };
}
