/*
 * Receives the sticker-package request result and passes it to ChatPanelManager.refreshEmojiChips,
 * along with the chip row, chip views, panel manager and grid adapter it was built with. On
 * failure it clears the shared stickerLoaded flag and shows the message as a toast.
 */
package com.chat.uikit.chat

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.chat.base.net.IRequestResultListener
import com.chat.base.utils.WKToastUtils
import com.chat.uikit.sticker.adapter.StickerGridAdapter
import com.chat.uikit.sticker.entity.StickerPackage
import kotlin.jvm.internal.Ref

class StickerListResultListener(
    private val chipRow: LinearLayout,
    private val chipViews: ArrayList<AppCompatTextView>,
    private val panelManager: ChatPanelManager,
    private val stickerAdapter: StickerGridAdapter,
    private val stickerLoaded: Ref.BooleanRef
) : IRequestResultListener<List<StickerPackage>> {
    override fun onSuccess(result: List<StickerPackage>?) {
        // A null result is passed on as an empty list, so the chips are still refreshed when no
        // packages come back.
        ChatPanelManager.refreshEmojiChips(
            chipRow,
            chipViews,
            panelManager,
            stickerAdapter,
            result ?: emptyList()
        )
    }

    override fun onFail(code: Int, msg: String?) {
        // Allow a later retry of the sticker load
        stickerLoaded.element = false
        WKToastUtils.getInstance().showToastNormal(msg)
    }
}
