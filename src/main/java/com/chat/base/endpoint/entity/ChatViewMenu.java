package com.chat.base.endpoint.entity;

import android.app.Activity;

/**
 * Asks the chat module to open a channel's chat ("chat_show_chat_view").
 */
public class ChatViewMenu {
    public final Activity activity;
    public final String channelID;
    public final byte channelType;
    /** Order seq of the message to show first; 0 opens at the newest. */
    public final long tipsOrderSeq;
    /** True to open the chat in a new task. */
    public final boolean isNewTask;

    public ChatViewMenu(Activity activity, String channelID, byte channelType, long tipsOrderSeq, boolean isNewTask) {
        this.activity = activity;
        this.channelID = channelID;
        this.channelType = channelType;
        this.tipsOrderSeq = tipsOrderSeq;
        this.isNewTask = isNewTask;
    }
}
