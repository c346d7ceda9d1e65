package com.chat.base.msgitem;

/**
 * Direction of a chat row: sent by the logged-in user, received, or a centred system row.
 */
public enum WKChatIteMsgFromType {
    SEND, RECEIVED, SYSTEM
}
