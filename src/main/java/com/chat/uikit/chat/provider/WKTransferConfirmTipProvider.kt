/*
 * Shows a transfer-confirmation tip as one line of system-style highlighted text. convert first
 * takes displayContent from the message's already-decoded model. If that is null or empty, it
 * parses the raw content JSON and decodes a fresh WKTransferConfirmTipContent. A JSON parse error
 * is only logged, and the tip then renders as empty text. setData is empty and getChatViewItem
 * returns null because everything is bound in convert.
 */
package com.chat.uikit.chat.provider

import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.ui.components.SystemMsgBackgroundColorSpan
import com.chat.base.utils.AndroidUtilities
import com.chat.uikit.R
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent
import org.json.JSONObject

/**
 * Description:转账确认系统提示
 */
class WKTransferConfirmTipProvider : WKChatBaseProvider() {
    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.chat_item_sensitive_words_layout
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
    }

    override fun convert(helper: BaseViewHolder, item: WKUIChatMsgItemEntity) {
        super.convert(helper, item)
        val contentTv: TextView = helper.getView(R.id.contentTv)
        // The safe cast yields null when the message is missing or its model is another type,
        // which sends control to the JSON fallback below.
        var displayText: String? =
            (item.wkMsg?.baseContentMsgModel as? WKTransferConfirmTipContent)?.displayContent
        if (displayText.isNullOrEmpty()) {
            val json = item.wkMsg?.content
            if (!json.isNullOrEmpty()) {
                try {
                    val obj = JSONObject(json)
                    // Decoding is tried only when the top-level object holds a nested "content"
                    // object; otherwise displayText keeps its null or empty value.
                    if (obj.optJSONObject("content") != null) {
                        val decoded = WKTransferConfirmTipContent()
                        decoded.decodeMsg(obj)
                        displayText = decoded.displayContent
                    }
                } catch (e: Exception) {
                    // Malformed JSON does not break the list bind; the stack trace is printed and
                    // the cell shows empty text.
                    e.printStackTrace()
                }
            }
        }
        // A null result becomes an empty string, so SpannableString always receives a value.
        val text = displayText.orEmpty()
        val spannableString = SpannableString(text)

        // The background span is added only to non-empty text, so an empty tip leaves the TextView
        // blank with no pill behind it.
        if (spannableString.isNotEmpty()) {
            spannableString.setSpan(
                SystemMsgBackgroundColorSpan(
                    ContextCompat.getColor(context, R.color.colorSystemBg),
                    AndroidUtilities.dp(5f),
                    AndroidUtilities.dp(10f)
                ), 0, spannableString.length, 0
            )
        }
        contentTv.text = spannableString
    }

    override fun getItemViewType(): Int {
        // This is the view type the adapter uses to route items to this provider.
        return 2004
    }
}
