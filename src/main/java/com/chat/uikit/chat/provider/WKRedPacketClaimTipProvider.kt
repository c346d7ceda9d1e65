/*
 * Renders a red packet claim notice as a system tip, reusing the sensitive-words row layout and
 * filling it entirely in convert. The text comes from the decoded content model when it is a
 * WKRedPacketClaimTipContent, otherwise from decoding the raw JSON content of the message. The
 * result is wrapped in the system message background span.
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
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent
import org.json.JSONObject

/**
 * 红包领取系统提示 provider
 */
class WKRedPacketClaimTipProvider : WKChatBaseProvider() {
    override fun getLayoutId(): Int {
        return R.layout.chat_item_sensitive_words_layout
    }

    override fun getChatViewItem(
        parentView: ViewGroup?,
        chatIteMsgFromType: WKChatIteMsgFromType?
    ): View? {
        return null
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View?,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity?,
        chatIteMsgFromType: WKChatIteMsgFromType?
    ) {
    }

    override fun getItemViewType(): Int {
        return 2003
    }

    override fun convert(helper: BaseViewHolder, item: WKUIChatMsgItemEntity) {
        super.convert(helper, item)
        val textView = helper.getView<TextView>(R.id.contentTv)
        val content = item.wkMsg?.baseContentMsgModel
        // A model of another type and an empty display string both fall through to the raw-content
        // fallback.
        var text = if (content is WKRedPacketClaimTipContent) content.getDisplayContent() else null
        // Fall back to decoding the raw message content
        if (text.isNullOrEmpty()) {
            if (!item.wkMsg?.content.isNullOrEmpty()) {
                try {
                    val jsonObject = JSONObject(item.wkMsg.content)
                    // Only JSON with a nested content object is decoded, yet decodeMsg receives
                    // the whole top-level object.
                    if (jsonObject.optJSONObject("content") != null) {
                        val claimTipContent = WKRedPacketClaimTipContent()
                        claimTipContent.decodeMsg(jsonObject)
                        text = claimTipContent.getDisplayContent()
                    }
                } catch (e: Exception) {
                    // Malformed JSON is logged and swallowed, leaving text null so the row shows
                    // nothing.
                    e.printStackTrace()
                }
            }
        }
        val spannableString = SpannableString(text ?: "")
        // The span is only added for non-empty text, so a failed decode leaves a blank TextView
        // with no background.
        if (spannableString.isNotEmpty()) {
            val backgroundColorSpan = SystemMsgBackgroundColorSpan(
                ContextCompat.getColor(context, R.color.colorSystemBg),
                AndroidUtilities.dp(5f),
                AndroidUtilities.dp(10f)
            )
            // The span runs from 0 to the full length so the background covers the entire tip.
            spannableString.setSpan(backgroundColorSpan, 0, spannableString.length, 0)
        }
        textView.text = spannableString
    }
}
