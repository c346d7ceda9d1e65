/*
 * Sends an "add favorite" request built from either a loosely typed card map or an IM message, and
 * reports the outcome with a toast. Both entry points turn missing values into empty strings or
 * defaults and then funnel into submit, which calls FavoriteModel. The map path fills a missing
 * channel from the local message store, looking up by server message ID first and then by client
 * message number, or else from the currently open chat. The message path chooses text, an image
 * URL, or file URL, name and size by content type, and lets a text selection override the content.
 */
package com.chat.uikit.favorite;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.WKApiConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.favorite.entity.FavoriteAddResult;
import com.chat.uikit.favorite.service.FavoriteModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKImageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.util.HashMap;

public class FavoriteHelper {

    /**
     * Private constructor: the class is only a holder for static helpers.
     */
    private FavoriteHelper() {}

    /**
     * Keeps null out of the request fields, so every string passed to submit is at least "".
     */
    private static String nonNullString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Any input that is not a HashMap, or a map whose unique_key is missing or empty, is dropped
     * without a request or a toast.
     */
    public static void addFromHashMap(Object content) {
        if (!(content instanceof HashMap)) return;
        HashMap<String, Object> cardMsg = (HashMap<String, Object>) content;
        String messageId = stringValue(cardMsg.get("unique_key"));
        if (TextUtils.isEmpty(messageId)) return;

        // The type falls back to 2 when absent or unparsable, e.g. "5" gives 5, while "abc" or
        // null give 2.
        int type = intValue(cardMsg.get("type"), 2);
        String fromUID = stringValue(cardMsg.get("author_uid"));
        String fromName = stringValue(cardMsg.get("author_name"));

        String channelID = stringValue(cardMsg.get("channel_id"));
        int channelType = intValue(cardMsg.get("channel_type"), 0);
        String contentText = "";

        Object payloadObj = cardMsg.get("payload");
        if (payloadObj instanceof JSONObject) {
            JSONObject payload = (JSONObject) payloadObj;
            contentText = payload.getString("content");
        }
        WKMsg localMsg = null;
        // The store lookup runs only when the map lacks a channel ID or has channel type 0. Any
        // exception from the store is swallowed, so a failed lookup simply falls through to the
        // fallbacks below.
        if (TextUtils.isEmpty(channelID) || channelType == 0) {
            try {
                localMsg = WKIM.getInstance().getMsgManager().getWithMessageID(messageId);
                if (localMsg == null) {
                    localMsg = WKIM.getInstance().getMsgManager().getWithClientMsgNO(messageId);
                }
            } catch (Exception ignored) {
            }
            // A stored message replaces both channel fields outright. The sender is taken from it
            // only when the map carried no author UID.
            if (localMsg != null) {
                channelID = nonNullString(localMsg.channelID);
                channelType = localMsg.channelType;
                if (TextUtils.isEmpty(fromUID) && localMsg.getFrom() != null) {
                    fromUID = nonNullString(localMsg.getFrom().channelID);
                    fromName = nonNullString(localMsg.getFrom().channelName);
                }
            } else if (TextUtils.isEmpty(channelID)) {
                String chattingChannelID = WKUIKitApplication.getInstance().chattingChannelID;
                if (!TextUtils.isEmpty(chattingChannelID)) {
                    channelID = chattingChannelID;
                }
            }
        }

        // Card favorites never carry image or file data: those fields go out empty with size 0.
        submit(messageId, channelID, channelType, type, fromUID, fromName, contentText, "", "", "", 0);
    }

    /**
     * A null message, or one with neither a server ID nor a client message number, sends nothing.
     */
    public static void addFromMsg(WKMsg msg, String selectedText) {
        if (msg == null) return;
        String messageId = msg.messageID;
        if (TextUtils.isEmpty(messageId)) messageId = msg.clientMsgNO;
        if (TextUtils.isEmpty(messageId)) return;

        String fromUID = "";
        String fromName = "";
        // The sender is resolved from the channel returned by getFrom(), and otherwise from the
        // raw fromUID field. In that fallback, fromName stays "".
        if (msg.getFrom() != null) {
            fromUID = nonNullString(msg.getFrom().channelID);
            fromName = nonNullString(msg.getFrom().channelName);
        }
        if (TextUtils.isEmpty(fromUID)) {
            fromUID = nonNullString(msg.fromUID);
        }

        String content = "";
        String imageUrl = "";
        String fileUrl = "";
        String fileName = "";
        long fileSize = 0;

        // A file favorite uses its file name as the content so the entry has readable text. If an
        // exception occurs, fields set before it are kept and the request is still sent.
        try {
            if (msg.baseContentMsgModel instanceof WKTextContent) {
                content = nonNullString(((WKTextContent) msg.baseContentMsgModel).content);
            } else if (msg.baseContentMsgModel instanceof WKImageContent) {
                WKImageContent imageContent = (WKImageContent) msg.baseContentMsgModel;
                imageUrl = WKApiConfig.getShowUrl(nonNullString(imageContent.url));
            } else if (msg.baseContentMsgModel instanceof WKFileContent) {
                WKFileContent fileContent = (WKFileContent) msg.baseContentMsgModel;
                fileUrl = WKApiConfig.getShowUrl(nonNullString(fileContent.url));
                fileName = nonNullString(fileContent.name);
                fileSize = fileContent.size;
                content = fileName;
            } else if (msg.baseContentMsgModel != null) {
                content = nonNullString(msg.baseContentMsgModel.getDisplayContent());
            }
        } catch (Exception ignored) {
        }

        // A non-empty selection wins over any derived content, including a file name.
        if (!TextUtils.isEmpty(selectedText)) {
            content = selectedText;
        }

        submit(messageId, nonNullString(msg.channelID), msg.channelType, msg.type, fromUID, fromName, content, imageUrl, fileUrl, fileName, fileSize);
    }

    /**
     * This is the single point where the network call is made. On failure, the server's message is
     * shown, or a generic failure string when that message is empty.
     */
    private static void submit(String messageId, String channelID, int channelType, int type,
                               String fromUID, String fromName, String content, String imageUrl,
                               String fileUrl, String fileName, long fileSize) {
        FavoriteModel.getInstance().addFavorite(messageId, channelID, channelType, type, fromUID, fromName,
                content, imageUrl, fileUrl, fileName, fileSize, new IRequestResultListener<FavoriteAddResult>() {
                    @Override
                    public void onSuccess(FavoriteAddResult data) {
                        WKToastUtils.getInstance().showToastNormal(
                                WKUIKitApplication.getInstance().getContext().getString(R.string.favorite_add_success));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        String message = TextUtils.isEmpty(msg) ? WKUIKitApplication.getInstance().getContext().getString(R.string.favorite_add_failed) : msg;
                        WKToastUtils.getInstance().showToastFail(message);
                    }
                });
    }

    /**
     * For example, null gives "" and the Integer 123 gives "123".
     */
    private static String stringValue(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Numbers are truncated through intValue (2.7 gives 2). Other values are parsed from their
     * string form, and anything unparsable returns the default.
     */
    private static int intValue(Object value, int defaultValue) {
        if (value == null) return defaultValue;
        if (value instanceof Number) return ((Number) value).intValue();
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (Exception ignored) {
            return defaultValue;
        }
    }

    private static long longValue(Object value) {
        if (value == null) return 0;
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return Long.parseLong(String.valueOf(value));
        } catch (Exception ignored) {
            return 0;
        }
    }
}
