/*
 * Renders call-record chat messages as an icon and text inside a bubble, using the
 * chat_item_call_record layout. setData picks the icon from the call type and tints the icon and
 * text by message direction. resetCellBackground lets the base class reset the cell first, then
 * shapes the bubble from the previous and next messages.
 */
package com.chat.uikit.chat.provider

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKMsgBgType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.views.BubbleLayout
import com.chat.uikit.R
import com.chat.uikit.chat.msgmodel.WKCallRecordContent

class WKCallRecordProvider: WKChatBaseProvider() {
    // Message type of call records
    override fun getItemViewType(): Int = 21

    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View =
        LayoutInflater.from(context).inflate(R.layout.chat_item_call_record, parentView, false)

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType,
    ) {
        val content = uiChatMsgItemEntity.wkMsg?.baseContentMsgModel as? WKCallRecordContent
        val iconIv = parentView.findViewById<ImageView>(R.id.iconIv)
        val contentTv = parentView.findViewById<TextView>(R.id.contentTv)
        // If the content is missing or is not a WKCallRecordContent, the safe cast gives null and
        // the views are left unchanged.
        if (content == null || iconIv == null || contentTv == null) {return}
        // A callType of 1 selects the video icon; any other value shows the voice icon.
        iconIv.setImageResource(
            if (content.callType == 1) R.mipmap.chat_calls_video else R.mipmap.chat_calls_voice
        )
        // Sent messages use chat_send_text_no02 and every other direction uses receive_text_color,
        // and the same colour tints both the icon and the text.
        val tintColor = ContextCompat.getColor(
            context,
            if (from == WKChatIteMsgFromType.SEND) R.color.chat_send_text_no02 else R.color.receive_text_color
        )
        iconIv.imageTintList = ColorStateList.valueOf(tintColor)
        contentTv.setTextColor(tintColor)
        contentTv.text = content.displayContent
    }

    override fun resetCellBackground(
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType,
    ) {
        super.resetCellBackground(parentView, uiChatMsgItemEntity, from)
        // Without the bubble view, only the base-class reset applies.
        val contentTvLayout = parentView.findViewById<BubbleLayout>(R.id.contentTvLayout) ?: return
        val bgType: WKMsgBgType = getMsgBgType(
            uiChatMsgItemEntity.previousMsg,
            uiChatMsgItemEntity.wkMsg,
            uiChatMsgItemEntity.nextMsg,
        )
        // 21 matches the message type returned by getItemViewType.
        contentTvLayout.setAll(bgType, from, 21)
    }

}
