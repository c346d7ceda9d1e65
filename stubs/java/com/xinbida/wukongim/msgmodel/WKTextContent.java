// Stand-in for the IM SDK's text message content (type 1): payload {"content": text}.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class WKTextContent extends WKMessageContent {
    public String content;

    public WKTextContent() {
        this.type = 1;
    }

    public WKTextContent(String content) {
        this();
        this.content = content;
    }

    protected WKTextContent(Parcel in) {
        super(in);
        content = in.readString();
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            o.put("content", content);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) content = jsonObject.optString("content");
        return this;
    }

    @Override
    public String getDisplayContent() {
        return content == null ? "" : content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
    }

    public static final Creator<WKTextContent> CREATOR = new Creator<WKTextContent>() {
        @Override
        public WKTextContent createFromParcel(Parcel in) {
            return new WKTextContent(in);
        }

        @Override
        public WKTextContent[] newArray(int size) {
            return new WKTextContent[size];
        }
    };
}
