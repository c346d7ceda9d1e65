/*
 * Shows the user's withdrawal accounts and either hands one back to the caller or opens the
 * editor. initView reads the launch extras and wires the list, add and align buttons. onResume
 * refetches the list on every resume, so edits made in the editor show up on return. After each
 * fetch, refreshAlignEntry chains an account request and a real-name status request to decide
 * whether the align button appears. Opening the editor, for an existing row or a new one, first
 * passes WalletGate.requireRealName.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletAccountsLayoutBinding;
import com.chat.uikit.realname.entity.RealNameStatus;
import com.chat.uikit.realname.service.RealNameModel;
import com.chat.uikit.wallet.adapter.WalletAccountAdapter;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;
import com.chat.uikit.wallet.service.WalletModel;

import java.util.List;

/**
 * 提现账户列表 Activity。两种模式：
 * <ol>
 *   <li><b>pickMode</b>（intent 中 "pick" = true）—— 点击账户立刻回传 result 数据关闭，用于提现前选账户。</li>
 *   <li><b>edit 模式</b>（默认）—— 点击账户条目跳到 {@link WithdrawAccountEditActivity}。</li>
 * </ol>
 * 对齐按钮只在已审核且 {@code withdraw_name_aligned} 为 false 时显示，
 * tap 时走 {@code alignWithdrawName(pwd)} → 提示 toast + reload。
 */
public class WithdrawAccountActivity extends WKBaseActivity<ActWalletAccountsLayoutBinding> {

    private WalletAccountAdapter adapter;
    /**
     * Last list returned by listWithdrawAccounts; null until the first successful fetch.
     */
    private List<WalletWithdrawAccount> accounts;
    private boolean pickMode;
    /**
     * Account id the caller marks as current, handed to the adapter for pick mode; may be null.
     */
    private String selectedId;

    @Override
    protected ActWalletAccountsLayoutBinding getViewBinding() {
        return ActWalletAccountsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_accounts);
    }

    @Override
    protected void initView() {
        pickMode = getIntent().getBooleanExtra("pick", false);
        selectedId = getIntent().getStringExtra("selected_id");
        adapter = new WalletAccountAdapter();
        adapter.setPickMode(pickMode, selectedId);
        adapter.setOnItemClickListener((ad, v, position) -> {
            WalletWithdrawAccount item = adapter.getItem(position);
            v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            if (pickMode) {
                Intent data = new Intent();
                // The label is the channel name, holder and masked number joined by two spaces
                // each, with a null holder or mask replaced by an empty string.
                data.putExtra("account_id", item.account_id);
                data.putExtra("channel_type", item.channel_type);
                data.putExtra("label", WalletMoney.channelTypeName(item.channel_type)
                        + "  " + (item.holder_name != null ? item.holder_name : "")
                        + "  " + (item.account_mask != null ? item.account_mask : ""));
                setResult(RESULT_OK, data);
                finish();
            } else {
                WalletGate.requireRealName(this, () -> {
                    // Passing account_id makes the editor open in edit mode; the other extras
                    // prefill its form.
                    Intent intent = new Intent(this, WithdrawAccountEditActivity.class);
                    intent.putExtra("account_id", item.account_id);
                    intent.putExtra("channel_type", item.channel_type);
                    intent.putExtra("holder_name", item.holder_name);
                    intent.putExtra("bank_name", item.bank_name);
                    intent.putExtra("is_default", item.is_default);
                    startActivity(intent);
                });
            }
        });
        initAdapter(wkVBinding.recyclerView, adapter);
        // 新增账户前先经过实名门控。
        wkVBinding.addBtn.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            WalletGate.requireRealName(this, () ->
                    startActivity(new Intent(this, WithdrawAccountEditActivity.class)));
        });
        wkVBinding.alignBtn.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            onAlignClick();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        WalletModel.getInstance().listWithdrawAccounts(new IRequestResultListener<List<WalletWithdrawAccount>>() {
            @Override
            public void onSuccess(List<WalletWithdrawAccount> result) {
                accounts = result;
                adapter.setList(result);
                // The empty hint follows what the adapter holds after setList.
                wkVBinding.emptyTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                refreshAlignEntry();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /** 决定是否显示对齐入口。规则：accounts 非空 && 已审核 && real_name.withdraw_name_aligned=false。 */
    private void refreshAlignEntry() {
        // Hidden first so a button shown by an earlier refresh does not survive once the
        // conditions stop holding; only the innermost success can show it again.
        wkVBinding.alignBtn.setVisibility(View.GONE);
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        // Wallet approval is checked before the real-name status; any failure or unapproved result
        // leaves the button hidden.
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount w) {
                if (!WalletGate.isApproved(w)) {
                    return;
                }
                RealNameModel.getInstance().getStatus(new IRequestResultListener<RealNameStatus>() {
                    @Override
                    public void onSuccess(RealNameStatus s) {
                        // The accounts list is checked again because a later onResume may have
                        // replaced it while these requests were pending.
                        if (s != null && s.isApproved() && !s.withdraw_name_aligned
                                && accounts != null && !accounts.isEmpty()) {
                            wkVBinding.alignBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void onAlignClick() {
        // Asks for the transaction password, then sends it to alignWithdrawName.
        TxPwdDialog.show(this, getString(R.string.wallet_txpwd_input),
                pwd -> WalletModel.getInstance().alignWithdrawName(pwd, new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        showToast(getString(R.string.realname_align_done));
                        // 重新加载账户列表。
                        onResume();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failed align only shows the server message; the list is not reloaded.
                        showToast(msg);
                    }
                }));
    }
}
