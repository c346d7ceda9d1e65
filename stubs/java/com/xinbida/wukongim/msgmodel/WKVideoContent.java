// Stand-in for the IM SDK's video message content (type 5): payload {"url", "cover", "second"};
// localPath and coverLocalPath stay on this device.
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class WKVideoContent extends WKMessageContent {
    public String url;
    public String cover;
    public String localPath;
    public String coverLocalPath;
    /** Duration in seconds. */
    public long second;

    public WKVideoContent() {
        this.type = 5;
    }

    protected WKVideoContent(Parcel in) {
        super(in);
        url = in.readString();
        cover = in.readString();
        localPath = in.readString();
        coverLocalPath = in.readString();
        second = in.readLong();
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            o.put("url", url);
            o.put("cover", cover);
            o.put("second", second);
        } catch (JSONException ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            url = jsonObject.optString("url");
            cover = jsonObject.optString("cover");
            second = jsonObject.optLong("second");
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        return "[视频]";
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeString(localPath);
        dest.writeString(coverLocalPath);
        dest.writeLong(second);
    }

    public static final Creator<WKVideoContent> CREATOR = new Creator<WKVideoContent>() {
        @Override
        public WKVideoContent createFromParcel(Parcel in) {
            return new WKVideoContent(in);
        }

        @Override
        public WKVideoContent[] newArray(int size) {
            return new WKVideoContent[size];
        }
    };
}
