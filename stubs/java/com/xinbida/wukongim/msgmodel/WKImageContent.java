// Stand-in for the IM SDK's image message content (type 2): payload {"url", "width", "height"};
// localPath stays on this device.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class WKImageContent extends WKMessageContent {
    public String url;
    public String localPath;
    public int width;
    public int height;

    public WKImageContent() {
        this.type = 2;
    }

    protected WKImageContent(Parcel in) {
        super(in);
        url = in.readString();
        localPath = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            o.put("url", url);
            o.put("width", width);
            o.put("height", height);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            url = jsonObject.optString("url");
            width = jsonObject.optInt("width");
            height = jsonObject.optInt("height");
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        return "[图片]";
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<WKImageContent> CREATOR = new Creator<WKImageContent>() {
        @Override
        public WKImageContent createFromParcel(Parcel in) {
            return new WKImageContent(in);
        }

        @Override
        public WKImageContent[] newArray(int size) {
            return new WKImageContent[size];
        }
    };
}
