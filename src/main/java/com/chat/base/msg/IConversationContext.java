package com.chat.base.msg;

import android.app.Activity;

import com.xinbida.wukongim.entity.WKChannel;

/**
 * What a chat screen offers to the rows and menus drawn inside it.
 */
public interface IConversationContext {
    Activity getChatActivity();

    WKChannel getChatChannelInfo();

    void hideSoftKeyboard();
}
