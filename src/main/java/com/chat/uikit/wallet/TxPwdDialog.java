/*
 * Wraps an AlertDialog that holds a title, an error line and a TxPwdInputView, for a one-off
 * password prompt. show builds the dialog, displays it and forces the soft keyboard to stay
 * visible. A completed six-digit entry dismisses the dialog and then hands the password to the
 * listener. If the caller rejects the password, showError vibrates, shows the message, clears the
 * input and reopens the same dialog, so the listener can fire again on the next entry.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.chat.uikit.R;

// 交易密码弹窗：[密码方块 + 隐藏输入] + 取消。
// 用法：TxPwdDialog.show(activity, title, pwd -> {...})，输满 6 位即关闭并回调。
public class TxPwdDialog {

    public interface OnPwdListener {
        void onPwd(String password);
    }

    private final AlertDialog dialog;
    private final TxPwdInputView inputView;
    private final TextView errorTv;

    private TxPwdDialog(Activity activity, String title, OnPwdListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_wallet_txpwd_dialog, null);
        TextView titleTv = view.findViewById(R.id.tx_pwd_dialog_title);
        titleTv.setText(title);
        errorTv = view.findViewById(R.id.tx_pwd_dialog_error);
        inputView = view.findViewById(R.id.tx_pwd_input);
        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(R.string.wallet_cancel, (d, which) -> d.dismiss())
                .create();
        // Dismiss runs before the callback, so the dialog is already closed when the listener
        // runs, and showError is what brings it back.
        inputView.setOnCompleteListener(password -> {
            dialog.dismiss();
            listener.onPwd(password);
        });
        // Focus is requested on the show event, when the dialog's view is attached to a window.
        dialog.setOnShowListener(d -> inputView.focusInput());
    }

    public static TxPwdDialog show(Activity activity, String title, OnPwdListener listener) {
        TxPwdDialog d = new TxPwdDialog(activity, title, listener);
        d.dialog.show();
        // The window is changed only after show(); the null check covers a dialog without one.
        if (d.dialog.getWindow() != null) {
            d.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return d;
    }

    /** 震动 + 显示错误 + 清空重输。 */
    public void showError(android.content.Context context, String msg) {
        // Vibration is best effort: any exception is swallowed so the error text and the reset
        // still run.
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // API 26 and later use VibrationEffect, and older versions use the duration
                // overload; both vibrate for 60 ms.
                if (Build.VERSION.SDK_INT >= 26) {
                    vibrator.vibrate(VibrationEffect.createOneShot(60, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(60);
                }
            }
        } catch (Exception ignored) {
        }
        errorTv.setText(msg);
        errorTv.setVisibility(View.VISIBLE);
        inputView.clear();
        // Reopens the dialog that the completion listener dismissed.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
