/*
 * Receives push SDK callbacks and forwards each one to the web layer through MainActivity.pingWeb,
 * as an event name plus a string payload. Every callback swallows all Throwables, so no failure
 * reaches the SDK.
 */
package com.fenrovio.app;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/** 极光推送回调 → 经 MainActivity.pingWeb 转给 Web。 */
public class JpushReceiver extends JPushMessageReceiver {
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage msg) {
        try {
            String title = msg.notificationTitle == null ? "" : msg.notificationTitle;
            String content = msg.notificationContent == null ? "" : msg.notificationContent;
            // Title and content are joined with "|", e.g. "Hi" and "Text" → "Hi|Text", with null
            // parts becoming empty strings.
            MainActivity.pingWeb("notify", title + "|" + content);
        } catch (Throwable ignored) {}
    }

    @Override
    public void onMessage(Context context, CustomMessage msg) { // 自定义消息回调
        try {
            // String.valueOf turns a null message field into the text "null".
            String body = (msg == null) ? "" : String.valueOf(msg.message);
            MainActivity.pingWeb("message", body);
        } catch (Throwable ignored) {}
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage msg) {
        try {
            // Sends the extras in their string form, or an empty string when msg is null.
            String extra = (msg == null) ? "" : String.valueOf(msg.notificationExtras);
            MainActivity.pingWeb("open", extra);
        } catch (Throwable ignored) {}
    }
}
