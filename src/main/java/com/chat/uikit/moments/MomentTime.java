/*
 * Turns server timestamps written as "yyyy-MM-dd HH:mm:ss" in GMT+08:00 into display text.
 * toRelative buckets the age against the device clock and hands future times to toLocal. toLocal
 * re-renders the same instant in the device's time zone. Both return "" for null and return the
 * input unchanged when it is empty or cannot be parsed.
 */
package com.chat.uikit.moments;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间展示工具：按相对时间（刚刚/N分钟前/N小时前/昨天等）展示。
 * 服务端时间形如 "yyyy-MM-dd HH:mm:ss"（GMT+08:00）。
 */
public class MomentTime {

    /**
     * Shared by parsing in both methods and by the full-time output of toLocal.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 把服务端时间格式化为相对时间（优先）或本地可读时间。
     */
    public static String toRelative(String serverTime) {
        if (serverTime == null || serverTime.isEmpty()) {
            // Null becomes ""; an empty string is returned as is.
            return serverTime == null ? "" : serverTime;
        }
        try {
            // A new formatter is built on each call, so calls share no formatter state.
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date date = sdf.parse(serverTime);
            if (date == null) {
                return serverTime;
            }
            // Ages use integer division and round down: 90 minutes is 5,400,000 ms, which is under
            // a day, and 5,400,000 / 3,600,000 gives "1小时前".
            long diff = System.currentTimeMillis() - date.getTime();
            if (diff < 0) {
                // 服务器时间晚于本地当前时间，直接转本地可读时间
                return toLocal(serverTime);
            }
            long minute = 60 * 1000L;
            long hour = 60 * minute;
            long day = 24 * hour;
            if (diff < minute) {
                return "刚刚";
            } else if (diff < hour) {
                return (diff / minute) + "分钟前";
            } else if (diff < day) {
                return (diff / hour) + "小时前";
            } else if (diff < 2 * day) {
                return "昨天";
            } else if (diff < 30 * day) {
                return (diff / day) + "天前";
            } else {
                // Ages of 30 days or more show only the date, in the device's time zone.
                SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                out.setTimeZone(TimeZone.getDefault());
                return out.format(date);
            }
        } catch (Exception e) {
            // Any parse failure falls back to the raw server string.
            return serverTime;
        }
    }

    /**
     * 把服务端 GMT+08:00 时间转换为本地可读时间（"yyyy-MM-dd HH:mm:ss"）。
     */
    public static String toLocal(String serverTime) {
        if (serverTime == null || serverTime.isEmpty()) {
            return serverTime == null ? "" : serverTime;
        }
        try {
            SimpleDateFormat server = new SimpleDateFormat(PATTERN, Locale.getDefault());
            server.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date date = server.parse(serverTime);
            if (date == null) {
                return serverTime;
            }
            SimpleDateFormat local = new SimpleDateFormat(PATTERN, Locale.getDefault());
            local.setTimeZone(TimeZone.getDefault());
            return local.format(date);
        } catch (Exception e) {
            return serverTime;
        }
    }
}
