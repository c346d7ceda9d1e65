/*
 * Shows the user's real-name verification state and offers a way into the submission screen.
 * initView wires the action button and entry animations, then calls loadStatus, which fetches the
 * state through RealNameModel. onResume calls loadStatus again. A successful fetch stores the
 * result in the status field, and render switches on its status string to set the texts and toggle
 * the mask, timestamp, reason and button views. The click handler reads the same field.
 */
package com.chat.uikit.realname;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActRealnameLayoutBinding;
import com.chat.uikit.realname.entity.RealNameStatus;
import com.chat.uikit.realname.service.RealNameModel;
import com.chat.uikit.wallet.WalletAnim;

/**
 * 实名认证中心，状态展示
 */
public class RealNameActivity extends WKBaseActivity<ActRealnameLayoutBinding> {

    /**
     * Null until the first successful fetch. render replaces a null with an empty RealNameStatus,
     * and the click handler treats null as not yet submitted.
     */
    private RealNameStatus status;

    @Override
    protected ActRealnameLayoutBinding getViewBinding() {
        return ActRealnameLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.realname_title);
    }

    @Override
    protected void initView() {
        WalletAnim.pressScale(wkVBinding.actionBtn);
        // Only the unverified and rejected states make render show this button. The null check
        // also lets a tap before any fetch has succeeded open the submit screen.
        wkVBinding.actionBtn.setOnClickListener(v -> {
            // 未提交或被驳回 → 进提交页
            if (status == null || status.isUnverified() || status.isRejected()) {
                startActivity(new Intent(this, RealNameSubmitActivity.class));
            }
        });
        WalletAnim.slideFadeIn(wkVBinding.statusCard);
        loadStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means that, after the user comes back from
        // RealNameSubmitActivity, the card shows the state the server now reports.
        loadStatus();
    }

    private void loadStatus() {
        wkVBinding.loadingBar.setVisibility(View.VISIBLE);
        RealNameModel.getInstance().getStatus(new IRequestResultListener<RealNameStatus>() {
            @Override
            public void onSuccess(RealNameStatus result) {
                wkVBinding.loadingBar.setVisibility(View.GONE);
                // The result must be stored before render runs, because render and the click
                // handler both read the field rather than a parameter.
                status = result;
                render();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure, status keeps its previous value and render is not called, so the
                // card keeps whatever was last drawn.
                wkVBinding.loadingBar.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }

    private void render() {
        if (status == null) status = new RealNameStatus();
        // A null status string is treated as "unverified". Any value not listed below also falls
        // to the default branch, so unknown states still offer submission.
        String st = status.status == null ? "unverified" : status.status;
        switch (st) {
            case "approved":
                wkVBinding.statusTv.setText(R.string.realname_status_approved);
                wkVBinding.descTv.setText(R.string.realname_approved_desc);
                // The view is shown only for a non-empty mask. The text substitutes "" for null,
                // so a null mask produces the label plus a space but stays hidden.
                wkVBinding.nameMaskTv.setVisibility(status.real_name_mask == null || status.real_name_mask.isEmpty() ? View.GONE : View.VISIBLE);
                wkVBinding.nameMaskTv.setText(getString(R.string.realname_name_mask_label) + " " + (status.real_name_mask == null ? "" : status.real_name_mask));
                wkVBinding.idcardMaskTv.setVisibility(status.idcard_mask == null || status.idcard_mask.isEmpty() ? View.GONE : View.VISIBLE);
                wkVBinding.idcardMaskTv.setText(getString(R.string.realname_idcard_mask_label) + " " + (status.idcard_mask == null ? "" : status.idcard_mask));
                wkVBinding.submittedTv.setVisibility(View.GONE);
                wkVBinding.rejectReasonTv.setVisibility(View.GONE);
                wkVBinding.actionBtn.setVisibility(View.GONE);
                break;
            case "pending":
                wkVBinding.statusTv.setText(R.string.realname_status_pending);
                wkVBinding.descTv.setText(R.string.realname_pending_desc);
                wkVBinding.nameMaskTv.setVisibility(View.GONE);
                wkVBinding.idcardMaskTv.setVisibility(View.GONE);
                // The same rule applies to the submission time: it is shown only when submitted_at
                // is non-empty.
                wkVBinding.submittedTv.setVisibility(status.submitted_at == null || status.submitted_at.isEmpty() ? View.GONE : View.VISIBLE);
                wkVBinding.submittedTv.setText(getString(R.string.realname_submitted_at) + " " + (status.submitted_at == null ? "" : status.submitted_at));
                wkVBinding.rejectReasonTv.setVisibility(View.GONE);
                wkVBinding.actionBtn.setVisibility(View.GONE);
                break;
            case "rejected":
                wkVBinding.statusTv.setText(R.string.realname_status_rejected);
                wkVBinding.descTv.setText(R.string.realname_rejected_desc);
                wkVBinding.nameMaskTv.setVisibility(View.GONE);
                wkVBinding.idcardMaskTv.setVisibility(View.GONE);
                wkVBinding.submittedTv.setVisibility(View.GONE);
                // A missing or empty reason hides the line, while the rejected title, description
                // and resubmit button still appear.
                wkVBinding.rejectReasonTv.setVisibility(status.reject_reason == null || status.reject_reason.isEmpty() ? View.GONE : View.VISIBLE);
                wkVBinding.rejectReasonTv.setText(getString(R.string.wallet_reject_reason) + " " + (status.reject_reason == null ? "" : status.reject_reason));
                // This branch and the default branch are the only ones that make the button
                // visible, matching the handler's condition.
                wkVBinding.actionBtn.setVisibility(View.VISIBLE);
                wkVBinding.actionBtn.setText(R.string.realname_resubmit);
                break;
            case "unverified":
            default:
                wkVBinding.statusTv.setText(R.string.realname_status_unverified);
                wkVBinding.descTv.setText(R.string.realname_unverified_desc);
                wkVBinding.nameMaskTv.setVisibility(View.GONE);
                wkVBinding.idcardMaskTv.setVisibility(View.GONE);
                wkVBinding.submittedTv.setVisibility(View.GONE);
                wkVBinding.rejectReasonTv.setVisibility(View.GONE);
                wkVBinding.actionBtn.setVisibility(View.VISIBLE);
                wkVBinding.actionBtn.setText(R.string.realname_submit_now);
                break;
        }
    }
}
