/*
 * Draws six boxes that mirror the length of the text typed into a hidden EditText limited to six
 * characters, and reports the text once it reaches six. afterTextChanged re-renders the boxes and
 * fires the listener at most once per entry, guarded by completed. clear resets that flag, empties
 * the field, restarts the input method connection and refocuses. focusInput runs on taps on any
 * box or on the view itself, and when callers invoke it; it repeats the focus and keyboard
 * requests several times.
 */
package com.chat.uikit.wallet;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.uikit.R;

// 6 位交易密码输入：6 个方块 + 后台 EditText 真正接收输入。
// 用法：setOnCompleteListener(pwd -> ...)；clear() 清空重输；focusInput() 拉起键盘。
public class TxPwdInputView extends LinearLayout {

    public interface OnCompleteListener {
        void onComplete(String password);
    }

    /**
     * Dot boxes, taken from the inflated layout in index order.
     */
    private final TextView[] boxes = new TextView[6];
    private EditText hiddenInput;
    private OnCompleteListener listener;
    /**
     * True once the listener has fired for the current entry; deleting characters does not reset
     * it, and only clear() does.
     */
    private boolean completed;

    public TxPwdInputView(Context context) {
        super(context);
        init(context);
    }

    public TxPwdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.layout_wallet_txpwd_input, this, true);
        int[] ids = {R.id.pwd_box_0, R.id.pwd_box_1, R.id.pwd_box_2,
                R.id.pwd_box_3, R.id.pwd_box_4, R.id.pwd_box_5};
        for (int i = 0; i < 6; i++) {
            boxes[i] = findViewById(ids[i]);
            boxes[i].setOnClickListener(v -> focusInput());
        }
        hiddenInput = findViewById(R.id.pwd_hidden_input);
        hiddenInput.setFocusable(true);
        hiddenInput.setFocusableInTouchMode(true);
        hiddenInput.setShowSoftInputOnFocus(true);
        // The LengthFilter caps the text at 6 characters, so reaching exactly 6 is the only way to
        // complete an entry.
        android.text.InputFilter.LengthFilter lengthFilter = new android.text.InputFilter.LengthFilter(6);
        hiddenInput.setFilters(new android.text.InputFilter[] {lengthFilter});
        hiddenInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                render(s.toString());
                // 输到 6 位自动调 listener 回调（不点确认按钮）
                if (!completed && s.length() == 6 && listener != null) {
                    completed = true;
                    listener.onComplete(s.toString());
                }
            }
        });
        setOnClickListener(v -> focusInput());
        render("");
    }

    private void render(String text) {
        for (int i = 0; i < 6; i++) {
            boxes[i].setText(i < text.length() ? "●" : "");
            // The box at the next input position is selected, e.g. with 2 characters box 2 is
            // selected, and with 6 none is.
            boxes[i].setSelected(i == text.length() && text.length() < 6);
        }
    }

    public void setOnCompleteListener(OnCompleteListener l) {
        this.listener = l;
    }

    public void focusInput() {
        // The first attempt is posted to run after the current pass; the repeats at 150 ms and 400
        // ms try the focus and keyboard requests again if the earlier ones did not take.
        hiddenInput.post(() -> {
            requestFocusNow();
            showKeyboard();
            hiddenInput.postDelayed(() -> {
                requestFocusNow();
                showKeyboard();
            }, 150);
            hiddenInput.postDelayed(() -> {
                requestFocusNow();
                showKeyboard();
            }, 400);
        });
    }

    private boolean requestFocusNow() {
        // Falls back to plain requestFocus when focus from touch is refused.
        if (hiddenInput.requestFocusFromTouch()) return true;
        return hiddenInput.requestFocus();
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(hiddenInput, 0);
        }
    }

    public void clear() {
        // Re-arms the completion callback for the next entry.
        completed = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
        }
        hiddenInput.setText("");
        render("");
        if (imm != null) {
            // restartInput after setText makes the input method start over on the emptied field
            // before focusInput shows the keyboard again.
            imm.restartInput(hiddenInput);
        }
        focusInput();
    }
}
