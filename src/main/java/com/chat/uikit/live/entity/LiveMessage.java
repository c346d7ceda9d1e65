/*
 * Plain data holder for one message: sender, text, time, and host, manager, system and reward
 * flags.
 */
package com.chat.uikit.live.entity;

/**
 * 直播间公屏消息
 */
public class LiveMessage {
    public long id;
    public String uid;
    public String userName;
    public String content;
    public boolean isHost;
    public boolean isManager;
    public boolean isSystem;
    public boolean isReward;
    public String createdAt;
}
