package com.chat.base.endpoint.entity;

import com.chat.base.msg.IConversationContext;

/**
 * Asks the call module to call the person of the open chat ("wk_p2p_call").
 */
public class RTCMenu {
    public IConversationContext iConversationContext;
    /** The call type the call module defines (audio or video). */
    public int callType;

    public RTCMenu(IConversationContext iConversationContext, int callType) {
        this.iConversationContext = iConversationContext;
        this.callType = callType;
    }
}
