/*
 * Shows the user's invite code, team statistics and reward progress, loading the profile first and
 * requesting reward progress only after the profile arrives. loadMe switches among the loading,
 * error and content layouts and stores the result in me, which the copy, share and QR actions read
 * and which onResume checks to decide whether to reload. If the reward request fails, only the
 * reward card is hidden and the rest of the page stays. The title bar's pill opens the reward
 * rules page, and the records row opens the records list.
 */
package com.chat.uikit.teaminvite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActTeamInviteLayoutBinding;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.teaminvite.service.TeamInviteModel;
import com.chat.uikit.wallet.WalletAnim;
import com.xinbida.wukongim.entity.WKChannelType;

/**
 * 邀请码、团队统计与邀请奖励进度页。
 */
public class TeamInviteActivity extends WKBaseActivity<ActTeamInviteLayoutBinding> {

    /**
     * Last profile loaded without error; it stays null until the first success, and while it is
     * null onResume reloads and the code actions do nothing.
     */
    private TeamInviteMe me;

    @Override
    protected ActTeamInviteLayoutBinding getViewBinding() {
        return ActTeamInviteLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        titleTv.setTypeface(null, android.graphics.Typeface.NORMAL);
        SpannableStringBuilder title = new SpannableStringBuilder(getString(R.string.team_center_title));
        // Colours the first two characters with the title colour and the rest red; the title
        // string needs at least two characters, because setSpan throws when a span ends past the
        // text.
        title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.wallet_design_title)),
                0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.wallet_red)),
                2, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTv.setText(title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        // Padding is given in dp and converted to pixels, e.g. at density 3 it becomes 36 px
        // across and 18 px down.
        float density = getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (6 * density);
        textView.setPadding(padH, padV, padH, padV);
        textView.setBackgroundResource(R.drawable.team_rule_pill_bg);
        textView.setTextColor(ContextCompat.getColor(this, R.color.wallet_red));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        return getString(R.string.team_center_reward_rules);
    }

    @Override
    protected void rightLayoutClick() {
        startActivity(new Intent(this, TeamRewardActivity.class));
    }

    @Override
    protected void initView() {
        WalletAnim.pressScale(wkVBinding.copyBtn);
        WalletAnim.pressScale(wkVBinding.shareBtn);
        WalletAnim.pressScale(wkVBinding.qrTile);
        WalletAnim.pressScale(wkVBinding.recordsRow);

        wkVBinding.retryBtn.setOnClickListener(v -> loadMe());
        wkVBinding.copyBtn.setOnClickListener(v -> copyCode());
        wkVBinding.shareBtn.setOnClickListener(v -> shareCode());
        wkVBinding.qrTile.setOnClickListener(v -> showQrDialog());
        wkVBinding.recordsRow.setOnClickListener(v -> startActivity(new Intent(this, TeamRecordsActivity.class)));

        loadMe();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on return to the page only if no profile has loaded yet, e.g. after an earlier
        // failure.
        if (me == null) {
            loadMe();
        }
    }

    private void loadMe() {
        // Only the loading view is shown while the request runs, so old content and the error text
        // are hidden until the result arrives.
        wkVBinding.loadingLayout.setVisibility(View.VISIBLE);
        wkVBinding.errorLayout.setVisibility(View.GONE);
        wkVBinding.contentLayout.setVisibility(View.GONE);
        TeamInviteModel.getInstance().getMe(new IRequestResultListener<TeamInviteMe>() {
            @Override
            public void onSuccess(TeamInviteMe result) {
                me = result;
                bindMe(result);
                // Reward progress is requested only here, so a failed profile load never triggers
                // a reward request.
                loadRewardProgress();
                wkVBinding.loadingLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.VISIBLE);
                WalletAnim.slideFadeIn(wkVBinding.identityCard);
                WalletAnim.slideFadeIn(wkVBinding.codeCard);
                WalletAnim.slideFadeIn(wkVBinding.statsGrid);
            }

            @Override
            public void onFail(int code, String msg) {
                wkVBinding.loadingLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.VISIBLE);
                String text = TextUtils.isEmpty(msg) ? getString(R.string.team_invite_load_failed) : msg;
                // A 403 code, or a message that says not enabled, no permission or disabled,
                // switches to the no-permission text; otherwise the server message is shown, or a
                // generic failure text when it is empty. Because && binds tighter than ||, a null
                // message with code 403 still matches.
                if (code == 403 || msg != null && (msg.contains("未开通") || msg.contains("无权限") || msg.contains("停用"))) {
                    text = getString(R.string.team_invite_no_permission);
                }
                wkVBinding.errorTv.setText(text);
            }
        });
    }

    private void bindMe(TeamInviteMe result) {
        // Uid and nickname fall back to the locally stored values when the response leaves them
        // empty.
        String uid = result.displayUid();
        if (TextUtils.isEmpty(uid)) {
            uid = WKConfig.getInstance().getUid();
        }
        wkVBinding.avatarView.showAvatar(uid, WKChannelType.PERSONAL);
        String nickname = result.displayNickname();
        if (TextUtils.isEmpty(nickname)) {
            nickname = WKConfig.getInstance().getUserName();
        }
        wkVBinding.nameTv.setText(nickname);
        wkVBinding.uidTv.setText("同频号 " + uid);

        String code = result.displayInviteCode();
        wkVBinding.codeTv.setText(TextUtils.isEmpty(code) ? "—" : code);
        // Copy, share and QR are enabled only when a code exists and the response marks it
        // enabled; the click handlers also return early on an empty code.
        boolean codeOk = !TextUtils.isEmpty(code) && result.isCodeEnabled();
        wkVBinding.copyBtn.setEnabled(codeOk);
        wkVBinding.shareBtn.setEnabled(codeOk);
        wkVBinding.qrTile.setEnabled(codeOk);

        WalletAnim.animateCount(wkVBinding.totalTv, result.statTotal());
        WalletAnim.animateCount(wkVBinding.directTv, result.statDirect());
        // Today's count is set as plain "+N" text without the count animation, e.g. 3 shows "+3".
        wkVBinding.todayTv.setText("+" + result.statToday());
        WalletAnim.animateCount(wkVBinding.monthTv, result.statMonth());
        wkVBinding.recordsSubTv.setText(getString(R.string.team_center_records_today, result.statToday()));
    }

    private void loadRewardProgress() {
        TeamInviteModel.getInstance().getRewardProgress(new IRequestResultListener<TeamInviteRewardProgress>() {
            @Override
            public void onSuccess(TeamInviteRewardProgress result) {
                bindRewardProgress(result);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed reward request hides only the reward card and shows no error.
                wkVBinding.rewardCard.setVisibility(View.GONE);
            }
        });
    }

    private void bindRewardProgress(TeamInviteRewardProgress progress) {
        if (progress == null) {
            wkVBinding.rewardCard.setVisibility(View.GONE);
            return;
        }
        wkVBinding.rewardCard.setVisibility(View.VISIBLE);
        wkVBinding.rewardHeaderTv.setText(getString(R.string.team_center_reward_header, progress.invite_count));
        // While more invites are needed, the target is the current count plus the remaining count,
        // e.g. 7 invited and 3 to go gives 10, with the next reward converted from cents to yuan;
        // a next_count of zero or less shows the all-done text.
        if (progress.next_count > 0) {
            int target = progress.invite_count + progress.next_count;
            wkVBinding.rewardNextTv.setText(getString(R.string.team_center_reward_next,
                    target, TeamRewardViews.formatYuan(progress.next_reward_cents)));
        } else {
            wkVBinding.rewardNextTv.setText(R.string.team_center_reward_next_done);
        }
        // The fraction from progressFraction is multiplied by 100 and rounded, e.g. 0.7 gives 70.
        wkVBinding.rewardBar.setProgress(Math.round(TeamRewardViews.progressFraction(progress) * 100f));
        TeamRewardViews.fillTierRow(this, getLayoutInflater(),
                wkVBinding.rewardTiersContainer, progress);
        WalletAnim.slideFadeIn(wkVBinding.rewardCard);
    }

    private void copyCode() {
        if (me == null || TextUtils.isEmpty(me.displayInviteCode())) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If no clipboard service is returned, nothing is copied and no toast is shown.
        if (cm == null) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText("invite_code", me.displayInviteCode()));
        WKToastUtils.getInstance().showToastSuccess(getString(R.string.copyed));
        WalletAnim.popOnce(wkVBinding.codeCard);
    }

    private void shareCode() {
        if (me == null || TextUtils.isEmpty(me.displayInviteCode())) {
            return;
        }
        String text = getString(R.string.team_invite_share_text, me.displayInviteCode());
        String url = me.displayInviteUrl();
        // When an invite URL exists, it is added on its own line after the share text.
        if (!TextUtils.isEmpty(url)) {
            text = text + "\n" + url;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.team_invite_share)));
    }

    private void showQrDialog() {
        if (me == null || TextUtils.isEmpty(me.displayInviteCode())) {
            return;
        }
        // The QR code holds the invite URL when there is one, otherwise just the code.
        String content = me.displayInviteUrl();
        if (TextUtils.isEmpty(content)) {
            content = me.displayInviteCode();
        }
        // The bitmap comes from the handler registered under create_qrcode with the endpoint
        // manager; a null result shows a failure toast and opens no dialog.
        Bitmap bitmap = (Bitmap) EndpointManager.getInstance().invoke("create_qrcode", content);
        if (bitmap == null) {
            showToast(getString(R.string.team_invite_qr_failed));
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_team_invite_qr, null);
        ((ImageView) view.findViewById(R.id.qrIv)).setImageBitmap(bitmap);
        ((TextView) view.findViewById(R.id.codeTv)).setText(me.displayInviteCode());
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        dialog.show();
        WalletAnim.fadeScaleIn(view);
    }
}
