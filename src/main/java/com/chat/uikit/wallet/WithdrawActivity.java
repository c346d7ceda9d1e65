/*
 * Collects a withdrawal amount and a target account, checks them against the wallet balance and
 * then submits the withdrawal. Each onResume reloads the wallet account, which holds the balance
 * and the has_tx_password flag. If nothing is selected yet, it also loads the payout accounts and
 * picks the default active one, or else the first. A submit runs onSubmit, then
 * WalletGate.requireRealName, then onSubmitChecked, then TxPwdDialog, then doWithdraw, and the
 * submitting flag blocks re-entry while a request is in flight. The account picker hands back its
 * choice through onActivityResult, matched by REQ_PICK_ACCOUNT.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletWithdrawLayoutBinding;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;
import com.chat.uikit.wallet.service.WalletModel;

import java.util.List;

/**
 * 提现填写页。
 */
public class WithdrawActivity extends WKBaseActivity<ActWalletWithdrawLayoutBinding> {

    /**
     * Request code that lets onActivityResult recognise results coming back from the account
     * picker.
     */
    private static final int REQ_PICK_ACCOUNT = 3001;

    /**
     * Null until the first getAccount call succeeds; balance checks and the "all"
     * button wait on it.
     */
    private WalletAccount account;
    /**
     * Set by the default-account lookup in onResume or by the picker result; onSubmitChecked stops
     * and sends the user to add an account while it is null.
     */
    private WalletWithdrawAccount selectedAccount;
    /**
     * True from doWithdraw until the create request answers; while it is set, onSubmit returns at
     * once, so a double tap cannot start a second withdrawal.
     */
    private boolean submitting = false;

    @Override
    protected ActWalletWithdrawLayoutBinding getViewBinding() { return ActWalletWithdrawLayoutBinding.inflate(getLayoutInflater()); }

    @Override protected void setTitle(TextView titleTv) { titleTv.setText(R.string.wallet_withdraw); }
    /**
     * Removes the button's tint and background so the records entry shows as plain text in the
     * secondary colour.
     */
    @Override protected String getRightBtnText(Button titleRightBtn) {
        titleRightBtn.setBackgroundTintList(null);
        titleRightBtn.setBackgroundColor(Color.TRANSPARENT);
        titleRightBtn.setTextColor(ContextCompat.getColor(this, R.color.wallet_design_secondary));
        return getString(R.string.wallet_withdraw_records);
    }
    @Override protected void rightButtonClick() { startActivity(new Intent(this, WithdrawRecordActivity.class)); }

    @Override
    protected void initView() {
        WalletImeLift.attach(this, wkVBinding.bottomBar);
        wkVBinding.accountRow.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            Intent it = new Intent(this, WithdrawAccountActivity.class);
            it.putExtra("pick", true); // 选择模式
            // Passes the current choice so the picker can mark it; the extra is left out when
            // nothing is selected yet.
            if (selectedAccount != null && selectedAccount.account_id != null) it.putExtra("selected_id", selectedAccount.account_id);
            startActivityForResult(it, REQ_PICK_ACCOUNT);
        });
        wkVBinding.allTv.setOnClickListener(v -> {
            // Does nothing until the balance has loaded, though the haptic feedback still fires;
            // otherwise it fills in the whole balance and moves the cursor to the end.
            if (account != null) {
                String all = WalletMoney.formatCents(account.balance_cents);
                wkVBinding.amountEt.setText(all);
                wkVBinding.amountEt.setSelection(all.length());
            }
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        });
        wkVBinding.amountEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { refreshFeeLine(); }
        });
        wkVBinding.manageAccountsTv.setOnClickListener(v -> startActivity(new Intent(this, WithdrawAccountActivity.class)));
        wkVBinding.submitBtn.setOnClickListener(v -> {
            v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            onSubmit();
        });
        refreshFeeLine();
    }

    /**
     * Reruns on every edit and after each balance load. The fee is always shown as "0.00" beside
     * the typed amount, and a negative parse result is clamped to 0. The warning appears only when
     * the account is known and the amount exceeds balance_cents.
     */
    private void refreshFeeLine() {
        long cents = WalletMoney.parseYuanToCents(wkVBinding.amountEt.getText().toString());
        if (cents < 0) cents = 0;
        wkVBinding.feeTv.setText(getString(R.string.wallet_pay_fee_line, "0.00", WalletMoney.formatCents(cents)));
        if (account != null && cents > account.balance_cents) {
            wkVBinding.warnTv.setText(R.string.wallet_pay_exceeds);
        } else {
            wkVBinding.warnTv.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the balance and has_tx_password are current when the user
        // returns from setting a password or from another screen.
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override public void onSuccess(WalletAccount result) {
                account = result;
                // Uses the server's balance_yuan text when present and falls back to formatting
                // balance_cents.
                wkVBinding.balanceHintTv.setText(getString(R.string.wallet_pay_available) + " ¥" + (result.balance_yuan != null ? result.balance_yuan : WalletMoney.formatCents(result.balance_cents)));
                refreshFeeLine();
            }
            @Override public void onFail(int code, String msg) { showToast(msg); }
        });
        // Auto-selection runs only when nothing is chosen, so an account picked in the picker
        // survives the return to this screen.
        if (selectedAccount == null) {
            WalletModel.getInstance().listWithdrawAccounts(new IRequestResultListener<List<WalletWithdrawAccount>>() {
                @Override public void onSuccess(List<WalletWithdrawAccount> result) {
                    if (result == null || result.isEmpty()) return;
                    // 默认账户优先，否则第一个
                    for (WalletWithdrawAccount a : result) {
                        // Only a default account whose status is 1 is taken here; otherwise the
                        // first item is used whatever its status. selectedAccount is checked again
                        // because a pick may have set it after the request was sent.
                        if (a.is_default && a.status == 1) { if (selectedAccount == null) setSelectedAccount(a); return; }
                    }
                    if (selectedAccount == null) setSelectedAccount(result.get(0));
                }
                @Override public void onFail(int code, String msg) {}
            });
        }
    }

    /**
     * Sets the icon and the label "channel  holder  mask", showing a missing holder or mask as
     * empty.
     */
    private void setSelectedAccount(WalletWithdrawAccount a) {
        selectedAccount = a;
        wkVBinding.accountIconIv.setImageResource(iconFor(a.channel_type));
        wkVBinding.accountTv.setText(WalletMoney.channelTypeName(a.channel_type) + "  " + (a.holder_name != null ? a.holder_name : "") + "  " + (a.account_mask != null ? a.account_mask : ""));
    }

    /**
     * Maps a channel type to its icon; any other type, including null, gets the generic card icon.
     */
    static int iconFor(String channelType) {
        if ("wechat".equals(channelType)) return R.drawable.wallet_ic_wechat;
        if ("alipay".equals(channelType)) return R.drawable.wallet_ic_alipay;
        if ("bank".equals(channelType)) return R.drawable.wallet_ic_bank;
        return R.drawable.wallet_ic_card;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is used, so cancelling the picker keeps the current
        // selection.
        if (requestCode == REQ_PICK_ACCOUNT && resultCode == RESULT_OK && data != null) {
            String accountId = data.getStringExtra("account_id");
            String label = data.getStringExtra("label");
            String channelType = data.getStringExtra("channel_type");
            // Builds an account object holding only the id and the channel type; the label is
            // shown as given, or the raw id when there is no label.
            if (accountId != null) {
                WalletWithdrawAccount a = new WalletWithdrawAccount();
                a.account_id = accountId;
                a.channel_type = channelType;
                wkVBinding.accountIconIv.setImageResource(iconFor(channelType));
                wkVBinding.accountTv.setText(label != null ? label : accountId);
                selectedAccount = a;
            }
        }
    }

    private void onSubmit() {
        if (submitting) return;
        // 提现需先完成实名认证
        WalletGate.requireRealName(this, this::onSubmitChecked);
    }

    /**
     * Runs the checks in order: account selected, amount positive, wallet loaded, amount within
     * balance, transaction password set, then the password dialog. Each failure shows a toast and
     * stops. A missing account or password also opens the screen that sets it up.
     */
    private void onSubmitChecked() {
        if (selectedAccount == null) {
            showToast(getString(R.string.wallet_withdraw_no_account));
            startActivity(new Intent(this, WithdrawAccountActivity.class));
            return;
        }
        long cents = WalletMoney.parseYuanToCents(wkVBinding.amountEt.getText().toString());
        if (cents <= 0) { showToast(getString(R.string.wallet_amount_invalid)); return; }
        // If the account has not loaded yet, it is loaded now and the checks run again.
        if (account == null) {
            WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
                @Override public void onSuccess(WalletAccount result) {
                    account = result;
                    refreshFeeLine();
                    // Reruns the whole check chain only for a non-null result, so a null reply
                    // ends the attempt instead of looping.
                    if (result != null) onSubmitChecked();
                }
                @Override public void onFail(int code, String msg) { showToast(msg); }
            });
            return;
        }
        // For example, a balance_cents of 5000 with a typed amount that parses to 6000 shows the
        // not-enough-balance toast and stops.
        if (cents > account.balance_cents) { showToast(getString(R.string.wallet_balance_not_enough)); return; }
        if (!account.has_tx_password) {
            showToast(getString(R.string.wallet_txpwd_need_set));
            Intent it = new Intent(this, TxPasswordActivity.class); it.putExtra("mode", "set"); startActivity(it); return;
        }
        // The amount checked here is captured, so the dialog submits this value even if the field
        // changes while it is open.
        TxPwdDialog.show(this, getString(R.string.wallet_txpwd_input), password -> doWithdraw(cents, password));
    }

    /**
     * Locks the button and shows the loader before the request; both callbacks undo this.
     */
    private void doWithdraw(long cents, String password) {
        submitting = true;
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.loadingBar.setVisibility(View.VISIBLE);
        // The fingerprint is "withdraw:<account_id>:<cents>"; for example, account "a1" with 1000
        // cents gives "withdraw:a1:1000". The same string goes to idemKeyFor and to clearIdemKey.
        String idemFp = "withdraw:" + selectedAccount.account_id + ":" + cents;
        WalletModel.getInstance().createWithdraw(selectedAccount.account_id, cents, password, WalletModel.idemKeyFor(idemFp),
                new IRequestResultListener<WalletWithdraw>() {
                    @Override public void onSuccess(WalletWithdraw result) {
                        // Clears the key for this fingerprint, unlocks the UI, then opens the
                        // detail page for the new order and closes this screen.
                        WalletModel.clearIdemKey(idemFp);
                        submitting = false;
                        wkVBinding.submitBtn.setEnabled(true);
                        wkVBinding.loadingBar.setVisibility(View.GONE);
                        showToast(getString(R.string.wallet_withdraw_submitted));
                        Intent it = new Intent(WithdrawActivity.this, WithdrawDetailActivity.class);
                        it.putExtra("order_no", result.order_no);
                        startActivity(it);
                        finish();
                    }
                    @Override public void onFail(int code, String msg) {
                        submitting = false;
                        wkVBinding.submitBtn.setEnabled(true);
                        wkVBinding.loadingBar.setVisibility(View.GONE);
                        showToast(msg); // 失败时保留 idem_key 以便重试
                    }
                });
    }
}
