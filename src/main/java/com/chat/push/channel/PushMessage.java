/*
 * Carries one push message in the form that every channel parses its payload into, plus null-safe
 * checks on its action, id and channel.
 */
package com.chat.push.channel;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息数据载体。
 * 各通道把收到的原始 payload 解析成这个统一数据结构，下游 PushMessageDispatcher 只关心它。
 */
public class PushMessage {
    public String title;
    public String body;
    public String channelId;
    public byte channelType;
    public String messageId;
    public String fromUid;
    public String senderName;
    public int msgShowDetail = 1;
    public boolean sensitive;
    /** 消息动作：notify（普通消息） / recall（撤回） */
    public String action = ACTION_NOTIFY;
    /** 原始业务字段，未识别的字段也保留在这里供调试或后续扩展 */
    public Map<String, String> rawData = new HashMap<>();

    public static final String ACTION_NOTIFY = "notify";
    public static final String ACTION_RECALL = "recall";

    public boolean isRecall() {
        // Calling equals on the constant means a null action yields false, so only the exact
        // recall value marks a recall.
        return ACTION_RECALL.equals(action);
    }

    public boolean hasMessageId() {
        // Null and empty ids both count as absent.
        return !TextUtils.isEmpty(messageId);
    }

    public boolean hasChannel() {
        return !TextUtils.isEmpty(channelId);
    }
}
