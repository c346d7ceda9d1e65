package com.chat.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The program's two plain dialogs: a message with two buttons, and a one-line input.
 */
public class WKDialogUtils {
    private static final WKDialogUtils INSTANCE = new WKDialogUtils();

    private WKDialogUtils() {
    }

    public static WKDialogUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A message with a left and a right button; the listener gets 0 for the left one and 1 for
     * the right one. A colour of 0 keeps the button's own.
     */
    public void showDialog(Context context, String title, String content, boolean cancelable,
                           String leftBtn, String rightBtn, int leftColor, int rightColor,
                           IClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(content)
                .setCancelable(cancelable)
                .setNegativeButton(leftBtn, (d, w) -> {
                    if (listener != null) listener.onClick(0);
                })
                .setPositiveButton(rightBtn, (d, w) -> {
                    if (listener != null) listener.onClick(1);
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        if (leftColor != 0) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(leftColor);
        if (rightColor != 0) dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(rightColor);
    }

    /**
     * A title, a message and one input of at most maxLength characters; the listener gets the
     * trimmed text when the user confirms.
     */
    public void showInputDialog(Context context, String title, String content, String defaultText,
                                String hint, int maxLength, IInputListener listener) {
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(hint);
        if (maxLength > 0) editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (!TextUtils.isEmpty(defaultText)) {
            editText.setText(defaultText);
            editText.setSelection(editText.getText().length());
        }
        FrameLayout box = new FrameLayout(context);
        int pad = AndroidUtilities.dp(20);
        box.setPadding(pad, 0, pad, 0);
        box.addView(editText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(box)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    if (listener != null) listener.onResult(editText.getText().toString().trim());
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(content)) builder.setMessage(content);
        builder.show();
    }

    public interface IClickListener {
        void onClick(int index);
    }

    public interface IInputListener {
        void onResult(String text);
    }
}
