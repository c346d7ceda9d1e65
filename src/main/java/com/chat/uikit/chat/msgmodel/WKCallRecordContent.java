/*
 * Models a call-record chat message of content type 21. decodeMsg reads result, callType and
 * durationSec from a JSON object or from the object nested under content, and encodeMsg writes
 * them back under result, call_type and duration. getDisplayContent turns them into a localized
 * line; only results outside the six missed, rejected and cancelled codes reach the duration text
 * that formatDuration builds. The Parcel constructor and writeToParcel carry the same three fields
 * after the base class state.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

/**
 * 通话记录消息 contentType = 21。
 *
 * result 字段含方向后缀（outgoing / incoming），ended 表示通话已接通并结束，
 * 无法识别的 result 按 ended 展示。
 *
 * call_type：0=voice, 1=video
 * duration：秒，仅 ended 状态有效
 */
public class WKCallRecordContent extends WKMessageContent {
    public static final String RESULT_ENDED = "ended";
    public static final String RESULT_MISSED_OUTGOING = "missed_outgoing";
    public static final String RESULT_MISSED_INCOMING = "missed_incoming";
    public static final String RESULT_REJECTED_OUTGOING = "rejected_outgoing";
    public static final String RESULT_REJECTED_INCOMING = "rejected_incoming";
    public static final String RESULT_CANCELLED_OUTGOING = "cancelled_outgoing";
    public static final String RESULT_CANCELLED_INCOMING = "cancelled_incoming";

    /**
     * Defaults match the decode fallbacks, so a bare instance displays as an ended voice call
     * lasting 00:00.
     */
    public String result = RESULT_ENDED;
    public int callType = 0;
    public long durationSec = 0;

    public WKCallRecordContent() {
        this.type = 21;
    }

    public WKCallRecordContent(String result, int callType, long durationSec) {
        this.type = 21;
        this.result = result;
        this.callType = callType;
        this.durationSec = durationSec;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject payload = new JSONObject();
        // Keys are fixed and the values are a string, an int and a long, so put has no reason to
        // throw here; the object is returned either way.
        try {
            payload.put("result", result);
            payload.put("call_type", callType);
            payload.put("duration", durationSec);
        } catch (Exception ignored) {
        }
        return payload;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Accepts a wrapper whose payload sits under content as well as the bare payload;
            // missing keys fall back to ended, voice (0) and 0 seconds.
            JSONObject source = jsonObject.optJSONObject("content");
            if (source == null) source = jsonObject;
            result = source.optString("result", RESULT_ENDED);
            callType = source.optInt("call_type", 0);
            durationSec = source.optLong("duration", 0);
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        Context ctx = WKUIKitApplication.getInstance().getContext();
        // Each directional code maps to its own string without a duration; ended and any
        // unrecognised value fall through to the duration line.
        switch (result) {
            case RESULT_MISSED_OUTGOING:
                return ctx.getString(R.string.call_record_missed_outgoing);
            case RESULT_MISSED_INCOMING:
                return ctx.getString(R.string.call_record_missed_incoming);
            case RESULT_REJECTED_OUTGOING:
                return ctx.getString(R.string.call_record_rejected_outgoing);
            case RESULT_REJECTED_INCOMING:
                return ctx.getString(R.string.call_record_rejected_incoming);
            case RESULT_CANCELLED_OUTGOING:
                return ctx.getString(R.string.call_record_cancelled_outgoing);
            case RESULT_CANCELLED_INCOMING:
                return ctx.getString(R.string.call_record_cancelled_incoming);
            case RESULT_ENDED:
            default: {
                String durationStr = formatDuration(durationSec);
                // callType 1 selects the video wording and every other value selects voice, so 65
                // seconds of video fills the video string with 01:05.
                if (callType == 1) return ctx.getString(R.string.call_record_duration_video, durationStr);
                return ctx.getString(R.string.call_record_duration_voice, durationStr);
            }
        }
    }

    /** 格式化时长为 mm:ss 或 hh:mm:ss */
    public static String formatDuration(long sec) {
        // Negative durations are clamped, so the shortest output is 00:00.
        if (sec < 0) sec = 0;
        long h = sec / 3600;
        long m = (sec % 3600) / 60;
        long s = sec % 60;
        // Hours appear only when non-zero and are not padded: 3725 gives h=1, m=2, s=5 and prints
        // 1:02:05, while 65 prints 01:05.
        if (h > 0) {
            return String.format("%d:%02d:%02d", h, m, s);
        }
        return String.format("%02d:%02d", m, s);
    }

    @Override
    public String getSearchableWord() {
        // Call records contribute no text to message search.
        return "";
    }

    protected WKCallRecordContent(Parcel in) {
        // The base state is read first, then the three fields in the exact order writeToParcel
        // writes them; both orders must change together.
        super(in);
        result = in.readString();
        callType = in.readInt();
        durationSec = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(result);
        dest.writeInt(callType);
        dest.writeLong(durationSec);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WKCallRecordContent> CREATOR = new Parcelable.Creator<WKCallRecordContent>() {
        @Override
        public WKCallRecordContent createFromParcel(Parcel in) {
            return new WKCallRecordContent(in);
        }

        @Override
        public WKCallRecordContent[] newArray(int size) {
            return new WKCallRecordContent[size];
        }
    };
}
