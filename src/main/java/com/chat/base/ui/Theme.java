package com.chat.base.ui;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Theme values read from code.
 *
 * NO01 / NO02 共用的主题色板与尺寸常量。
 *
 * 这里提供的是需要在代码中直接使用、并可按 NO01/NO02 区别的少数颜色。
 */
public class Theme {

    // ---------- 全局视觉锚点 ----------
    public static final int GREEN = 0xFF07C160;          // 主色
    public static final int LINK = 0xFF576B95;           // 链接

    // ---------- 文字 ----------
    public static final int TEXT_PRIMARY = 0xFF191919;
    public static final int TEXT_SECONDARY = 0xFF888888;
    public static final int TEXT_HINT = 0xFFB2B2B2;

    // ---------- 气泡 ----------
    public static final int BUBBLE_SELF = 0xFF95EC69;    // 自己（绿）

    // ---------- 红包 ----------
    public static final int REDPACKET_RED = 0xFFFA5151;
    public static final int REDPACKET_GOLD = 0xFFD4A853;

    // ---------- 圆角 ----------
    public static final int CARD_RADIUS_DP = 12;
    public static final int BUTTON_RADIUS_DP = 8;

    // ---------- 间距 ----------
    public static final int BUTTON_HEIGHT_DP = 48;

    // ---------- 背景 ----------
    public static final int PAGE_BG = 0xFFEDEDED;        // 页面背景
    /**
     * Every color here is a packed ARGB int with alpha 0xFF, so all of them are fully opaque.
     */
    public static final int CARD_BG = 0xFFFFFFFF;        // 纯白卡片

    /** Accent colour (ARGB) for links, action buttons and dialog confirm buttons. */
    public static int colorAccent = GREEN;

    /** True when the system is in night mode. */
    public static boolean getDarkModeStatus(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * The label and color() below return the NO02 value only when UiVersion.isNo02() is true.
     * Because CURRENT is a compile-time constant, the choice never changes while the app is
     * running.
     */
    public static String balanceLabel() { return UiVersion.isNo02() ? "零钱" : "余额"; }

    /** 一个简洁的 helper，让调用方在 NO01 / NO02 之间做小样式切换不需要外部写三元。 */
    public static int color(int no01Color, int no02Color) { return UiVersion.isNo02() ? no02Color : no01Color; }

    /** 当前是否 NO02 版本。 */
    public static boolean isNo02() { return UiVersion.isNo02(); }
}
