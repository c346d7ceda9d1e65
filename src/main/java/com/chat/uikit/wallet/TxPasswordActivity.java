/*
 * Collects a six-digit transaction password through one TxPwdInputView that is reused for every
 * step. The intent's mode extra picks set mode (new password, then confirm) or change mode (old,
 * new, then confirm). Each completed entry is stored in oldInput or firstInput, step advances,
 * updatePrompt swaps the prompt and the input is cleared for the next entry. The last step submits
 * the collected values to WalletModel: success returns RESULT_OK and closes, while failure shows
 * the message and resetFlow restarts at step 1 with the stored entries dropped.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletTxpwdLayoutBinding;
import com.chat.uikit.wallet.service.WalletModel;

// 设置/修改交易密码。set：输入6位 → 再次确认；change：旧密码 → 新密码 → 确认。
public class TxPasswordActivity extends WKBaseActivity<ActWalletTxpwdLayoutBinding> {

    /**
     * Any value other than "change" behaves as set mode.
     */
    private String mode = "set";   // set | change
    private int step = 1;           // 1 旧密码(change)/新密码(set)  2 新密码(change)/确认(set)  3 确认(change)
    /**
     * Old password entered at step 1 of change mode.
     */
    private String oldInput;
    /**
     * New password waiting for its confirm entry; no local comparison is made, and both values are
     * passed to WalletModel.
     */
    private String firstInput;

    @Override
    protected ActWalletTxpwdLayoutBinding getViewBinding() {
        return ActWalletTxpwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_txpwd_title);
    }

    @Override
    protected void initView() {
        mode = getIntent().getStringExtra("mode");
        // A missing extra defaults to set mode.
        if (mode == null) mode = "set";

        wkVBinding.txPwdInput.setOnCompleteListener(password -> {
            if ("change".equals(mode)) {
                if (step == 1) {
                    oldInput = password;
                    step = 2;
                    updatePrompt();
                    // Clearing also resets the input's completed flag, so it can fire again for
                    // the next entry.
                    wkVBinding.txPwdInput.clear();
                } else if (step == 2) {
                    firstInput = password;
                    step = 3;
                    updatePrompt();
                    wkVBinding.txPwdInput.clear();
                } else {
                    // Step 3 in change mode sends oldInput, firstInput and this entry to
                    // submitChange.
                    submitChange(oldInput, firstInput, password);
                }
            } else {
                if (step == 1) {
                    firstInput = password;
                    step = 2;
                    updatePrompt();
                    wkVBinding.txPwdInput.clear();
                } else {
                    submitSet(firstInput, password);
                }
            }
        });
        // A successful recover request only shows a toast; updatePrompt hides this button on every
        // call.
        wkVBinding.recoverBtn.setOnClickListener(v ->
                WalletModel.getInstance().recoverTxPassword(new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        showToast(getString(R.string.wallet_txpwd_recover_open));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                }));
        updatePrompt();
        wkVBinding.txPwdInput.focusInput();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining window focus, e.g. after returning from another window, brings focus and the
        // keyboard back to the hidden input.
        if (hasFocus) {
            wkVBinding.txPwdInput.focusInput();
        }
    }

    private void updatePrompt() {
        int res;
        if ("change".equals(mode)) {
            if (step == 1) res = R.string.wallet_txpwd_old;
            else if (step == 2) res = R.string.wallet_txpwd_new;
            else res = R.string.wallet_txpwd_confirm;
        } else {
            // In set mode, any step past 1 shows the confirm prompt.
            res = step == 1 ? R.string.wallet_txpwd_new : R.string.wallet_txpwd_confirm;
        }
        wkVBinding.txPwdPromptTv.setText(res);
        // 始终隐藏找回交易密码入口。
        wkVBinding.recoverBtn.setVisibility(View.GONE);
    }

    /**
     * Runs after any failed submit, so both modes restart from the first entry.
     */
    private void resetFlow() {
        step = 1;
        firstInput = null;
        oldInput = null;
        updatePrompt();
        wkVBinding.txPwdInput.clear();
    }

    private void submitSet(String password, String confirm) {
        WalletModel.getInstance().setTxPassword(password, confirm, new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                showToast(getString(R.string.wallet_txpwd_set_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                resetFlow();
            }
        });
    }

    private void submitChange(String oldPassword, String password, String confirm) {
        WalletModel.getInstance().changeTxPassword(oldPassword, password, confirm, new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                showToast(getString(R.string.wallet_txpwd_change_success));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                resetFlow();
            }
        });
    }
}
