/*
 * One past check-in: its date, reward and streak length then.
 */
package com.chat.uikit.checkin.entity;

/**
 * 签到历史记录
 */
public class CheckinHistoryItem {
    public String date;
    public long reward_cents;
    public int streak_days;
}
