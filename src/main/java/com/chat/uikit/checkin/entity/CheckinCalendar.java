/*
 * Holds one month, by year and month number, with a Day entry per date giving its status string
 * and reward.
 */
package com.chat.uikit.checkin.entity;

import java.util.List;

/**
 * 签到月历：days 为该月每一天（status: signed / today_pending / future / missed）
 */
public class CheckinCalendar {
    public int year;
    public int month;
    public List<Day> days;

    public static class Day {
        public String date;
        public String status;
        public long reward_cents;
    }
}
