/*
 * Carries a location message: the constructor fixes type 6, latitude, longitude and address go
 * through JSON for the SDK, and the Parcel pair copies the same three fields in a fixed order.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

/**
 * 位置消息 contentType = 6。payload: latitude, longitude, address。
 */
public class WKLocationContent extends WKMessageContent {
    public double latitude;
    public double longitude;
    public String address;

    public WKLocationContent() {
        this.type = 6;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            // put rejects NaN or infinite doubles with JSONException; the catch then returns only
            // the keys put so far, so a NaN latitude gives an empty payload.
            o.put("latitude", latitude);
            o.put("longitude", longitude);
            o.put("address", address);
        } catch (Exception ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing coordinates decode as 0, which looks the same as a real point at 0,0.
            latitude = jsonObject.optDouble("latitude", 0);
            longitude = jsonObject.optDouble("longitude", 0);
            address = jsonObject.optString("address");
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        return "[位置] " + (address == null ? "" : address);
    }

    protected WKLocationContent(Parcel in) {
        // Field order must match writeToParcel: latitude, longitude, address.
        super(in);
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
    }

    public static final Parcelable.Creator<WKLocationContent> CREATOR = new Parcelable.Creator<WKLocationContent>() {
        @Override
        public WKLocationContent createFromParcel(Parcel in) {
            return new WKLocationContent(in);
        }

        @Override
        public WKLocationContent[] newArray(int size) {
            return new WKLocationContent[size];
        }
    };
}
