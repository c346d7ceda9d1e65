/*
 * Receives the self-built push channel's broadcasts. The token action reports a non-empty token to
 * PushModel with the package name and the channel type "SELFBUILT". The message action turns the
 * Intent extras into a PushMessage and passes it to simulateIncomingMessage. For most fields it
 * accepts several key spellings, with the first non-empty one winning. Any other action is
 * ignored, and exceptions are caught and logged.
 */
package com.chat.push.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.chat.push.channel.AliyunPushChannel;
import com.chat.push.channel.PushMessage;
import com.chat.push.service.PushModel;

/**
 * 自建推送通道接收器（SELFBUILT）。
 * <ul>
 *   <li>{@link #ACTION_TOKEN}：拿到通道 token → 回报给服务端（{@link PushModel#registerDeviceToken}）。</li>
 *   <li>{@link #ACTION_MESSAGE}：来了一条新消息推送 → 把 Intent extras 折叠成 {@link PushMessage}，
 *   交 {@link AliyunPushChannel#simulateIncomingMessage} 按同一入口处理。</li>
 * </ul>
 */
public class SelfBuiltPushReceiver extends BroadcastReceiver {

    private static final String TAG = "SelfBuiltPushReceiver";

    public static final String ACTION_TOKEN = "com.fenrovio.app.action.SELFBUILT_PUSH_TOKEN";
    public static final String ACTION_MESSAGE = "com.fenrovio.app.action.SELFBUILT_PUSH_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        try {
            String action = intent.getAction();
            if (ACTION_TOKEN.equals(action)) {
                // An empty or missing token is ignored, and the method still returns without
                // reading any message extras.
                String token = intent.getStringExtra("token");
                if (!TextUtils.isEmpty(token)) {
                    PushModel.getInstance().registerDeviceToken(
                            token,
                            context.getApplicationContext().getPackageName(),
                            "SELFBUILT");
                }
                return;
            }
            if (!ACTION_MESSAGE.equals(action)) return;

            PushMessage msg = new PushMessage();
            // The snake_case key comes first and the camelCase key is only a fallback; the channel
            // id below uses the same order.
            msg.messageId = intent.getStringExtra("message_id");
            if (TextUtils.isEmpty(msg.messageId)) {
                msg.messageId = intent.getStringExtra("messageId");
            }
            msg.channelId = intent.getStringExtra("channel_id");
            if (TextUtils.isEmpty(msg.channelId)) {
                msg.channelId = intent.getStringExtra("channelId");
            }
            // The outer key wins, and the inner key is only its default; the int is cut to its low
            // 8 bits, so 258 becomes 2.
            msg.channelType = (byte) intent.getIntExtra("channel_type",
                    intent.getIntExtra("channelType", 0));
            // Title falls back to sender_name and then from; if all three are empty it is null.
            msg.title = firstNonEmpty(
                    intent.getStringExtra("title"),
                    intent.getStringExtra("sender_name"),
                    intent.getStringExtra("from"));
            // Body comes from the first non-empty of four keys, or null.
            msg.body = firstNonEmpty(
                    intent.getStringExtra("body"),
                    intent.getStringExtra("content"),
                    intent.getStringExtra("text"),
                    intent.getStringExtra("message"));
            msg.fromUid = intent.getStringExtra("from_uid");
            msg.senderName = intent.getStringExtra("sender_name");
            // Defaults to 1 when absent; in shouldNotify, values other than 0 and 1 are replaced
            // from the user's setting.
            msg.msgShowDetail = intent.getIntExtra("msg_show_detail", 1);
            msg.sensitive = intent.getBooleanExtra("sensitive", false);
            String actionType = intent.getStringExtra("action");
            // Any value other than "recall", including a missing one, is treated as a normal
            // notify.
            msg.action = "recall".equals(actionType) ? "recall" : "notify";

            // 交由阿里云通道的消息入口统一处理
            AliyunPushChannel.simulateIncomingMessage(context.getApplicationContext(), msg);
        } catch (Exception e) {
            Log.w(TAG, "自建推送接收端处理失败", e);
        }
    }

    /**
     * Returns the first non-null, non-empty argument, or null if none qualify.
     */
    private static String firstNonEmpty(String... values) {
        for (String v : values) {
            if (!TextUtils.isEmpty(v)) return v;
        }
        return null;
    }
}
