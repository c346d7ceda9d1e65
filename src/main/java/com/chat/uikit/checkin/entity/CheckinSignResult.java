/*
 * One sign-in's outcome; grants lists each tier reached, with its day count, reward and order
 * number.
 */
package com.chat.uikit.checkin.entity;

import java.util.List;

/**
 * 签到结果：当日奖励与本次达成的阶梯奖励
 */
public class CheckinSignResult {
    public String sign_date;
    public int streak_days;
    public long reward_cents;
    public List<Grant> grants;

    public static class Grant {
        public int tier_days;
        public long reward_cents;
        public String order_no;
    }
}
