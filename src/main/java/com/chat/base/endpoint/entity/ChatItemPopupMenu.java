/*
 * Holds one long-press menu entry for a chat message. WKChatBaseProvider.addLongClick shows its
 * text as a popup item and calls its click callback on tap.
 */
package com.chat.base.endpoint.entity;

import com.chat.base.msg.IConversationContext;
import com.xinbida.wukongim.entity.WKMsg;

/**
 * One item a module adds to a chat message's long-press menu.
 */
public class ChatItemPopupMenu {
    public final int imageResource;
    public final String text;
    public final IPopupItemClick iPopupItemClick;

    public ChatItemPopupMenu(int imageResource, String text, IPopupItemClick iPopupItemClick) {
        this.imageResource = imageResource;
        this.text = text;
        this.iPopupItemClick = iPopupItemClick;
    }

    public interface IPopupItemClick {
        /**
         * The conversation context is null when the row's provider has no adapter attached.
         */
        void onClick(WKMsg msg, IConversationContext iConversationContext);
    }
}
