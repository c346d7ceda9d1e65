// Stand-in for the IM SDK's message record: one row of the per-user message table, with its
// decoded content (baseContentMsgModel) and the raw payload JSON (content).
package com.xinbida.wukongim.entity;

import android.text.TextUtils;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

public class WKMsg {
    /** Server message id ("" until the server acknowledged the message). */
    public String messageID;
    /** Client-made unique number; the key of the local row. */
    public String clientMsgNO;
    /** Server sequence within the channel (0 until acknowledged, or for local-only messages). */
    public int messageSeq;
    /** Local sort key: messageSeq * 1000 for server messages, after the channel's last one for local ones. */
    public long orderSeq;
    public String channelID;
    public byte channelType;
    public String fromUID;
    /** Content type. */
    public int type;
    /** Payload JSON as text. */
    public String content;
    /** Seconds. */
    public long timestamp;
    /** 0 sending, 1 success, 2 failed. */
    public int status;
    public WKMessageContent baseContentMsgModel;

    private WKChannel from;

    public WKMsg() {
    }

    /** The sender's channel from the local channel table (null when it is not stored). */
    public WKChannel getFrom() {
        if (from == null && !TextUtils.isEmpty(fromUID)) {
            from = WKIM.getInstance().getChannelManager().getChannel(fromUID, WKChannelType.PERSONAL);
        }
        return from;
    }

    /** The channel the message goes to; this stand-in sends by channelID and channelType alone, so it keeps nothing. */
    public void setChannelInfo(WKChannel channelInfo) {
    }
}
