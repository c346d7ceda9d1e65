// Stand-in for the IM SDK's message content base class: a Parcelable payload with a content type
// number; subclasses turn their fields into the payload JSON (encodeMsg) and back (decodeMsg).
package com.xinbida.wukongim.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WKMessageContent implements Parcelable {
    /** Content type; the SDK adds it to the payload as "type" and decodes by it. */
    public int type;

    public WKMessageContent() {
    }

    protected WKMessageContent(Parcel in) {
        type = in.readInt();
    }

    /** The content's fields as payload JSON (without "type"). */
    public JSONObject encodeMsg() {
        return new JSONObject();
    }

    /** Fills the fields from payload JSON and returns this content. */
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        return this;
    }

    public String getDisplayContent() {
        return "";
    }

    public String getSearchableWord() {
        return getDisplayContent();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WKMessageContent> CREATOR = new Creator<WKMessageContent>() {
        @Override
        public WKMessageContent createFromParcel(Parcel in) {
            return new WKMessageContent(in);
        }

        @Override
        public WKMessageContent[] newArray(int size) {
            return new WKMessageContent[size];
        }
    };
}
