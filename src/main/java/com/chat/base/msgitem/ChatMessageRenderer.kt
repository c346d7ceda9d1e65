/*
 * Works out how a chat message row is laid out. fromType reads the sender to choose the direction,
 * and isBubble decides whether the message is drawn in a bubble. rowGeometry turns a direction,
 * such as the one fromType returns, into gravity and margins based on the channel type.
 */
package com.chat.base.msgitem

import android.text.TextUtils
import android.view.Gravity
import com.chat.base.config.WKConfig
import com.chat.base.endpoint.EndpointManager
import com.xinbida.wukongim.entity.WKChannelType
import com.xinbida.wukongim.entity.WKMsg

// 消息行方向、气泡与行边距判定的集中实现（视图层）。
object ChatMessageRenderer {

    /**
     * 行方向：发送或接收；消息为空时为系统消息。
     */
    fun fromType(wkMsg: WKMsg?): WKChatIteMsgFromType {
        if (wkMsg == null) return WKChatIteMsgFromType.SYSTEM
        // A message counts as sent only when fromUID is non-empty and matches the logged-in uid
        // from WKConfig, so an empty fromUID always gives RECEIVED.
        return if (!TextUtils.isEmpty(wkMsg.fromUID) && wkMsg.fromUID == WKConfig.getInstance().uid) {
            WKChatIteMsgFromType.SEND
        } else {
            WKChatIteMsgFromType.RECEIVED
        }
    }

    /** 是否以气泡渲染：端点声明需要气泡、属于内置气泡类型或没有对应 Provider 时为气泡。 */
    fun isBubble(msgType: Int, isShowPinnedMessage: Boolean): Boolean {
        // If any chat_show_bubble endpoint returns true, bubble mode wins before the fixed type
        // list is checked; a null or non-true result falls through.
        if (EndpointManager.getInstance().invokes("chat_show_bubble", msgType)?.any { it == true } == true) return true
        if (msgType == -4
            || msgType == -3
            || msgType == 1
            || msgType == 4
            || msgType == 7
            || msgType == 11
            || msgType == 21
            || msgType == 97) return true
        // For any other type, it is a bubble only when no provider is registered, using the pinned
        // registry when isShowPinnedMessage is set.
        return WKMsgItemViewManager.getInstance().let {
            if (isShowPinnedMessage) it.getPinnedItemProvider(msgType) else it.getItemProvider(msgType)
        } == null
    }

    /** 卡片类消息的最大宽度（dp），-1 表示不限制。 */
    fun cardMaxWidthDp(msgType: Int): Int = when (msgType) {
        5,
        6,
        8 -> 220
        else -> -1
    }

    /** 行的对齐方式与左右边距（dp）。 */
    data class RowGeometry(val gravity: Int, val leftMarginDp: Float, val rightMarginDp: Float)

    /** 行几何：发送行右对齐；接收行左对齐，channelType 为 1 时左边距为 0，其余留 50dp。 */
    fun rowGeometry(from: WKChatIteMsgFromType, channelType: Byte, isBubble: Boolean): RowGeometry {
        return when {
            // A sent row keeps 55dp on the left, so for example a PERSONAL received row gets 0dp
            // left and 55dp right.
            from == WKChatIteMsgFromType.SEND ->
                RowGeometry(Gravity.END, 55f, 0f)
            channelType == WKChannelType.PERSONAL ->
                RowGeometry(Gravity.START, 0f, 55f)
            else -> RowGeometry(Gravity.START, 50f, 55f)
        }
    }
}
