/*
 * Shows a centered system-style notice saying whether the screenshot was taken by the current user
 * or by the other party. The choice compares the message's sender UID with the logged-in UID from
 * WKConfig, and the text is wrapped in one rounded background span. All drawing happens in convert
 * on the layout from getLayoutId, so setData is empty and getChatViewItem returns null.
 */
package com.chat.uikit.chat.provider

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.config.WKConfig
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.ui.components.SystemMsgBackgroundColorSpan
import com.chat.base.utils.AndroidUtilities
import com.chat.uikit.R

/**
 * Description:截屏提示（自己 / 对方）
 */
class WKScreenshotProvider : WKChatBaseProvider() {
    override fun setData(adapterPosition: Int, parentView: View, uiChatMsgItemEntity: WKUIChatMsgItemEntity, from: WKChatIteMsgFromType) {
    }

    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View? {
        return null
    }

    override fun getLayoutId(): Int {
        // Reuses the sensitive-words layout; convert only needs it to contain a TextView with id
        // contentTv.
        return R.layout.chat_item_sensitive_words_layout
    }

    override fun convert(helper: BaseViewHolder, item: WKUIChatMsgItemEntity) {
        // The base binding runs first, and the text is set afterwards so it is what remains on
        // screen.
        super.convert(helper, item)
        val contentTv: TextView = helper.getView(R.id.contentTv)
        val uid = WKConfig.getInstance().uid

        // A missing message or sender UID counts as the other party, so the "other" string is
        // shown.
        val isMe = item.wkMsg != null && item.wkMsg.fromUID != null && item.wkMsg.fromUID == uid

        val title = (if (isMe) context.getString(R.string.flagship_screenshot_self) else context.getString(R.string.flagship_screenshot_other))

        // The shadow colour is 0, which is fully transparent, so no visible shadow is drawn behind
        // the text.
        contentTv.setShadowLayer(AndroidUtilities.dp(5f).toFloat(), 0f, 0f, 0)


        val spannableString = SpannableString(title)

        // The span covers the whole title, from 0 to its length, with no span flags.
        spannableString.setSpan(
            SystemMsgBackgroundColorSpan(
                ContextCompat.getColor(context, R.color.colorSystemBg),
                AndroidUtilities.dp(5f),
                AndroidUtilities.dp(10f)
            ), 0, title.length, 0
        )
        contentTv.text = spannableString
    }

    override fun getItemViewType(): Int {
        // This is the view type the adapter uses to route items to this provider.
        return 20
    }

}
