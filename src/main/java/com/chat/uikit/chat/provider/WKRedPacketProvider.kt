package com.chat.uikit.chat.provider

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.views.BubbleLayout
import com.chat.uikit.R
import com.chat.uikit.chat.msgmodel.WKRedPacketContent
import com.chat.uikit.wallet.RedPacketDetailActivity
import com.chat.uikit.wallet.WalletAnim

/**
 * Chat-bubble provider for red-packet messages.
 */
class WKRedPacketProvider : WKChatBaseProvider() {

    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View {
        return LayoutInflater.from(context).inflate(R.layout.chat_item_wallet_redpacket, parentView, false)
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        val cardView = parentView.findViewById<LinearLayout>(R.id.cardView)

        val viewWidth = getViewWidth(from, uiChatMsgItemEntity)
        // The card takes 85% of the available width, e.g. 400 px gives 340 px.
        cardView.layoutParams.width = (viewWidth * 0.85).toInt()

        val envelopeLayout = parentView.findViewById<LinearLayout>(R.id.envelopeLayout)
        // 76 dp minimum envelope height; at density 2.75 that is 209 px after truncation.
        envelopeLayout.minimumHeight = (76 * parentView.resources.displayMetrics.density).toInt()
        WalletAnim.pressScale(parentView.findViewById(R.id.contentLayout))

        // The cast throws if the message content is not a WKRedPacketContent, so this provider
        // must only be registered for red-packet messages.
        val content = uiChatMsgItemEntity.wkMsg.baseContentMsgModel as WKRedPacketContent

        val greetingTv = parentView.findViewById<TextView>(R.id.redpacketGreetingTv)
        greetingTv.text = if (!content.greeting.isNullOrEmpty()) content.greeting else context.getString(R.string.wallet_redpacket)

        // tag lets the async packet-status refresh know which message this cell is
        // currently bound to (RecyclerView recycles views).
        cardView.tag = content.packetId

        // Status + claimed state: show immediately from the cache (or the embedded
        // push-time status), then refresh from the API in the background so the
        // seal reflects finished/expired/claimed without an extra tap.
        val cached = cachedPacket(content.packetId)
        // With nothing cached, claimedByMe is false and the null status makes the render use the
        // push-time status.
        renderRedPacketState(parentView, content, cached?.claimedByMe ?: false, cached?.status)
        // Render first so the cell never waits on the network; the refresh redraws it only if the
        // result arrives while this packet is still bound.
        maybeRefreshPacketStatus(parentView, cardView, content)

        resetCellBackground(parentView, uiChatMsgItemEntity, from)
        val bubbleLayout = parentView.findViewById<BubbleLayout>(R.id.contentLayout)
        val density = parentView.resources.displayMetrics.density
        // 8 dp horizontal padding, e.g. 24 px at density 3; vertical padding is left as set.
        val px = (8 * density).toInt()
        bubbleLayout.setPadding(px, bubbleLayout.paddingTop, px, bubbleLayout.paddingBottom)

        parentView.findViewById<View>(R.id.contentLayout).setOnClickListener {
            // The clicked row's screen, not the one that bound rows last.
            val context = it.context
            // Falls back to the sender uid when no sender name was sent.
            val senderNameVal = if (!content.senderName.isNullOrEmpty()) content.senderName else content.senderUid

            fun openDetail() {
                val intent = android.content.Intent(context, RedPacketDetailActivity::class.java)
                intent.putExtra("packet_id", content.packetId)
                context.startActivity(intent)
            }

            // Query the packet so one already claimed by me (or my own packet in a
            // private chat) opens the detail view instead of the envelope.
            com.chat.uikit.wallet.service.WalletModel.getInstance().getPacket(
                content.packetId,
                object : com.chat.base.net.IRequestResultListener<com.chat.uikit.wallet.entity.WalletRedPacket> {
                    override fun onSuccess(p: com.chat.uikit.wallet.entity.WalletRedPacket) {
                        val uid = com.chat.base.config.WKConfig.getInstance().uid
                        val alreadyClaimed = p.claims?.any { it.claimer_uid == uid } ?: false
                        // Channel type 2 is treated as a group; only outside groups does the
                        // sender go straight to the detail view, so a sender can still open the
                        // envelope in a group.
                        val isGroup = uiChatMsgItemEntity.wkMsg.channelType.toInt() == 2
                        val isSender = p.sender_uid == uid
                        if (alreadyClaimed || (!isGroup && isSender)) {
                            openDetail()
                        } else {
                            val dialog = com.chat.uikit.wallet.RedPacketOpenDialog(
                                context, content.packetId, senderNameVal, content.greeting)
                            dialog.setOnClaimSuccessListener {
                                // Seal the envelope immediately — don't wait for the
                                // async status refresh, which can lag behind the claim.
                                markPacketClaimed(content.packetId)
                                // Leave a claim tip in the chat.
                                val me = uiChatMsgItemEntity.wkMsg
                                val ui = com.chat.base.config.WKConfig.getInstance().userInfo
                                // Falls back to the current uid when the user has no name set.
                                val myName = if (ui != null && !ui.name.isNullOrEmpty()) ui.name
                                             else com.chat.base.config.WKConfig.getInstance().uid
                                com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent.insertTip(
                                    content.packetId, me.channelID, me.channelType,
                                    com.chat.base.config.WKConfig.getInstance().uid, myName,
                                    content.senderUid, senderNameVal)
                                // Same recycling guard as the status refresh; the dialog can
                                // outlive this binding.
                                if (cardView.tag == content.packetId) {
                                    // Re-read the cache so the status kept by markPacketClaimed,
                                    // not a stale one, is shown.
                                    val st = cachedPacket(content.packetId)
                                    renderRedPacketState(parentView, content, true, st?.status)
                                }
                            }
                            dialog.show()
                        }
                    }
                    // If the lookup fails, the detail screen opens rather than the claim dialog.
                    override fun onFail(code: Int, msg: String) { openDetail() }
                })
        }
    }

    /**
     * Renders seal + subtitle from the live packet status / claimed-by-me.
     *  - mine already claimed  -> faded seal, "已领取"   (takes priority)
     *  - finished / expired    -> faded seal, status label
     *  - otherwise             -> bright seal, sender name
     */
    internal fun renderRedPacketState(
        parentView: View,
        content: WKRedPacketContent,
        claimedByMe: Boolean,
        liveStatus: String?
    ) {
        // A cached or fetched status overrides the status embedded in the message; null falls back
        // to the embedded one.
        val status = liveStatus ?: content.status
        val faded = claimedByMe || status == "finished" || status == "expired"
        parentView.findViewById<LinearLayout>(R.id.envelopeLayout)
            .setBackgroundResource(if (faded) R.drawable.wallet_packet_envelope_mini_faded else R.drawable.wallet_packet_envelope_mini)

        val tv = parentView.findViewById<TextView>(R.id.redpacketSenderTv)
        // Branch order matters: claimedByMe is checked first so "claimed" wins over finished or
        // expired.
        when {
            claimedByMe -> {
                tv.text = context.getString(R.string.wallet_packet_claimed)
                tv.setTextColor(0xFFFFFFFF.toInt())
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
            status == "finished" -> {
                tv.text = context.getString(R.string.wallet_packet_status_finished)
                tv.setTextColor(0xFFFFFFFF.toInt())
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
            status == "expired" -> {
                tv.text = context.getString(R.string.wallet_packet_status_expired)
                tv.setTextColor(0xFFFFFFFF.toInt())
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            }
            else -> {
                tv.text = if (!content.senderName.isNullOrEmpty()) content.senderName else content.senderUid
                tv.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.wallet_gold_light))
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            }
        }
    }

    /**
     * If there is no fresh cached state and the message didn't embed a terminal
     * status, fetch the real packet status (and whether the viewer has claimed it)
     * so finished/expired/claimed packets render faded instead of looking unopened.
     */
    private fun maybeRefreshPacketStatus(
        parentView: View,
        cardView: LinearLayout,
        content: WKRedPacketContent
    ) {
        val packetId = content.packetId
        if (packetId.isNullOrEmpty()) return
        // Fresh cached state? No API call.
        if (cachedPacket(packetId) != null) return
        // Push-time status already terminal? No API call, just render it.
        if (content.status == "finished" ||
            content.status == "expired") return
        // add() returns false when a request for this packet is already in flight, so rebinding
        // during scrolling starts at most one fetch per packet; both callbacks remove the id so a
        // later bind can retry.
        if (!fetching.add(packetId)) return

        com.chat.uikit.wallet.service.WalletModel.getInstance().getPacket(
            packetId,
            object : com.chat.base.net.IRequestResultListener<com.chat.uikit.wallet.entity.WalletRedPacket> {
                override fun onSuccess(p: com.chat.uikit.wallet.entity.WalletRedPacket) {
                    fetching.remove(packetId)
                    val uid = com.chat.base.config.WKConfig.getInstance().uid
                    val claimedByMe = p.claims?.any { it.claimer_uid == uid } ?: false
                    // A missing status is stored as "", which counts as non-terminal, so unless
                    // claimedByMe is true this entry expires after STATUS_TTL_MS.
                    packetCache[packetId] = PacketState(p.status ?: "", claimedByMe, System.currentTimeMillis())
                    // The view may have been recycled to another message while the request ran;
                    // render only if the cell still shows this packet.
                    if (cardView.tag == packetId) {
                        renderRedPacketState(parentView, content, claimedByMe, p.status)
                    }
                }
                override fun onFail(code: Int, msg: String) { fetching.remove(packetId) }
            })
    }

    companion object {
        // Active packets re-check shortly (stays responsive); terminal states are
        // cached permanently (see cachedPacket) so finished/claimed never flicker.
        private const val STATUS_TTL_MS = 60_000L
        private val packetCache = mutableMapOf<String, PacketState>()
        private val fetching = mutableSetOf<String>()

        // Cache of packetId -> live state (status + whether the viewer already
        // claimed it). Ensures finished/claimed packets show faded instead of bright.
        internal data class PacketState(val status: String, val claimedByMe: Boolean, val fetchedAt: Long)

        /** Return a still-fresh packet state, or null if unknown/stale. */
        internal fun cachedPacket(packetId: String?): PacketState? {
            if (packetId.isNullOrEmpty()) return null
            // Entries are never removed from packetCache; a stale active entry simply stays and is
            // ignored here until a fetch replaces it.
            val e = packetCache[packetId] ?: return null
            // Terminal states (finished/expired/already-claimed) never change again —
            // cache them permanently instead of re-fetching on every scroll/rebind.
            if (e.claimedByMe || e.status == "finished" ||
                e.status == "expired") return e
            // Non-terminal (active/running) states are short-lived to stay responsive.
            return if (System.currentTimeMillis() - e.fetchedAt < STATUS_TTL_MS) e else null
        }

        /**
         * Mark a packet as claimed-by-me right away so the envelope flips to the
         * opened/faded style immediately on claim — no need to wait for the async
         * status refresh. Call from the claim-success callback.
         */
        fun markPacketClaimed(packetId: String?) {
            if (packetId.isNullOrEmpty()) return
            // Keep the current status; only flip claimedByMe so the
            // envelope reads as opened/faded immediately.
            val old = packetCache[packetId]
            // With no prior entry the status becomes "", but claimedByMe = true makes cachedPacket
            // keep it permanently.
            val keepStatus = old?.status ?: ""
            packetCache[packetId] = PacketState(keepStatus, true, System.currentTimeMillis())
        }
    }

    override fun getItemViewType(): Int = 2002

    override fun resetCellBackground(
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        super.resetCellBackground(parentView, uiChatMsgItemEntity, from)
        val bgType = getMsgBgType(
            uiChatMsgItemEntity.previousMsg, uiChatMsgItemEntity.wkMsg, uiChatMsgItemEntity.nextMsg
        )
        val contentLayout = parentView.findViewById<BubbleLayout>(R.id.contentLayout)
        // 2002 matches getItemViewType so the bubble is styled for this message type.
        contentLayout.setAll(bgType, from, 2002)
        // Transparent bubble with no border or shadow, so only the envelope drawable is visible.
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
        val contentLayout = parentView.findViewById<BubbleLayout>(R.id.contentLayout)
        addLongClick(contentLayout, uiChatMsgItemEntity)
    }
}
