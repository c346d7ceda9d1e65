/*
 * A push provider that registers for a token, unregisters, and names itself for reporting.
 */
package com.chat.push.channel;

import android.content.Context;

/**
 * 推送通道：注册拿 token、注销，以及上报时用的通道名。
 */
public interface PushChannel {
    String getChannelId();

    void register(Context context);

    void unregister(Context context);
}
