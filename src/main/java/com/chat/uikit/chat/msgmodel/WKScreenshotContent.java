/*
 * Marks a screenshot notice with content type 20 and has no fields of its own. It overrides
 * neither encodeMsg nor decodeMsg, and parcels only what the superclass writes.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xinbida.wukongim.msgmodel.WKMessageContent;

/**
 * 截屏提示消息 contentType = 20。无字段：谁截的屏由消息的 fromUID 决定。
 */
public class WKScreenshotContent extends WKMessageContent {

    public WKScreenshotContent() {
        this.type = 20;
    }

    protected WKScreenshotContent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<WKScreenshotContent> CREATOR = new Parcelable.Creator<WKScreenshotContent>() {
        @Override
        public WKScreenshotContent createFromParcel(Parcel in) {
            return new WKScreenshotContent(in);
        }

        @Override
        public WKScreenshotContent[] newArray(int size) {
            return new WKScreenshotContent[size];
        }
    };
}
