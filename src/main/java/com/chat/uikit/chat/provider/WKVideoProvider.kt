/*
 * Renders a chat row for a video message and handles taps on it. Binding picks a cover image,
 * shows the duration and sets a status label from the send status and whether a playable file
 * exists. A tap does one of three things: it resends a failed own message, it plays a downloaded
 * or local file, or it downloads the remote video with OkHttp and then plays it. The content
 * layout's tag is the state shared by binding, the click handler and the download callbacks. While
 * a download runs it holds "downloading:<clientMsgNO>". getDownloadedFile and downloadVideo must
 * agree on the name video_<clientMsgNO>.mp4 in the external Downloads directory.
 */
package com.chat.uikit.chat.provider

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chat.base.config.WKApiConfig
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.utils.WKToastUtils
import com.chat.uikit.R
import com.chat.uikit.chat.manager.WKSendMsgUtils
import com.chat.uikit.chat.video.VideoPlayerActivity
import com.xinbida.wukongim.WKIM
import com.xinbida.wukongim.entity.WKMsg
import com.xinbida.wukongim.msgmodel.WKVideoContent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class WKVideoProvider : WKChatBaseProvider() {

    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View {
        // The view is inflated without attaching it, so parentView only supplies layout params.
        return LayoutInflater.from(context).inflate(R.layout.chat_item_video, parentView, false)
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        val wkMsg = uiChatMsgItemEntity.wkMsg
        // Returns with the row untouched when the content is not a WKVideoContent or the layout
        // lacks contentLayout.
        val videoContent = wkMsg.baseContentMsgModel as? WKVideoContent ?: return
        val contentLayout = parentView.findViewById<View>(R.id.contentLayout) as LinearLayout? ?: return
        val coverView = contentLayout.findViewById<ImageView>(R.id.videoCoverView)
        val durationTv = contentLayout.findViewById<TextView>(R.id.videoDurationTv)
        val statusTv = contentLayout.findViewById<TextView>(R.id.videoStatusTv)

        // An empty localPath becomes null, so every later check treats it as missing rather than
        // building File("").
        val localFile = if (TextUtils.isEmpty(videoContent.localPath)) null else File(videoContent.localPath)
        // Cover precedence: first a frame from the local video if it exists and is non-empty, then
        // the local cover file, then the remote cover through getShowUrl. If none of them applies,
        // nothing is loaded.
        if (localFile != null && localFile.exists() && localFile.length() > 0L) {
            Glide.with(context).load(localFile).into(coverView)
        } else if (!TextUtils.isEmpty(videoContent.coverLocalPath)) {
            val coverLocalFile = File(videoContent.coverLocalPath)
            if (coverLocalFile.exists()) {
                Glide.with(context).load(coverLocalFile).into(coverView)
            } else if (!TextUtils.isEmpty(videoContent.cover)) {
                Glide.with(context)
                    .load(WKApiConfig.getShowUrl(videoContent.cover))
                    .into(coverView)
            }
        } else if (!TextUtils.isEmpty(videoContent.cover)) {
            Glide.with(context)
                .load(WKApiConfig.getShowUrl(videoContent.cover))
                .into(coverView)
        }

        // A duration of 125 seconds shows as "2:05". Zero or a negative value empties the text and
        // hides the view.
        durationTv.text = if (videoContent.second > 0) formatDuration(videoContent.second) else ""
        durationTv.visibility = if (videoContent.second > 0) View.VISIBLE else View.GONE

        val isOwn = from == WKChatIteMsgFromType.SEND
        // Own-message send states are checked before file availability, so a failed own message
        // shows retry even when a playable file exists.
        val downloadedFile = getDownloadedFile(wkMsg)
        when {
            // Failed send — offer retry
            isOwn && wkMsg.status == 2 -> {
                statusTv.text = context.getString(R.string.video_status_send_fail_retry)
            }
            // In-progress send — show sending state
            isOwn && wkMsg.status == 0 -> {
                statusTv.text = context.getString(R.string.video_status_sending)
            }
            // Not yet downloaded and no readable local file — offer download
            downloadedFile == null && (localFile == null || !localFile.exists() || localFile.length() <= 0L) -> {
                statusTv.text = context.getString(R.string.video_status_download)
            }
            // Ready to play
            else -> {
                statusTv.text = context.getString(R.string.video_status_play)
            }
        }

        // Recycled rows arrive here with a new message. Clearing the tag drops the download guard,
        // and it also makes any download still running for the previous message stop touching this
        // row, because its callbacks compare against their own tag. A row rebound to the message
        // it is still downloading keeps its tag.
        if (contentLayout.tag != "downloading:${wkMsg.clientMsgNO}") {
            contentLayout.tag = null
        }
        // The listener captures this bind's message and views. Each rebind replaces it, so a tap
        // always acts on the message currently shown.
        contentLayout.setOnClickListener {
            onVideoClick(wkMsg, videoContent, contentLayout, statusTv, isOwn)
        }
    }

    override fun setMsgTimeAndStatus(
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        parentView: View,
        fromType: WKChatIteMsgFromType
    ) {
        // Runs super first, then overwrites the status label. It uses the same decision order as
        // setData, so a status refresh gives the same label a full bind would.
        super.setMsgTimeAndStatus(uiChatMsgItemEntity, parentView, fromType)
        // The elvis guards return quietly if the message, content type or views are missing.
        val wkMsg = uiChatMsgItemEntity.wkMsg ?: return
        val videoContent = wkMsg.baseContentMsgModel as? WKVideoContent ?: return
        val contentLayout = parentView.findViewById<View>(R.id.contentLayout) as LinearLayout? ?: return
        val statusTv = contentLayout.findViewById<TextView>(R.id.videoStatusTv) ?: return
        val isOwn = fromType == WKChatIteMsgFromType.SEND
        val localFile = if (TextUtils.isEmpty(videoContent.localPath)) null else File(videoContent.localPath)
        val downloadedFile = getDownloadedFile(wkMsg)
        when {
            isOwn && wkMsg.status == 2 -> {
                statusTv.text = context.getString(R.string.video_status_send_fail_retry)
            }
            isOwn && wkMsg.status == 0 -> {
                statusTv.text = context.getString(R.string.video_status_sending)
            }
            downloadedFile == null && (localFile == null || !localFile.exists() || localFile.length() <= 0L) -> {
                statusTv.text = context.getString(R.string.video_status_download)
            }
            else -> {
                statusTv.text = context.getString(R.string.video_status_play)
            }
        }
    }

    override fun resetCellListener(
        position: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        super.resetCellListener(position, parentView, uiChatMsgItemEntity, from)
        // Only the content layout gets the long-press handling, not the whole row.
        val contentLayout = parentView.findViewById<View>(R.id.contentLayout) as LinearLayout? ?: return
        addLongClick(contentLayout, uiChatMsgItemEntity)
    }

    override fun getItemViewType(): Int = 5

    private fun onVideoClick(
        wkMsg: com.xinbida.wukongim.entity.WKMsg,
        videoContent: WKVideoContent,
        contentLayout: LinearLayout,
        statusTv: TextView,
        isOwn: Boolean
    ) {
        // Failed send — restore the local media path, drop the old message
        // and send it again.
        if (isOwn && wkMsg.status == 2) {
            // If the media path cannot be restored, the user gets a toast and the failed message
            // stays as it is.
            val restored = WKSendMsgUtils.getInstance().restoreMediaLocalPath(wkMsg)
            if (!restored) {
                WKToastUtils.getInstance().showToastNormal(
                    context.getString(R.string.video_cache_missing)
                )
                return
            }
            // The stored record is deleted by clientMsgNO before the same WKMsg object is sent
            // again, so the list does not keep the failed copy beside the new send.
            WKIM.getInstance().msgManager.deleteWithClientMsgNO(wkMsg.clientMsgNO)
            WKSendMsgUtils.getInstance().sendMessage(wkMsg)
            // The label is set right away. A later setMsgTimeAndStatus call replaces it once the
            // status changes.
            statusTv.text = context.getString(R.string.video_status_sending)
            return
        }

        // 1. Already downloaded — play directly.
        val downloadedFile = getDownloadedFile(wkMsg)
        // A completed download is preferred over localPath. This matches the order in which the
        // status label decides between download and play.
        if (downloadedFile != null) {
            playVideo(downloadedFile.absolutePath)
            return
        }
        // 2. Play the local file if it exists and is not empty.
        if (!TextUtils.isEmpty(videoContent.localPath)) {
            val localFile = File(videoContent.localPath)
            if (localFile.exists() && localFile.length() > 0L) {
                playVideo(localFile.absolutePath)
                return
            }
        }
        // 3. No playable local file; download the remote video.
        if (TextUtils.isEmpty(videoContent.url)) {
            WKToastUtils.getInstance().showToastNormal(
                context.getString(R.string.video_status_sending)
            )
            return
        }
        // Concurrent click guard — if a download for this cell is already
        // in flight, swallow the tap. The layout is tagged while downloading.
        if (contentLayout.tag != null) return
        val downloadMsgId = "downloading:${wkMsg.clientMsgNO}"
        // The same tag string goes to downloadVideo. Its callbacks touch the row only while the
        // tag still equals it.
        contentLayout.tag = downloadMsgId
        statusTv.text = context.getString(R.string.video_status_downloading)
        downloadVideo(videoContent, wkMsg, contentLayout, statusTv, downloadMsgId)
    }

    private fun playVideo(path: String) {
        val intent = Intent(context, VideoPlayerActivity::class.java)
        intent.putExtra("video_path", path)
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    private fun getDownloadedFile(wkMsg: com.xinbida.wukongim.entity.WKMsg): File? {
        // Downloaded videos are kept in the app's external Download directory.
        val downloadDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)
            ?: return null
        val file = File(downloadDir, "video_${wkMsg.clientMsgNO}.mp4")
        // A zero-length file is never treated as downloaded. This is what lets an empty body fall
        // back to the download label.
        return if (file.exists() && file.length() > 0L) file else null
    }

    private fun downloadVideo(
        videoContent: WKVideoContent,
        wkMsg: com.xinbida.wukongim.entity.WKMsg,
        contentLayout: LinearLayout,
        statusTv: TextView,
        downloadTag: String
    ) {
        val downloadDir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS)
        // With no directory, the row goes back to the download state at once, without a network
        // call or toast.
        if (downloadDir == null) {
            resetDownloadState(contentLayout, statusTv)
            return
        }
        val targetFile = File(downloadDir, "video_${wkMsg.clientMsgNO}.mp4")
        val url = WKApiConfig.getShowUrl(videoContent.url)
        // OkHttp calls back on its own threads. All view and toast work is posted to the main
        // looper.
        val handler = Handler(Looper.getMainLooper())
        // A new client is built for each download.
        val client = OkHttpClient()
        val request = Request.Builder().url(url).build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                handler.post {
                    // The tag check keeps a recycled row that now shows another message from being
                    // reset. The failure toast is shown either way.
                    if (contentLayout.tag == downloadTag) {
                        resetDownloadState(contentLayout, statusTv)
                    }
                    WKToastUtils.getInstance().showToastNormal(
                        context.getString(R.string.video_download_failed)
                    )
                }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx response closes the body itself, because this return happens before
                // the try/finally below.
                if (!response.isSuccessful) {
                    response.close()
                    handler.post {
                        if (contentLayout.tag == downloadTag) {
                            resetDownloadState(contentLayout, statusTv)
                        }
                        WKToastUtils.getInstance().showToastNormal(
                            context.getString(R.string.video_download_failed)
                        )
                    }
                    return
                }

                var partFile: File? = null
                try {
                    val body = response.body ?: throw IOException("empty body")
                    // Writes to a file of its own and renames it to the final name that
                    // getDownloadedFile checks only once the copy is complete. A failed copy is
                    // deleted in the catch below. An empty body leaves a zero-length file, which
                    // getDownloadedFile never counts as downloaded.
                    partFile = File.createTempFile("video_", ".part", downloadDir)
                    FileOutputStream(partFile).use { out ->
                        body.byteStream().copyTo(out)
                    }
                    // renameTo returns false instead of throwing. Turning that into an IOException
                    // routes it to the catch, which deletes the part file.
                    if (!partFile.renameTo(targetFile)) throw IOException("rename failed")
                    handler.post {
                        // Only a row still tagged for this download is switched to play and has
                        // its guard released. The player opens even if the row has since been
                        // reused.
                        if (contentLayout.tag == downloadTag) {
                            contentLayout.tag = null
                            statusTv.text = context.getString(R.string.video_status_play)
                        }
                        playVideo(targetFile.absolutePath)
                    }
                } catch (e: Exception) {
                    // Do not leave a partial file that would later count as downloaded.
                    partFile?.delete()
                    handler.post {
                        if (contentLayout.tag == downloadTag) {
                            resetDownloadState(contentLayout, statusTv)
                        }
                        WKToastUtils.getInstance().showToastNormal(
                            context.getString(R.string.video_download_failed)
                        )
                    }
                } finally {
                    // Closes the response after either a successful copy or an exception.
                    response.close()
                }
            }
        })
    }

    private fun resetDownloadState(contentLayout: LinearLayout, statusTv: TextView) {
        // Clearing the tag releases the click guard, so the next tap can start a new download.
        contentLayout.tag = null
        statusTv.text = context.getString(R.string.video_status_download)
    }

    private fun formatDuration(second: Long): String {
        // Minutes are not folded into hours: 59 gives "0:59" and 3600 gives "60:00". String.format
        // uses the default locale.
        val min = second / 60
        val sec = second % 60
        return String.format("%d:%02d", min, sec)
    }
}
