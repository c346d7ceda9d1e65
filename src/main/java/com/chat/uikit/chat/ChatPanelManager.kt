/*
 * Builds the sticker panel's views once inside the given panel and keeps them hidden until toggle
 * shows them. The first show asks StickerModel for my packages, handing its listener the chip row,
 * chip list, adapter and load flag. refreshEmojiChips turns a package list into chips and opens
 * the first package through showPackage. showPackage colours the chips and loads that package's
 * stickers into the grid, and a grid tap sends the sticker to the conversation's channel.
 */
package com.chat.uikit.chat

import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chat.base.msg.IConversationContext
import com.chat.base.net.IRequestResultListener
import com.chat.base.ui.Theme
import com.chat.base.utils.AndroidUtilities
import com.chat.base.utils.WKToastUtils
import com.chat.uikit.sticker.adapter.StickerGridAdapter
import com.chat.uikit.sticker.entity.StickerItem
import com.chat.uikit.sticker.entity.StickerPackage
import com.chat.uikit.sticker.service.StickerModel
import com.xinbida.wukongim.WKIM
import com.xinbida.wukongim.msgmodel.WKImageContent
import kotlin.jvm.internal.Ref

/**
 * The chat's sticker panel: a chip per sticker package of mine, the chosen package's stickers in a
 * grid; tapping a sticker sends it as an image message.
 */
class ChatPanelManager(private val panel: ViewGroup, private val conversation: IConversationContext) {
    private val chipRow = LinearLayout(panel.context)
    private val chipViews = ArrayList<AppCompatTextView>()
    private val stickerAdapter = StickerGridAdapter()
    /**
     * Ref.BooleanRef is a mutable box, so the listener that receives it shares the very flag
     * toggle reads rather than a copy.
     */
    private val stickerLoaded = Ref.BooleanRef()

    init {
        val ctx = panel.context
        val chipScroll = HorizontalScrollView(ctx)
        chipScroll.addView(chipRow)
        val grid = RecyclerView(ctx)
        // Four stickers per row; the grid is fixed at 200dp tall below the chip strip.
        grid.layoutManager = GridLayoutManager(ctx, 4)
        grid.adapter = stickerAdapter
        val column = LinearLayout(ctx)
        column.orientation = LinearLayout.VERTICAL
        column.addView(chipScroll)
        column.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(200f)))
        panel.addView(column)
        // Starts hidden, so the first toggle is the one that shows it and triggers the load.
        panel.visibility = View.GONE
        // The item is looked up by position at tap time, so a tap sends from whatever list the
        // grid shows now.
        stickerAdapter.setOnItemClickListener { _, _, position -> sendSticker(stickerAdapter.getItem(position)) }
    }

    /** Shows or hides the panel; my packages load the first time it shows (again after a failure). */
    fun toggle() {
        val show = panel.visibility != View.VISIBLE
        panel.visibility = if (show) View.VISIBLE else View.GONE
        // The flag is set before the request goes out, so toggling again while it runs does not
        // start a second load.
        if (show && !stickerLoaded.element) {
            stickerLoaded.element = true
            StickerModel.getInstance().myPackages(
                StickerListResultListener(chipRow, chipViews, this, stickerAdapter, stickerLoaded)
            )
        }
    }

    private fun showPackage(pkg: StickerPackage, chip: AppCompatTextView, chips: List<AppCompatTextView>, adapter: StickerGridAdapter) {
        // The chosen chip gets the theme accent and every other chip goes grey; 0xFF888888 is an
        // opaque ARGB grey, converted to Int for setTextColor.
        for (c in chips) c.setTextColor(if (c === chip) Theme.colorAccent else 0xFF888888.toInt())
        StickerModel.getInstance().listItems(pkg.package_id, object : IRequestResultListener<List<StickerItem>> {
            override fun onSuccess(result: List<StickerItem>?) {
                adapter.setList(result)
            }

            override fun onFail(code: Int, msg: String?) {
                // On failure the grid keeps the package it showed before; only a toast with the
                // server message appears.
                WKToastUtils.getInstance().showToastNormal(msg)
            }
        })
    }

    private fun sendSticker(item: StickerItem) {
        // Only the url is set: the sticker goes out as an ordinary image message pointing at its
        // image_url, with no local file.
        val content = WKImageContent()
        content.url = item.image_url
        WKIM.getInstance().msgManager.send(content, conversation.chatChannelInfo)
    }

    companion object {
        fun refreshEmojiChips(
            chipRow: LinearLayout,
            chipViews: ArrayList<AppCompatTextView>,
            panelManager: ChatPanelManager,
            stickerAdapter: StickerGridAdapter,
            packages: List<StickerPackage>
        ) {
            // Old chips are cleared first, so a repeated call rebuilds rather than appends and
            // chipViews stays index-aligned with the row.
            chipRow.removeAllViews()
            chipViews.clear()
            val padding = AndroidUtilities.dp(10f)
            for (pkg in packages) {
                val chip = AppCompatTextView(chipRow.context)
                chip.text = pkg.name
                chip.setPadding(padding, padding, padding, padding)
                chip.setOnClickListener { panelManager.showPackage(pkg, chip, chipViews, stickerAdapter) }
                chipRow.addView(chip)
                chipViews.add(chip)
            }
            // No packages empties the grid; otherwise the first package is selected, and
            // chipViews[0] exists whenever packages[0] does.
            if (packages.isEmpty()) {
                stickerAdapter.setList(null)
            } else {
                panelManager.showPackage(packages[0], chipViews[0], chipViews, stickerAdapter)
            }
        }
    }
}
