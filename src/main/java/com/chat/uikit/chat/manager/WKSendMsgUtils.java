package com.chat.uikit.chat.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import java.io.File;
import java.util.List;

/**
 * Sends chat messages through the IM SDK.
 */
public class WKSendMsgUtils {
    private WKSendMsgUtils() {
    }

    private static class Holder {
        private static final WKSendMsgUtils INSTANCE = new WKSendMsgUtils();
    }

    public static WKSendMsgUtils getInstance() {
        return Holder.INSTANCE;
    }

    public void sendMessage(WKMsg msg) {
        WKIM.getInstance().getMsgManager().sendMessage(msg);
    }

    public void sendMessages(List<SendMsgEntity> list) {
        if (list == null) return;
        for (SendMsgEntity entity : list) {
            if (entity == null || entity.messageContent == null || entity.wkChannel == null) continue;
            WKIM.getInstance().getMsgManager().sendWithOptions(entity.messageContent, entity.wkChannel, entity.options);
        }
    }

    /**
     * Before a failed media message is sent again, points its content at a local copy of the media
     * when the stored path is gone (the file or video kept in the downloads folder). Returns false
     * when the message has neither an uploaded URL nor a local file to send.
     */
    public boolean restoreMediaLocalPath(WKMsg msg) {
        if (msg == null || msg.baseContentMsgModel == null) return false;
        File dir = WKUIKitApplication.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (msg.baseContentMsgModel instanceof WKFileContent) {
            WKFileContent content = (WKFileContent) msg.baseContentMsgModel;
            String name = content.name == null ? "" : content.name.replace("/", "_").replace("\\", "_");
            content.localPath = existing(content.localPath, dir, name);
            return content.localPath != null || !TextUtils.isEmpty(content.url);
        }
        if (msg.baseContentMsgModel instanceof WKVideoContent) {
            WKVideoContent content = (WKVideoContent) msg.baseContentMsgModel;
            content.localPath = existing(content.localPath, dir, "video_" + msg.clientMsgNO + ".mp4");
            return content.localPath != null || !TextUtils.isEmpty(content.url);
        }
        return true;
    }

    private static String existing(String path, File dir, String name) {
        if (!TextUtils.isEmpty(path) && new File(path).length() > 0) return path;
        if (dir == null || TextUtils.isEmpty(name)) return null;
        File file = new File(dir, name);
        return file.length() > 0 ? file.getAbsolutePath() : null;
    }
}
