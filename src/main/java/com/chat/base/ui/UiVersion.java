package com.chat.base.ui;

/**
 * 如何切换 NO01 / NO02 UI 版本：
 * <p>
 * 直接修改 {@link #CURRENT} 常量为 {@link #NO01} 或 {@link #NO02}。
 */
public class UiVersion {
    public static final String NO01 = "NO01";
    public static final String NO02 = "NO02";
    /**
     * isNo02() compares with equals, so any value here other than NO02 selects NO01 behaviour.
     */
    public static final String CURRENT = NO02;

    public static boolean isNo02() {
        return NO02.equals(CURRENT);
    }

    public static String getUiVersion() {
        return CURRENT;
    }
}
