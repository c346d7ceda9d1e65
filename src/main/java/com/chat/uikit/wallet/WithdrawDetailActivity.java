/*
 * Shows a single withdrawal order, named by the "order_no" extra, and lets the user cancel it
 * while it awaits review. initView reads the order number, wires the cancel button and loads the
 * detail. A successful cancel reloads the detail, so the status, timeline and button all come from
 * the server. A failed load closes the screen.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletWithdrawDetailLayoutBinding;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.service.WalletModel;

/**
 * 提现详情页。
 */
public class WithdrawDetailActivity extends WKBaseActivity<ActWalletWithdrawDetailLayoutBinding> {

    private String orderNo;

    @Override
    protected ActWalletWithdrawDetailLayoutBinding getViewBinding() { return ActWalletWithdrawDetailLayoutBinding.inflate(getLayoutInflater()); }

    @Override protected void setTitle(TextView titleTv) { titleTv.setText(R.string.wallet_withdraw_detail); }

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("order_no");
        // Nothing can be loaded without an order number, so the screen closes at once.
        if (orderNo == null) { finish(); return; }
        // After a cancel succeeds, the detail is fetched again instead of being patched locally,
        // which also hides the cancel button once the status changes.
        wkVBinding.cancelBtn.setOnClickListener(v -> WalletModel.getInstance().cancelWithdraw(orderNo, new IRequestResultListener<JSONObject>() {
            @Override public void onSuccess(JSONObject result) {
                showToast(getString(R.string.wallet_withdraw_cancelled));
                loadDetail();
            }
            @Override public void onFail(int code, String msg) { showToast(msg); }
        }));
        loadDetail();
    }

    private void loadDetail() {
        WalletModel.getInstance().getWithdraw(orderNo, new IRequestResultListener<WalletWithdraw>() {
            @Override public void onSuccess(WalletWithdraw result) {
                // 金额以动画方式显示
                WalletAnim.animateAmount(wkVBinding.amountTv, result.amount_yuan != null ? result.amount_yuan : WalletMoney.formatCents(result.amount_cents));
                wkVBinding.statusTv.setText(WalletMoney.statusName(result.status));
                wkVBinding.timelineTv.setText(timelineText(result.status));
                wkVBinding.accountTv.setText(WalletMoney.channelTypeName(result.channel_type) + "  " + (result.holder_name != null ? result.holder_name : "") + "  " + (result.account_mask != null ? result.account_mask : ""));
                wkVBinding.orderNoTv.setText(result.order_no);
                // The reason line appears only for a non-empty fail_reason, with the guidance text
                // on the next line.
                boolean showReason = result.fail_reason != null && !result.fail_reason.isEmpty();
                wkVBinding.reasonTv.setVisibility(showReason ? View.VISIBLE : View.GONE);
                if (showReason) {
                    wkVBinding.reasonTv.setText(getString(R.string.wallet_fail_reason) + " " + result.fail_reason + "\n" + getString(R.string.wallet_fail_guide));
                }
                // Cancelling is offered only in pending_review; every other status hides the
                // button.
                wkVBinding.cancelBtn.setVisibility("pending_review".equals(result.status) ? View.VISIBLE : View.GONE);
            }
            // Any failed load closes the screen, including the reload after a cancel.
            @Override public void onFail(int code, String msg) { showToast(msg); finish(); }
        });
    }

    /** 状态机可视化：每个状态对应时间线文案 */
    private String timelineText(String status) {
        switch (status) {
            case "pending_review": return getString(R.string.wallet_timeline_pending_review);
            case "approved": return getString(R.string.wallet_timeline_approved);
            case "payout_processing": return getString(R.string.wallet_timeline_payout_processing);
            case "success": return getString(R.string.wallet_timeline_success);
            case "failed": return getString(R.string.wallet_timeline_failed);
            case "cancelled": return getString(R.string.wallet_timeline_cancelled);
            case "refunded": return getString(R.string.wallet_timeline_refunded);
            case "risk_frozen": return getString(R.string.wallet_timeline_risk_frozen);
            // An unrecognised status is shown as its raw string.
            default: return status;
        }
    }
}
