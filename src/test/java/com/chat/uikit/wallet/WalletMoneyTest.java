/*
 * Plain JVM checks of WalletMoney's amount parsing and formatting, run without the Android
 * runtime.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amount parsing and formatting that every money screen rests on (plain JVM). */
public class WalletMoneyTest {

    @Test
    public void parsesYuanToCentsWithAtMostTwoDecimals() {
        assertEquals(1250, WalletMoney.parseYuanToCents("12.5"));
        assertEquals(1205, WalletMoney.parseYuanToCents(" 12.05 "));
        assertEquals(1, WalletMoney.parseYuanToCents("0.01"));
        // Leading zeros are accepted: "007" is 7 yuan, or 700 cents.
        assertEquals(700, WalletMoney.parseYuanToCents("007"));
        // Each of these yields -1: null or empty input, more than two decimals, zero, signs, a
        // dangling or leading dot, an exponent and a grouping comma. The input itself is used as
        // the assertion message.
        for (String bad : new String[]{null, "", "1.234", "0", "0.00", "-1", "1.", ".5", "1e3", "1,000", "+1"}) {
            assertEquals(String.valueOf(bad), -1, WalletMoney.parseYuanToCents(bad));
        }
    }

    @Test
    public void formatsCentsWithTwoDecimals() {
        assertEquals("12.34", WalletMoney.formatCents(1234));
        assertEquals("0.05", WalletMoney.formatCents(5));
        // The sign is kept for negative amounts under one yuan.
        assertEquals("-0.05", WalletMoney.formatCents(-5));
    }
}
