// Stand-in for TPNS's pass-through message handed to XGPushBaseReceiver.onTextMessage.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String title;
    private final String content;
    private final String customContent;
    private final long msgId;
    private final int pushChannel;

    public XGPushTextMessage(String title, String content, String customContent, long msgId, int pushChannel) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.msgId = msgId;
        this.pushChannel = pushChannel;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** JSON text of the extra fields. */
    public String getCustomContent() {
        return customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getPushChannel() {
        return pushChannel;
    }
}
