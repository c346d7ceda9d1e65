/*
 * Renders chat messages that carry file content as a row with an icon, a file name and a status
 * line showing a failed send, sending, ready to open or ready to download. Tapping the row resends
 * a failed outgoing message, opens a local copy if one exists, or downloads the file over HTTP
 * into the app's external downloads directory and then opens it. The content layout's view tag is
 * the shared download state. Before a download starts it is set to "downloading:<clientMsgNO>".
 * Each network callback checks it on the main thread so that a recycled row never shows another
 * message's result, and it is cleared on rebind, completion or failure. The same status decision
 * is made in setData and setMsgTimeAndStatus, so the two must stay in sync.
 */
package com.chat.uikit.chat.provider

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider

import com.chat.base.config.WKApiConfig
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msgitem.WKUIChatMsgItemEntity
import com.chat.base.utils.WKToastUtils
import com.chat.uikit.R
import com.chat.uikit.chat.manager.WKSendMsgUtils
import com.chat.uikit.chat.msgmodel.WKFileContent
import com.xinbida.wukongim.WKIM

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class WKFileProvider : WKChatBaseProvider() {
    override fun getChatViewItem(parentView: ViewGroup, from: WKChatIteMsgFromType): View {
        return LayoutInflater.from(context).inflate(
            R.layout.chat_item_file,
            parentView,
            false
        )
    }

    override fun getItemViewType(): Int {
        return 8
    }

    override fun setData(
        adapterPosition: Int,
        parentView: View,
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
        val wkMsg = uiChatMsgItemEntity.wkMsg
        val baseContentMsgModel = wkMsg.baseContentMsgModel
        // A message whose content is not a file leaves the inflated view untouched, including any
        // older text and click listener.
        if (baseContentMsgModel !is WKFileContent) return
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.contentLayout) ?: return
        val fileIconView = contentLayout.findViewById<ImageView>(R.id.fileIconView)
        val fileNameTv = contentLayout.findViewById<TextView>(R.id.fileNameTv)
        val fileStatusTv = contentLayout.findViewById<TextView>(R.id.fileStatusTv)
        // The icon is the same document drawable for every file type.
        fileIconView.setImageResource(R.drawable.ic_file_doc)
        fileNameTv.text =
            if (TextUtils.isEmpty(baseContentMsgModel.name)) context.getString(R.string.file_unknown_name) else baseContentMsgModel.name
        val sizeText = formatSize(baseContentMsgModel.size)
        val isSend = from == WKChatIteMsgFromType.SEND
        val downloadedFile = getDownloadedFile(baseContentMsgModel)
        val localPathFile =
            if (!TextUtils.isEmpty(baseContentMsgModel.localPath)) File(baseContentMsgModel.localPath) else null
        // Outgoing states are checked before local files. For example, an outgoing message with
        // status 0 reads as sending even when its localPath file already exists.
        if (isSend && wkMsg.status == 2) {
            fileStatusTv.text = context.getString(R.string.file_status_send_fail_retry, sizeText)
        } else if (isSend && wkMsg.status == 0) {
            fileStatusTv.text = context.getString(R.string.file_status_sending, sizeText)
        } else if (downloadedFile != null || (localPathFile != null && localPathFile.exists() && localPathFile.length() > 0)) {
            fileStatusTv.text = context.getString(R.string.file_status_open, sizeText)
        } else {
            fileStatusTv.text = context.getString(R.string.file_status_download, sizeText)
        }
        // Rebinding clears any download marker left on this recycled view, which also detaches
        // callbacks from that earlier download. A row rebound to the message it is still
        // downloading keeps its marker.
        if (contentLayout.tag != "downloading:${wkMsg.clientMsgNO}") {
            contentLayout.tag = null
        }
        contentLayout.setOnClickListener {
            // Taps follow the same order as the status text: retry a failed send, then open a
            // local copy, then download.
            if (isSend && wkMsg.status == 2) {
                // If the local media cannot be restored, the failed message is kept and nothing is
                // resent.
                if (!WKSendMsgUtils.getInstance().restoreMediaLocalPath(wkMsg)) {
                    WKToastUtils.getInstance()
                        .showToastNormal(context.getString(R.string.file_cache_missing))
                    return@setOnClickListener
                }
                // The stored copy is deleted by clientMsgNO before the same message object is sent
                // again. The status text is switched to sending right away, without waiting for a
                // callback.
                WKIM.getInstance().msgManager.deleteWithClientMsgNO(wkMsg.clientMsgNO)
                WKSendMsgUtils.getInstance().sendMessage(wkMsg)
                fileStatusTv.text = context.getString(R.string.file_status_sending, sizeText)
                return@setOnClickListener
            }
            // This is looked up again at tap time rather than reusing the value from bind time,
            // because a download may have finished since the row was bound.
            val localFile = getDownloadedFile(baseContentMsgModel)
            if (localFile != null) {
                openFile(localFile)
                return@setOnClickListener
            }
            if (!TextUtils.isEmpty(baseContentMsgModel.localPath)) {
                val file = File(baseContentMsgModel.localPath)
                if (file.exists() && file.length() > 0) {
                    openFile(file)
                    return@setOnClickListener
                }
            }
            // Without a URL there is nothing to fetch, so the tap only shows the sending text as a
            // toast.
            if (TextUtils.isEmpty(baseContentMsgModel.url)) {
                WKToastUtils.getInstance().showToastNormal(
                    context.getString(
                        R.string.file_status_sending,
                        sizeText
                    )
                )
                return@setOnClickListener
            }
            // A non-null tag marks a download in progress, so repeated taps are ignored
            if (contentLayout.tag != null) return@setOnClickListener
            // Including clientMsgNO in the key lets callbacks tell this download apart from a
            // download that a recycled row started for another message.
            val downloadKey = "downloading:${wkMsg.clientMsgNO}"
            contentLayout.tag = downloadKey
            fileStatusTv.text = context.getString(R.string.file_status_downloading, sizeText)
            downloadFile(baseContentMsgModel, contentLayout, fileStatusTv, sizeText, downloadKey)
        }
    }

    override fun setMsgTimeAndStatus(
        uiChatMsgItemEntity: WKUIChatMsgItemEntity,
        parentView: View,
        fromType: WKChatIteMsgFromType
    ) {
        // The base class runs first, and the file status text is then overwritten with the current
        // state.
        super.setMsgTimeAndStatus(uiChatMsgItemEntity, parentView, fromType)
        val wkMsg = uiChatMsgItemEntity.wkMsg ?: return
        val baseContentMsgModel = wkMsg.baseContentMsgModel
        if (baseContentMsgModel !is WKFileContent) return
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.contentLayout) ?: return
        val fileStatusTv = contentLayout.findViewById<TextView>(R.id.fileStatusTv) ?: return
        val sizeText = formatSize(baseContentMsgModel.size)
        val isSend = fromType == WKChatIteMsgFromType.SEND
        val downloadedFile = getDownloadedFile(baseContentMsgModel)
        val localPathFile =
            if (!TextUtils.isEmpty(baseContentMsgModel.localPath)) File(baseContentMsgModel.localPath) else null
        // This mirrors the status decision in setData, so a change to one should be made in the
        // other too.
        when {
            isSend && wkMsg.status == 2 -> {
                fileStatusTv.text =
                    context.getString(R.string.file_status_send_fail_retry, sizeText)
            }

            isSend && wkMsg.status == 0 -> {
                fileStatusTv.text = context.getString(R.string.file_status_sending, sizeText)
            }

            downloadedFile != null || (localPathFile != null && localPathFile.exists() && localPathFile.length() > 0) -> {
                fileStatusTv.text = context.getString(R.string.file_status_open, sizeText)
            }

            else -> {
                fileStatusTv.text = context.getString(R.string.file_status_download, sizeText)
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
        val contentLayout = parentView.findViewById<LinearLayout>(R.id.contentLayout) ?: return
        // The long-click handler is attached to the content layout, the same view that takes taps.
        addLongClick(contentLayout, uiChatMsgItemEntity)
    }

    /**
     * Path separators become underscores, so "a/b.pdf" becomes "a_b.pdf", one name inside
     * the downloads directory. An empty result means no local file is looked up or written.
     */
    private fun safeFileName(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        return name.replace("/", "_").replace("\\", "_")
    }

    /** The URL's hash in front keeps two different files of the same name apart. */
    private fun localFileName(content: WKFileContent): String {
        val name = safeFileName(content.name)
        // Without a URL the bare safe name is used, with no hash prefix.
        if (name.isEmpty() || TextUtils.isEmpty(content.url)) return name
        // Integer.toHexString treats the hash as unsigned. A hash of 255 gives "ff_report.pdf",
        // and a negative hash gives eight hex digits.
        return "${Integer.toHexString(content.url.hashCode())}_$name"
    }

    private fun getDownloadedFile(baseContentMsgModel: WKFileContent): File? {
        val fileName = localFileName(baseContentMsgModel)
        if (fileName.isEmpty()) return null
        // getExternalFilesDir returns null when external storage is unavailable, and the file then
        // counts as not downloaded.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return null
        val targetFile = File(dir, fileName)
        // A zero-length file is ignored, so an empty leftover is never offered for opening.
        if (targetFile.exists() && targetFile.length() > 0) return targetFile
        // A download kept under the bare name before the URL prefix still counts when its size
        // matches this message's file.
        val bareFile = File(dir, safeFileName(baseContentMsgModel.name))
        // File.length() is 0 for a missing file, so this one test also covers nonexistence. For a
        // size of 2048, a bare file of 2048 bytes is accepted and one of 2047 bytes is not.
        return if (bareFile.length() > 0 && bareFile.length() == baseContentMsgModel.size) bareFile else null
    }

    private fun downloadFile(
        baseContentMsgModel: WKFileContent,
        contentLayout: LinearLayout,
        fileStatusTv: TextView,
        sizeText: String,
        downloadKey: String
    ) {
        val fileName = localFileName(baseContentMsgModel)
        // A file with no usable name cannot be stored, so the marker is cleared without a toast.
        if (fileName.isEmpty()) {
            resetDownloadState(contentLayout, fileStatusTv, sizeText)
            return
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (dir == null) {
            resetDownloadState(contentLayout, fileStatusTv, sizeText)
            WKToastUtils.getInstance()
                .showToastNormal(context.getString(R.string.file_download_failed))
            return
        }
        val targetFile = File(dir, fileName)
        val request =
            Request.Builder().url(WKApiConfig.getShowUrl(baseContentMsgModel.url)).build()
        // OkHttp runs these callbacks on a background thread, so every view and toast update is
        // posted to the main looper.
        val mainHandler = Handler(Looper.getMainLooper())
        OkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post {
                    // The row is reset only if it still carries this download's key. If it was
                    // rebound meanwhile, only the toast appears.
                    if (contentLayout.tag == downloadKey) {
                        resetDownloadState(contentLayout, fileStatusTv, sizeText)
                    }
                    WKToastUtils.getInstance()
                        .showToastNormal(context.getString(R.string.file_download_failed))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                if (!response.isSuccessful) {
                    // The body is never read on this path, so the response is closed here to
                    // release the connection.
                    response.close()
                    mainHandler.post {
                        if (contentLayout.tag == downloadKey) {
                            resetDownloadState(contentLayout, fileStatusTv, sizeText)
                        }
                        WKToastUtils.getInstance()
                            .showToastNormal(context.getString(R.string.file_download_failed))
                    }
                    return
                }
                var partFile: File? = null
                try {
                    val body = response.body ?: throw IOException("empty body")
                    // `use` closes the output stream, and the finally block closes the response,
                    // on both success and failure. The copy gets the final name only once complete.
                    partFile = File.createTempFile("download_", ".part", dir)
                    FileOutputStream(partFile).use { output ->
                        body.byteStream().copyTo(output)
                    }
                    // renameTo reports failure by returning false, so an exception is thrown to
                    // reach the cleanup below.
                    if (!partFile.renameTo(targetFile)) throw IOException("rename failed")
                    mainHandler.post {
                        if (contentLayout.tag == downloadKey) {
                            contentLayout.tag = null
                            fileStatusTv.text =
                                context.getString(R.string.file_status_open, sizeText)
                        }
                        // The file opens even when the row has moved on to another message,
                        // because the user asked for it.
                        openFile(targetFile)
                    }
                } catch (e: Exception) {
                    // partFile is still null if the body was missing, so nothing is deleted in
                    // that case.
                    partFile?.delete()
                    mainHandler.post {
                        if (contentLayout.tag == downloadKey) {
                            resetDownloadState(contentLayout, fileStatusTv, sizeText)
                        }
                        WKToastUtils.getInstance()
                            .showToastNormal(context.getString(R.string.file_download_failed))
                    }
                } finally {
                    response.close()
                }
            }
        })
    }

    private fun resetDownloadState(
        contentLayout: LinearLayout,
        fileStatusTv: TextView,
        sizeText: String
    ) {
        contentLayout.tag = null
        // The status returns to ready to download, so a further tap retries from the start.
        fileStatusTv.text = context.getString(R.string.file_status_download, sizeText)
    }

    private fun openFile(file: File) {
        try {
            // getUriForFile throws IllegalArgumentException for files outside the provider's
            // configured paths, and the generic catch below turns that into a toast.
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileProvider",
                file
            )
            val extension = file.extension.lowercase(Locale.ROOT)
            val mimeType =
                if (extension.isNotEmpty()) MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                    ?: "*/*"
                else "*/*"
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, mimeType)
                // The read grant lets the viewing app open the content URI, and NEW_TASK lets
                // startActivity work from a context that is not an activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // With no app able to handle the intent, ActivityNotFoundException produces a "no
            // viewer" toast rather than a crash.
            context.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            WKToastUtils.getInstance().showToastNormal(context.getString(R.string.file_no_viewer))
        } catch (_: Exception) {
            WKToastUtils.getInstance().showToastNormal(context.getString(R.string.file_open_failed))
        }
    }

    private fun formatSize(size: Long): String {
        return when {
            // Sizes use 1024-based units with one decimal. For example, 1536 becomes "1.5 KB" and
            // 1048576 becomes "1.0 MB".
            size < 1024 -> "$size B"
            // String.format uses the default locale here, so the decimal separator may be a comma.
            size < 1024 * 1024 -> String.format("%.1f KB", size / 1024f)
            else -> String.format("%.1f MB", size / 1024f / 1024f)
        }
    }
}
