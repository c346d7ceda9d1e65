/*
 * Shows the user's invite reward progress: verified invite count, amount granted, a hint for the
 * next tier, a progress bar and a tier grid. loadProgress shows the loading layout and calls
 * getRewardProgress. On success it passes the result to bindProgress and reveals the content; on
 * failure it shows the error layout, whose retry button runs loadProgress again. There is no
 * generation guard, so overlapping retries each apply their reply in the order the replies arrive.
 */
package com.chat.uikit.teaminvite;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActTeamRewardLayoutBinding;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.teaminvite.service.TeamInviteModel;
import com.chat.uikit.wallet.WalletAnim;

/**
 * 邀请奖励进度
 */
public class TeamRewardActivity extends WKBaseActivity<ActTeamRewardLayoutBinding> {

    @Override
    protected ActTeamRewardLayoutBinding getViewBinding() {
        return ActTeamRewardLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.team_center_reward_title);
    }

    @Override
    protected void initView() {
        wkVBinding.retryBtn.setOnClickListener(v -> loadProgress());
        loadProgress();
    }

    @Override
    protected void initListener() {}

    private void loadProgress() {
        wkVBinding.loadingLayout.setVisibility(View.VISIBLE);
        wkVBinding.errorLayout.setVisibility(View.GONE);
        wkVBinding.contentLayout.setVisibility(View.GONE);
        TeamInviteModel.getInstance().getRewardProgress(new IRequestResultListener<TeamInviteRewardProgress>() {
            @Override
            public void onSuccess(TeamInviteRewardProgress result) {
                wkVBinding.loadingLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.GONE);
                // Runs before the null check, so a null result goes through bindProgress's error
                // branch while the content stays hidden.
                bindProgress(result);
                if (result == null) return;
                wkVBinding.contentLayout.setVisibility(View.VISIBLE);
                WalletAnim.slideFadeIn(wkVBinding.contentLayout);
            }

            @Override
            public void onFail(int code, String msg) {
                wkVBinding.loadingLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.VISIBLE);
                wkVBinding.errorTv.setText(TextUtils.isEmpty(msg)
                        ? getString(R.string.team_invite_load_failed) : msg);
            }
        });
    }

    private void bindProgress(TeamInviteRewardProgress progress) {
        if (progress == null) {
            wkVBinding.errorLayout.setVisibility(View.VISIBLE);
            wkVBinding.errorTv.setText(R.string.team_invite_load_failed);
            return;
        }
        wkVBinding.verifiedTv.setText(String.valueOf(progress.invite_count));
        // A yen sign followed by the amount that TeamRewardViews.formatYuan makes from cents.
        wkVBinding.grantedTv.setText("\u00a5" + TeamRewardViews.formatYuan(progress.total_granted_cents));
        wkVBinding.rewardHeaderTv.setText(getString(R.string.team_center_reward_header, progress.invite_count));

        // The next-tier text receives invite_count + next_count, so 3 and 2 give 5. A next_count
        // of 0 or less shows the finished text instead.
        if (progress.next_count > 0) {
            wkVBinding.rewardNextTv.setText(getString(R.string.team_center_reward_next,
                    progress.invite_count + progress.next_count,
                    TeamRewardViews.formatYuan(progress.next_reward_cents)));
        } else {
            wkVBinding.rewardNextTv.setText(R.string.team_center_reward_next_done);
        }

        // The fraction is scaled to 0–100 and rounded, so 0.375 becomes 38.
        wkVBinding.rewardBar.setProgress(Math.round(TeamRewardViews.progressFraction(progress) * 100));
        // Delegates building the tier rows inside rewardTiersContainer to TeamRewardViews, passing
        // this activity's inflater and the same progress data.
        TeamRewardViews.fillTierGrid(this, getLayoutInflater(), wkVBinding.rewardTiersContainer, progress);
    }
}
