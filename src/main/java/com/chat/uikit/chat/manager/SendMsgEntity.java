package com.chat.uikit.chat.manager;

import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

/**
 * One message to send: its content, the channel it goes to and the send options.
 */
public class SendMsgEntity {
    public WKMessageContent messageContent;
    public WKChannel wkChannel;
    public WKSendOptions options;

    public SendMsgEntity(WKMessageContent messageContent, WKChannel wkChannel, WKSendOptions options) {
        this.messageContent = messageContent;
        this.wkChannel = wkChannel;
        this.options = options;
    }
}
