/*
 * Handles one incoming push end to end. A recall push cancels that conversation's notification and
 * forgets the message id. Any other push passes the id dedup check, then the shouldNotify filters,
 * then gets its title and body filled in or masked before PushNotificationHelper shows it.
 * shouldNotify can overwrite msg.msgShowDetail from the user's settings, and dispatch reads that
 * field afterwards, so the order of these steps matters. Exceptions are caught and logged, so a
 * failure drops only this push.
 */
package com.chat.push.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.entity.UserInfoSetting;
import com.chat.push.channel.PushMessage;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

/**
 * 推送消息分发器
 * <p>
 * 收到“有新消息”信号后，统一由这里做：
 * <ol>
 *     <li>撤回消息 → 清掉通知栏里对应通知（不弹新通知）</li>
 *     <li>按 message_id 去重 → 重复推送丢弃</li>
 *     <li>自己发的消息（账号 uid 一致）→ 不弹通知</li>
 *     <li>正在当前会话中 → 不弹通知（app 在前台且命中当前聊天 channelId）</li>
 *     <li>读用户设置：新消息通知总开关 + 消息显示模式</li>
 *     <li>私密内容脱敏，最后调用展示通知</li>
 * </ol>
 * 登录 uid 取自 {@link WKConfig}，前台状态与当前会话 channelId 走 {@link EndpointManager#invoke} 获取。
 */
public final class PushMessageDispatcher {

    private static final String TAG = "PushMessageDispatcher";

    private PushMessageDispatcher() {
    }

    /**
     * 统一分发一条推送消息。
     */
    public static void dispatch(Context context, PushMessage msg) {
        if (context == null || msg == null) return;
        try {
            Context app = context.getApplicationContext();

            // 撤回：清通知、清去重记录，不弹新通知
            if (msg.isRecall()) {
                // A recall without a channel only returns; nothing is cancelled and no dedup
                // record is cleared.
                if (msg.hasChannel()) {
                    PushNotificationHelper.cancelForChannel(app, msg.channelId);
                    // Clearing the dedup record lets a later push with the same id be shown again.
                    PushDedup.remove(msg.messageId);
                }
                return;
            }

            // 去重：按 message_id，重复推送直接丢弃
            if (msg.hasMessageId() && PushDedup.isDuplicate(msg.messageId)) {
                Log.e(TAG, "重复推送已丢弃 message_id=" + msg.messageId);
                return;
            }

            // Must come before the masking below, because it may replace msgShowDetail with the
            // user's setting.
            if (!shouldNotify(msg)) return;

            String title = msg.title;
            String body = msg.body;
            if (TextUtils.isEmpty(title)) {
                title = PushNotificationHelper.getApplicationName(app);
            }
            // 显示模式=0 或 sensitive 时脱敏，不把正文写进通知
            boolean hidden = msg.sensitive || msg.msgShowDetail == 0;
            // Only the body is masked; the title, for example a sender name, is still shown.
            if (hidden || TextUtils.isEmpty(body)) {
                body = "您有一条新消息";
            }

            PushNotificationHelper.showNotification(
                    app,
                    title,
                    body,
                    msg.messageId,
                    msg.channelId,
                    msg.channelType);
        } catch (Exception e) {
            Log.w(TAG, "分发推送消息失败", e);
        }
    }

    /**
     * 判定是否应该给该条 push 弹系统通知。新消息通知总开关 / 自己发的消息 / 当前会话守卫 / 会话免打扰。
     */
    public static boolean shouldNotify(PushMessage msg) {
        if (msg == null) return false;
        try {
            UserInfoEntity user = WKConfig.getInstance().getUserInfo();
            // With no user info or settings, the master switch and the display-mode fallback are
            // skipped, and the later checks still run.
            if (user != null && user.setting != null) {
                UserInfoSetting setting = user.setting;

                // 新消息通知总开关关闭 → 不弹
                if (setting.new_msg_notice == 0) return false;

                // push 未携带有效显示模式 → 用用户设置兜底
                if (msg.msgShowDetail != 0 && msg.msgShowDetail != 1) {
                    // Only values other than 0 and 1 are replaced, and the change is made on the
                    // caller's message object.
                    msg.msgShowDetail = setting.msg_show_detail;
                }
            }

            // 自己发的消息（发送者 uid 与当前登录 uid 一致）→ 不弹
            String selfUid = WKConfig.getInstance().getUid();
            // Both ids must be non-empty; if either is missing the push is not treated as the
            // user's own.
            if (!TextUtils.isEmpty(selfUid)
                    && !TextUtils.isEmpty(msg.fromUid)
                    && selfUid.equals(msg.fromUid)) {
                return false;
            }

            // ── 正在当前会话中：app 在前台且命中当前聊天 channelId → 不弹 ──
            if (msg.hasChannel() && isAppForeground()) {
                Object chatting = EndpointManager.getInstance()
                        .invoke("push_chatting_channel_id", null);
                // Only a String result is compared; null or any other type means no current chat,
                // so the push is not suppressed here.
                if (chatting instanceof String && msg.channelId.equals(chatting)) {
                    return false;
                }
            }

            // 会话免打扰（channel.mute == 1）→ 不弹
            if (msg.hasChannel()) {
                // The channel lookup has its own catch, so a failure here logs and falls through
                // to allow the notification.
                try {
                    WKChannel channel = WKIM.getInstance().getChannelManager()
                            .getChannel(msg.channelId, msg.channelType);
                    if (channel != null && channel.mute == 1) {
                        return false;
                    }
                } catch (Exception e) {
                    // 拿不到 channel 状态时按允许处理，避免吞通知
                    Log.w(TAG, "查会话免打扰失败，按允许提醒处理", e);
                }
            }
        } catch (Exception e) {
            // Any exception in the filters lets the notification through rather than losing it.
            Log.w(TAG, "推送过滤异常，按允许提醒处理", e);
        }
        return true;
    }

    /**
     * app 是否在前台（仅在命中当前会话时才抑制通知）。
     */
    private static boolean isAppForeground() {
        // Returns true only when the endpoint returns Boolean true; a missing endpoint, another
        // type, or an exception counts as background.
        try {
            Object fg = EndpointManager.getInstance()
                    .invoke("push_is_app_foreground", null);
            if (fg instanceof Boolean) {
                return (Boolean) fg;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
