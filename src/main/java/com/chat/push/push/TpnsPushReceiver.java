/*
 * Bridges Tencent TPNS push callbacks into the app's push channel. A successful registration
 * forwards the device token to TpnsPushChannel.reportToken. A pass-through text message becomes a
 * PushMessage: defaults are filled first, then overridden by fields from its JSON custom content,
 * and the result goes to a new TpnsPushChannel's onMessage. The remaining callbacks, including
 * notification clicks and displays, only log. Each handler that does work catches its own
 * exceptions, so a bad message or token never propagates out of the receiver.
 */
package com.chat.push.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chat.push.channel.PushMessage;
import com.chat.push.channel.TpnsPushChannel;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONObject;

/**
 * 腾讯 TPNS 推送消息接收器。
 */
public class TpnsPushReceiver extends XGPushBaseReceiver {

    private static final String TAG = "TpnsPushReceiver";

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Without a context there is nothing to pass to reportToken, so the callback is dropped
        // silently.
        if (context == null) return;
        try {
            // An errorCode of 0 counts as success; anything else, or a null result, only logs a
            // warning and reports nothing.
            if (errorCode == 0 && message != null) {
                String token = message.getToken();
                if (!TextUtils.isEmpty(token)) {
                    TpnsPushChannel.reportToken(context.getApplicationContext(), token);
                    // Returning here skips the empty-token warning below, which is reached only on
                    // a success whose token is null or empty.
                    return;
                }
                Log.w(TAG, "TPNS 注册成功但 token 为空");
            } else {
                Log.w(TAG, "TPNS 注册失败 errorCode=" + errorCode);
            }
        } catch (Exception e) {
            Log.w(TAG, "TPNS 注册结果处理失败", e);
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.i(TAG, "TPNS 注销结果 errorCode=" + errorCode);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "TPNS 设置标签结果 errorCode=" + errorCode + " tag=" + tagName);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        Log.i(TAG, "TPNS 删除标签结果 errorCode=" + errorCode + " tag=" + tagName);
    }

    @Override
    public void onSetAccountResult(Context context, int errorCode, String accountName) {
        Log.i(TAG, "TPNS 绑定账号结果 errorCode=" + errorCode);
    }

    @Override
    public void onDeleteAccountResult(Context context, int errorCode, String accountName) {
        Log.i(TAG, "TPNS 解绑账号结果 errorCode=" + errorCode);
    }

    @Override
    public void onSetAttributeResult(Context context, int errorCode, String attributeName) {
        Log.i(TAG, "TPNS 设置属性结果 errorCode=" + errorCode);
    }

    @Override
    public void onQueryTagsResult(Context context, int errorCode, String message, String content) {
        Log.i(TAG, "TPNS 查询标签结果 errorCode=" + errorCode);
    }

    @Override
    public void onDeleteAttributeResult(Context context, int errorCode, String attributeName) {
        Log.i(TAG, "TPNS 删除属性结果 errorCode=" + errorCode);
    }

    /**
     * 透传消息到达：转成 PushMessage 交给 TpnsPushChannel 处理。
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (context == null || message == null) return;
        try {
            // Defaults are set before custom content is parsed, so JSON fields can override them;
            // for example, msgId 42 yields messageId "tpns-42" unless the JSON carries message_id
            // or messageId.
            PushMessage pm = new PushMessage();
            pm.title = message.getTitle();
            pm.body = message.getContent();
            pm.messageId = "tpns-" + message.getMsgId();
            pm.msgShowDetail = 1;
            pm.action = "notify";
            parseCustomContent(message.getCustomContent(), pm);
            // The TPNS id and delivery channel are added as strings only when rawData already
            // exists; parseCustomContent never creates it.
            if (pm.rawData != null) {
                pm.rawData.put("tpns_msg_id", String.valueOf(message.getMsgId()));
                pm.rawData.put("tpns_push_channel", String.valueOf(message.getPushChannel()));
            }
            // A fresh channel object is built for every message, given the application context.
            new TpnsPushChannel(context.getApplicationContext()).onMessage(context.getApplicationContext(), pm);
        } catch (Exception e) {
            Log.w(TAG, "TPNS 透传消息处理失败", e);
        }
    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
        if (message == null) return;
        try {
            Log.i(TAG, "TPNS 通知被点击 msgId=" + message.getMsgId()
                    + " actionType=" + message.getActionType());
        } catch (Exception e) {
            Log.w(TAG, "TPNS 通知点击结果处理失败", e);
        }
    }

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult message) {
        if (message == null) return;
        try {
            Log.i(TAG, "TPNS 通知已展示 msgId=" + message.getMsgId());
        } catch (Exception e) {
            Log.w(TAG, "TPNS 通知展示结果处理失败", e);
        }
    }

    /** 解析 customContent 中的扩展字段（兼容下划线与驼峰两种键名）。 */
    private static void parseCustomContent(String customContent, PushMessage out) {
        // Null or empty content returns at once, leaving every default from onTextMessage in
        // place.
        if (TextUtils.isEmpty(customContent)) return;
        try {
            JSONObject root = new JSONObject(customContent);
            // The snake_case key wins over the camelCase one, and an empty string counts as
            // absent; for example, channel_id "" with channelId "g1" yields "g1".
            String channelId = firstNonEmpty(root.optString("channel_id", null), root.optString("channelId", null));
            if (!TextUtils.isEmpty(channelId)) out.channelId = channelId;
            String messageId = firstNonEmpty(root.optString("message_id", null), root.optString("messageId", null));
            if (!TextUtils.isEmpty(messageId)) out.messageId = messageId;
            // The inner optInt supplies the fallback, so channel_type is read first, then
            // channelType, then -1; a negative result keeps the existing channelType, and other
            // values are narrowed to byte.
            int channelType = root.optInt("channel_type", root.optInt("channelType", -1));
            if (channelType >= 0) out.channelType = (byte) channelType;
            String fromUid = firstNonEmpty(root.optString("from_uid", null), root.optString("fromUid", null));
            if (!TextUtils.isEmpty(fromUid)) out.fromUid = fromUid;
            String senderName = firstNonEmpty(root.optString("sender_name", null), root.optString("senderName", null));
            if (!TextUtils.isEmpty(senderName)) out.senderName = senderName;
            // Same fallback chain; without either key the default of 1 set by onTextMessage stays.
            int showDetail = root.optInt("msg_show_detail", root.optInt("msgShowDetail", -1));
            if (showDetail >= 0) out.msgShowDetail = showDetail;
            // Unlike the other fields, sensitive is always overwritten and becomes false when the
            // key is missing.
            out.sensitive = root.optBoolean("sensitive", false);
            String action = root.optString("action", null);
            // Only "recall" changes the action; any other value, or none, keeps "notify".
            if ("recall".equals(action)) {
                out.action = "recall";
            }
        } catch (Exception e) {
            // On malformed JSON the exception is logged, and any fields assigned before the
            // failure stay on the message.
            Log.w(TAG, "TPNS customContent 解析失败，忽略", e);
        }
    }

    private static String firstNonEmpty(String a, String b) {
        // Returns a if non-empty, else b if non-empty, else null; for example, ("", "x") gives "x"
        // and (null, "") gives null.
        return a != null && !a.isEmpty() ? a : (b != null && !b.isEmpty() ? b : null);
    }
}
