/*
 * Form that binds a new withdrawal account or edits one passed in through intent extras; whether
 * account_id is present picks the mode, which sets the title, the prefill, the delete button and
 * the WalletModel call used on submit. The channel radio group shows or hides the bank-name
 * fields, and applyRealNameHolderRule asynchronously locks or hints the holder field for approved
 * users. Submit runs the real-name gate, then local validation, then the transaction password
 * dialog, then bind or update, and finishes on success. Delete asks for the password, calls
 * unbindWithdrawAccount and finishes on success.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletAccountEditLayoutBinding;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;
import com.chat.uikit.wallet.service.WalletModel;

/**
 * 提现账户编辑 Activity。两种模式：
 * <ul>
 *   <li><b>新增</b>（绑定）—— 启动 intent 不带 account_id；submit 用 {@code bindWithdrawAccount}。</li>
 *   <li><b>编辑</b>—— 启动 intent 带 account_id；提交用 {@code updateWithdrawAccount}，并可删除账户。</li>
 * </ul>
 *
 * <p>已审核用户的 holder_name 渲染规则：
 * <ul>
 *   <li>edit → {@code setEnabled(false)} 显示但灰化。</li>
 *   <li>new   → hint 说明 "必须与已认证的真实姓名一致"；input 仍可编辑。</li>
 * </ul>
 */
public class WithdrawAccountEditActivity extends WKBaseActivity<ActWalletAccountEditLayoutBinding> {

    /**
     * Set once in initView; true exactly when the launch intent carries account_id.
     */
    private boolean editMode;
    private String accountId;

    @Override
    protected ActWalletAccountEditLayoutBinding getViewBinding() {
        return ActWalletAccountEditLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Decided from the same extra that initView uses for editMode.
        titleTv.setText(getIntent().getStringExtra("account_id") != null ? R.string.wallet_account_edit : R.string.wallet_account_add);
    }

    @Override
    protected void initView() {
        accountId = getIntent().getStringExtra("account_id");
        editMode = accountId != null;

        // bank 渠道时显现 bankName 输入框；其他渠道隐藏（bank_name 是 bank 必填项）
        wkVBinding.channelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            boolean isBank = checkedId == R.id.bank_rb;
            wkVBinding.bankEt.setVisibility(isBank ? View.VISIBLE : View.GONE);
            wkVBinding.bankLabelTv.setVisibility(isBank ? View.VISIBLE : View.GONE);
        });

        if (editMode) {
            String channelType = getIntent().getStringExtra("channel_type");
            if ("bank".equals(channelType)) {
                wkVBinding.bankRb.setChecked(true);
            } else if ("wechat".equals(channelType)) {
                wkVBinding.wechatRb.setChecked(true);
            } else {
                wkVBinding.alipayRb.setChecked(true);
            }
            // The account number field is not prefilled, and submit requires it, so an edit must
            // re-enter the number.
            wkVBinding.holderEt.setText(getIntent().getStringExtra("holder_name"));
            wkVBinding.bankEt.setText(getIntent().getStringExtra("bank_name"));
            wkVBinding.defaultCb.setChecked(getIntent().getBooleanExtra("is_default", false));
            wkVBinding.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            wkVBinding.deleteBtn.setVisibility(View.GONE);
        }

        applyRealNameHolderRule();

        wkVBinding.submitBtn.setOnClickListener(v -> onSubmit());
        wkVBinding.deleteBtn.setOnClickListener(v -> TxPwdDialog.show(this, getString(R.string.wallet_txpwd_input), pwd ->
                WalletModel.getInstance().unbindWithdrawAccount(accountId, pwd, new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        showToast(getString(R.string.wallet_account_deleted));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                })));
    }

    /**
     * Maps the checked radio id to the channel string; alipay or no selection both give "alipay".
     */
    private String selectedChannelType() {
        int id = wkVBinding.channelGroup.getCheckedRadioButtonId();
        if (id == R.id.wechat_rb) {
            return "wechat";
        }
        if (id == R.id.bank_rb) {
            return "bank";
        }
        return "alipay";
    }

    /**
     * 按账户审核状态渲染 holder_name 字段。
     * - 已审核 → 编辑模式 setEnabled(false)；新增模式设置 hint 提示须与真实姓名一致。
     * - 未审核 / 未拿到状态 → 保持原样。
     */
    private void applyRealNameHolderRule() {
        // Asynchronous: until it answers, or if it fails, the holder field stays editable with its
        // default hint.
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount w) {
                if (!WalletGate.isApproved(w)) return;
                if (editMode) {
                    wkVBinding.holderEt.setEnabled(false);
                } else {
                    wkVBinding.holderEt.setHint(R.string.realname_holder_must_match_realname);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // 忽略失败，保持字段可编辑
            }
        });
    }

    private void onSubmit() {
        // 提交前先经过实名门控（新增与编辑模式均适用）
        WalletGate.requireRealName(this, this::onSubmitChecked);
    }

    private void onSubmitChecked() {
        // Inputs are trimmed, so whitespace-only text counts as empty.
        String holder = wkVBinding.holderEt.getText().toString().trim();
        String mask = wkVBinding.accountEt.getText().toString().trim();
        String bankName = wkVBinding.bankEt.getText().toString().trim();
        if (holder.isEmpty() || mask.isEmpty()) {
            showToast(getString(R.string.wallet_account_fields_required));
            return;
        }
        // Bank name is required only for the bank channel; for other channels it is still sent,
        // even when empty.
        if ("bank".equals(selectedChannelType()) && bankName.isEmpty()) {
            showToast(getString(R.string.wallet_account_fields_required));
            return;
        }
        // Read before the dialog, so the checkbox state at submit time is what gets sent.
        final boolean isDefault = wkVBinding.defaultCb.isChecked();
        TxPwdDialog.show(this, getString(R.string.wallet_txpwd_input), pwd -> {
            IRequestResultListener<WalletWithdrawAccount> listener = new IRequestResultListener<WalletWithdrawAccount>() {
                @Override
                public void onSuccess(WalletWithdrawAccount result) {
                    // The server's existing flag only changes the toast; the screen closes either
                    // way.
                    showToast(result.existing
                            ? getString(R.string.wallet_account_existing)
                            : getString(R.string.wallet_account_saved));
                    finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            };
            // Update sends no channel type, so in edit mode the selected channel only matters for
            // the bank-name check above.
            if (editMode) {
                WalletModel.getInstance().updateWithdrawAccount(accountId, holder, bankName, mask, isDefault, pwd, listener);
            } else {
                WalletModel.getInstance().bindWithdrawAccount(selectedChannelType(), holder, bankName, mask, isDefault, pwd, listener);
            }
        });
    }
}
