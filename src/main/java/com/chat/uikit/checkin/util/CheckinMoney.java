/*
 * Formats a signed cent count as a yuan string using only integer division and remainder, so no
 * floating-point rounding can enter the text.
 */
package com.chat.uikit.checkin.util;

/**
 * 签到积分（INT64）与展示单位（元）换算：约定 **100 分 = 1 元**。
 */
public final class CheckinMoney {

    private CheckinMoney() {
    }

    /**
     * 将分值格式化为人民币展示文案，最多保留两位小数、去掉无意义结尾零。
     *
     * @param cents 积分/金额分（可为负）
     * @return 例如 {@code "0.5"}、{@code "1"}、{@code "-0.25"}
     */
    public static String formatYuan(long cents) {
        boolean neg = cents < 0L;
        long abs = Math.abs(cents);
        long y = abs / 100L;
        long rem = abs % 100L;
        String core;
        if (rem == 0L) {
            core = String.valueOf(y);
        } else if (rem % 10L == 0L) {
            core = y + "." + (rem / 10L);
        } else {
            // A one-digit remainder needs a leading zero, so 105 gives "1.05", not "1.5".
            core = y + "." + (rem < 10L ? ("0" + rem) : String.valueOf(rem));
        }
        return neg ? ("-" + core) : core;
    }
}
