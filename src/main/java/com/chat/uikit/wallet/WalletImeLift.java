/*
 * Keeps a bottom action bar above the soft keyboard. A window-insets listener on the decor view
 * copies the IME inset's bottom value into the bar's bottomMargin, and the insets are passed on
 * unconsumed. requestApplyInsets triggers a first pass straight after attaching.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * 让钱包页底部操作区跟随软键盘：把 IME inset 的底部高度设为底部操作区的 bottomMargin，
 * 使其贴在键盘正上方。
 */
public final class WalletImeLift {

    private WalletImeLift() {}

    /**
     * 在页面 decor view 上挂软键盘跟随。
     *
     * @param activity  宿主 Activity
     * @param bottomBar 需要贴在键盘正上方的底部操作区（LayoutParams 须为 MarginLayoutParams）
     */
    public static void attach(Activity activity, View bottomBar) {
        Window window = activity.getWindow();
        View contentView = window.getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(contentView, (v, insets) -> {
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            // 按 IME inset 高度抬起底部操作区
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) bottomBar.getLayoutParams();
            // Layout params are reapplied only when the value changes; when the keyboard hides,
            // ime.bottom is 0 and the margin returns to 0.
            if (lp.bottomMargin != ime.bottom) {
                lp.bottomMargin = ime.bottom;
                bottomBar.setLayoutParams(lp);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(contentView);
    }
}
