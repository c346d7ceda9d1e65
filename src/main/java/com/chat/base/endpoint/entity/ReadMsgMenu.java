/*
 * Holds one channel's id and type with the ids of its read messages. The list is stored as passed,
 * so later changes by the caller show through getMsgIds.
 */
package com.chat.base.endpoint.entity;

import java.util.List;

/**
 * Messages of one channel the user has read, to be reported ("read_msg").
 */
public class ReadMsgMenu {
    private final String channelID;
    private final byte channelType;
    private final List<String> msgIds;

    public ReadMsgMenu(String channelID, byte channelType, List<String> msgIds) {
        this.channelID = channelID;
        this.channelType = channelType;
        this.msgIds = msgIds;
    }

    public String getChannelID() {
        return channelID;
    }

    public byte getChannelType() {
        return channelType;
    }

    public List<String> getMsgIds() {
        return msgIds;
    }
}
