/*
 * Renders a location message as a bubble with a pin icon, the address or a fallback label,
 * six-decimal coordinates and a status line, and makes a tap on the bubble either resend a failed
 * own message or open the point in an external map app. setData binds all of this and installs the
 * tap handler. setMsgTimeAndStatus runs the base update, then recomputes only the status line with
 * the same three-way choice. The tap handler reads the message status at tap time, and its resend
 * path changes that same message object before handing it to the IM message manager.
 */
package com.chat.uikit.chat.provider

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.utils.WKToastUtils
import com.chat.uikit.R
import com.chat.uikit.chat.msgmodel.WKLocationContent
import com.xinbida.wukongim.WKIM
import com.xinbida.wukongim.entity.WKMsg
import java.util.Locale

class WKLocationProvider : WKChatBaseProvider() {
    override fun getItemViewType(): Int {
        return 6
    }

    override fun getChatViewItem(
        parentView: ViewGroup,
        chatIteMsgFromType: WKChatIteMsgFromType
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.chat_item_location, parentView, false)
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        chatIteMsgFromType: WKChatIteMsgFromType
    ) {
        val wkMsg = uiChatMsgItemEntity.wkMsg
        // Rows whose content model is not a location, or whose layout has no contentLayout, are
        // left unbound instead of failing.
        val content = wkMsg.baseContentMsgModel as? WKLocationContent ?: return
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.contentLayout) ?: return
        val iconView = contentLayout.findViewById<ImageView>(R.id.locationIconView)
        val addressTv = contentLayout.findViewById<TextView>(R.id.locationAddressTv)
        val coordTv = contentLayout.findViewById<TextView>(R.id.locationCoordTv)
        val statusTv = contentLayout.findViewById<TextView>(R.id.locationStatusTv)

        iconView.setImageResource(R.drawable.ic_location_pin)
        addressTv.text = if (TextUtils.isEmpty(content.address)) {
            context.getString(R.string.location_unknown_address)
        } else {
            content.address
        }
        // Locale.US keeps a dot as the decimal separator on any device locale, so 31.2304 and
        // 121.4737 show as "31.230400, 121.473700".
        coordTv.text = String.format(Locale.US, "%.6f, %.6f", content.latitude, content.longitude)

        // Only outgoing messages can show sending or failure text; received ones always fall to
        // the open-map label.
        val isSender = chatIteMsgFromType == WKChatIteMsgFromType.SEND
        // status 2: send failed, status 0: sending
        statusTv.text = when {
            isSender && wkMsg.status == 2 ->
                context.getString(R.string.location_status_send_fail_retry)
            isSender && wkMsg.status == 0 ->
                context.getString(R.string.location_status_sending)
            else -> context.getString(R.string.location_status_open_map)
        }

        // The listener captures this bind's message and status view, so each rebind replaces it
        // with one for the current row.
        contentLayout.setOnClickListener {
            onLocationClick(wkMsg, content, statusTv, isSender)
        }
    }

    override fun setMsgTimeAndStatus(
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        parentView: View,
        chatIteMsgFromType: WKChatIteMsgFromType
    ) {
        super.setMsgTimeAndStatus(uiChatMsgItemEntity, parentView, chatIteMsgFromType)
        val wkMsg = uiChatMsgItemEntity.wkMsg ?: return
        if (wkMsg.baseContentMsgModel !is WKLocationContent) return
        // The status view is found through contentLayout as in setData, and the method returns
        // quietly if either view is absent.
        val statusTv = parentView.findViewById<LinearLayout>(R.id.contentLayout)
            ?.findViewById<TextView>(R.id.locationStatusTv) ?: return
        val isSender = chatIteMsgFromType == WKChatIteMsgFromType.SEND
        statusTv.text = when {
            isSender && wkMsg.status == 2 ->
                context.getString(R.string.location_status_send_fail_retry)
            isSender && wkMsg.status == 0 ->
                context.getString(R.string.location_status_sending)
            else -> context.getString(R.string.location_status_open_map)
        }
    }

    override fun resetCellListener(
        position: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        chatIteMsgFromType: WKChatIteMsgFromType
    ) {
        super.resetCellListener(position, parentView, uiChatMsgItemEntity, chatIteMsgFromType)
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.contentLayout) ?: return
        // Long-press goes on contentLayout, the same view that carries the tap listener, so both
        // gestures act on the bubble.
        addLongClick(contentLayout, uiChatMsgItemEntity)
    }

    private fun onLocationClick(
        wkMsg: WKMsg,
        content: WKLocationContent,
        statusTv: TextView,
        isSender: Boolean
    ) {
        // Resend a failed own message instead of opening the map
        if (isSender && wkMsg.status == 2) {
            // Resetting status to 0 before sendMessage makes later status refreshes pick the
            // sending label, and the label is also set directly below without waiting for a
            // rebind.
            wkMsg.status = 0
            WKIM.getInstance().msgManager.sendMessage(wkMsg)
            statusTv.text = context.getString(R.string.location_status_sending)
            return
        }
        val latitude = content.latitude
        val longitude = content.longitude
        // Without an address the label is only the coordinates, e.g. "31.230400,121.473700"; with
        // one it becomes "31.230400,121.473700(Main Street)".
        val label = if (TextUtils.isEmpty(content.address)) {
            String.format(Locale.US, "%f,%f", latitude, longitude)
        } else {
            String.format(Locale.US, "%f,%f(%s)", latitude, longitude, content.address)
        }
        // The label is percent-encoded so commas, spaces and address characters stay inside the q
        // parameter; the geo: part uses Kotlin's locale-independent Double text.
        val uri = Uri.parse("geo:$latitude,$longitude?q=${Uri.encode(label)}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // If no installed app handles the geo: intent, startActivity throws
        // ActivityNotFoundException and a toast is shown instead.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            WKToastUtils.getInstance()
                .showToastNormal(context.getString(R.string.location_no_map_app))
        }
    }
}
