/*
 * Binds a wallet transfer card: amount, optional note, status label, icon, card tint, and a tap
 * that opens the transfer detail screen. The status shown comes from a shared companion cache
 * keyed by order number when that entry is still valid; otherwise the status carried in the
 * message is used. maybeRefreshTransferStatus then fetches the live status from WalletModel at
 * most once at a time per order. It repaints only if the recycled view's tag still holds that
 * order. Final statuses (success, refunded, expired) never expire from the cache, while other
 * statuses expire after 60 seconds. Other code can push a status with markTransferStatus, read the
 * last confirmed order once with consumeConfirmedOrderNo, or drop non-final entries with
 * invalidatePendingStatus.
 */
package com.chat.uikit.chat.provider

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.net.IRequestResultListener
import com.chat.base.views.BubbleLayout
import com.chat.uikit.R
import com.chat.uikit.chat.msgmodel.WKTransferContent
import com.chat.uikit.wallet.TransferDetailActivity
import com.chat.uikit.wallet.WalletMoney
import com.chat.uikit.wallet.entity.WalletTransfer
import com.chat.uikit.wallet.service.WalletModel
import com.xinbida.wukongim.entity.WKMsg

/**
 * 转账气泡
 * 待收款与已领取/已退款/已失效使用不同的卡片底色与图标；状态从后端刷新
 */
class WKTransferProvider : WKChatBaseProvider() {
    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View? {
        return LayoutInflater.from(context)
            .inflate(R.layout.chat_item_wallet_transfer, parentView, false)
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        val parent = parentView
        val cardView: LinearLayout = parent.findViewById(R.id.cardView)
        // The card takes 85% of the width from getViewWidth; for example, 400 px gives 340 px.
        cardView.layoutParams.width = (getViewWidth(from, uiChatMsgItemEntity) * 0.85).toInt()

        val content = uiChatMsgItemEntity.wkMsg.baseContentMsgModel as WKTransferContent
        // The preformatted yuan string is preferred; the amount in cents is formatted only when
        // that string is null or empty.
        val amount = if (!content.amountYuan.isNullOrEmpty()) content.amountYuan
        else WalletMoney.formatCents(content.amountCents)
        parent.findViewById<TextView>(R.id.transferAmountTv).text = "¥$amount"

        val noteTv = parent.findViewById<TextView>(R.id.transferNoteTv)
        // A null or empty note is set to GONE, so the line takes no space.
        if (!content.note.isNullOrEmpty()) {
            noteTv.visibility = View.VISIBLE
            noteTv.text = content.note
        } else {
            noteTv.visibility = View.GONE
        }

        val isSender = from == WKChatIteMsgFromType.SEND
        val orderNo = content.orderNo
        // The tag records which order this view shows, and the async refresh checks it before
        // repainting. It must be set before maybeRefreshTransferStatus runs.
        cardView.tag = orderNo
        // The card renders immediately with the cached or message status, and the refresh may
        // repaint it later.
        renderTransferState(parent, content, effectiveStatus(orderNo, content.status), isSender)
        maybeRefreshTransferStatus(parent, cardView, content, isSender)

        resetCellBackground(parent, uiChatMsgItemEntity, from)
        val contentLayout = parent.findViewById<BubbleLayout>(R.id.contentLayout)
        // This converts 8 dp to pixels by screen density; for example, density 2.75 gives 22 px.
        // Vertical padding is left unchanged.
        val padH = (8 * parent.resources.displayMetrics.density).toInt()
        contentLayout.setPadding(padH, contentLayout.paddingTop, padH, contentLayout.paddingBottom)

        // The order number is read at click time, so a transfer without one ignores the tap. The
        // detail screen receives the order under the extra key "order_no".
        parent.findViewById<View>(R.id.contentLayout).setOnClickListener {
            val o = content.orderNo
            if (o.isNullOrEmpty()) return@setOnClickListener
            val intent = Intent(context, TransferDetailActivity::class.java)
            intent.putExtra("order_no", content.orderNo)
            context.startActivity(intent)
        }
    }

    /** 依据状态切换待收款 / 已收取外观（卡片底色与图标） */
    private fun renderTransferState(parent: View, content: WKTransferContent, status: String?, isSender: Boolean) {
        // A null or empty status hides the label. Icon and card background both switch to the
        // faded drawables only for final statuses, and any other status, including null, gets the
        // pending look.
        val statusTv = parent.findViewById<TextView>(R.id.transferStatusTv)
        if (status.isNullOrEmpty()) {
            statusTv.visibility = View.GONE
        } else {
            statusTv.visibility = View.VISIBLE
            statusTv.text = WalletMoney.transferStatusName(status, isSender)
        }
        parent.findViewById<ImageView>(R.id.transferIconIv)?.setImageResource(
            if (isTransferFaded(status)) R.drawable.ic_transfer_received else R.drawable.ic_transfer_pending
        )
        parent.findViewById<LinearLayout>(R.id.transferCardBody).setBackgroundResource(
            if (isTransferFaded(status)) R.drawable.transfer_card_solid_faded else R.drawable.transfer_card_solid
        )
    }

    /**
     * Without an order number the cache cannot be consulted. Otherwise a valid cached entry takes
     * precedence over the status stored in the message.
     */
    private fun effectiveStatus(orderNo: String?, msgStatus: String?): String? {
        if (orderNo.isNullOrEmpty()) return msgStatus
        return cachedStatus(orderNo) ?: msgStatus
    }

    private fun maybeRefreshTransferStatus(
        parent: View, cardView: LinearLayout, content: WKTransferContent, isSender: Boolean
    ) {
        // Four guards run before any network call: a missing order, a still-valid cached status, a
        // final status already in the message, and a request for this order already in flight.
        val orderNo = content.orderNo
        if (orderNo.isNullOrEmpty()) return
        if (cachedStatus(orderNo) != null) return // 已有未过期的缓存状态
        if (isTransferFaded(content.status)) return // 消息体已是终态，无需查询
        // Set.add returns false when the order is already present, so binding the same order
        // repeatedly produces only one request.
        if (!fetching.add(orderNo)) return
        WalletModel.getInstance().getTransfer(orderNo, object : IRequestResultListener<WalletTransfer> {
            override fun onSuccess(result: WalletTransfer) {
                // The order is removed from fetching on both success and failure, so a later bind
                // can query it again. A failure leaves the cache untouched, which means the next
                // bind retries.
                fetching.remove(orderNo)
                // A null status is stored as an empty string. It is not final, so it expires after
                // the TTL, and renderTransferState hides the label for it.
                val liveStatus = result.status ?: ""
                statusCache[orderNo] = liveStatus to System.currentTimeMillis()
                // 仅当视图仍然绑定同一笔订单时才刷新（RecyclerView 复用）
                if (cardView.tag == orderNo) {
                    renderTransferState(parent, content, liveStatus, isSender)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                fetching.remove(orderNo)
            }
        })
    }

    override fun getItemViewType(): Int {
        return 2001
    }

    override fun resetCellBackground(
        parentView: View, uiChatMsgItemEntity: WKUIChatMsgItemEntity, from: WKChatIteMsgFromType
    ) {
        // The bubble type is computed from the neighbouring messages. The bubble is then made
        // transparent, with no border or shadow, so only the card's own drawable shows.
        super.resetCellBackground(parentView, uiChatMsgItemEntity, from)
        val previousMsg: WKMsg? = uiChatMsgItemEntity.previousMsg
        val wkMsg: WKMsg = uiChatMsgItemEntity.wkMsg
        val nextMsg: WKMsg? = uiChatMsgItemEntity.nextMsg

        val type = getMsgBgType(previousMsg, wkMsg, nextMsg)
        val contentLayout = parentView.findViewById<BubbleLayout>(R.id.contentLayout)
        contentLayout.setAll(type, from, 2001)
        contentLayout.setBubbleNormalColor(android.R.color.transparent)
        contentLayout.setBubbleSelectedColor(android.R.color.transparent)
        contentLayout.setBubbleBorderSize(0)
        contentLayout.setShadowRadius(0f)
    }

    override fun resetCellListener(
        position: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        super.resetCellListener(position, parentView, uiChatMsgItemEntity, from)
        val contentLayout: BubbleLayout = parentView.findViewById(R.id.contentLayout)
        // A long-click is attached to the bubble after the base listeners are set.
        addLongClick(contentLayout, uiChatMsgItemEntity)
    }

    companion object {
        /**
         * This TTL applies only to non-final statuses; cachedStatus returns final ones regardless
         * of age.
         */
        private const val STATUS_TTL_MS = 60_000L
        /**
         * Maps order number to the status and the time, in milliseconds, when it was stored. It is
         * shared by every instance of this provider.
         */
        private val statusCache = mutableMapOf<String, Pair<String, Long>>()
        private val fetching = mutableSetOf<String>()
        /**
         * A single slot, so each newer markTransferStatus call overwrites the previous order.
         */
        private var lastConfirmedOrderNo: String? = null

        /** 乐观刷新：立即写入该订单的状态缓存，并记录为最近确认的订单 */
        fun markTransferStatus(orderNo: String, status: String) {
            // An empty order number is ignored, so it never becomes a cache key or the confirmed
            // order.
            if (orderNo.isEmpty()) return
            statusCache[orderNo] = status to System.currentTimeMillis()
            lastConfirmedOrderNo = orderNo
        }

        /** 取出并清空最近确认的订单号 */
        fun consumeConfirmedOrderNo(): String? {
            // Read-and-clear: the first call returns the order and a second call returns null
            // until the next mark.
            val v = lastConfirmedOrderNo
            lastConfirmedOrderNo = null
            return v
        }

        /** 清掉未定终态的缓存，让气泡重新从后端取（终态保留） */
        fun invalidatePendingStatus() {
            // Final entries are kept and every other entry is removed, which forces the next bind
            // of those orders to fetch again.
            statusCache.entries.removeAll { (_, v) -> !isTransferFaded(v.first) }
        }

        /** 已领取/已退款/已失效：使用淡化外观 */
        fun isTransferFaded(status: String?): Boolean =
            status == "success" || status == "refunded" || status == "expired"

        private fun cachedStatus(orderNo: String): String? {
            // Example: a non-final status stored at time t is returned at t+59,999 ms and gives
            // null from t+60,000 ms. A final status is returned no matter how old it is.
            val (status, at) = statusCache[orderNo] ?: return null
            if (isTransferFaded(status)) return status
            return if (System.currentTimeMillis() - at < STATUS_TTL_MS) status else null
        }
    }
}
