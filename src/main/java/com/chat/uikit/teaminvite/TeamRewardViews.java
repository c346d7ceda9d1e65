/*
 * Builds the tiered invite-reward cards that a centre page shows as one row and a reward page
 * shows as a two-column grid. currentTarget picks the invite_count of the first tier that is not
 * yet granted. Both fill methods compare each tier against that target to decide which card is
 * marked current, and buildTierCard uses that flag to pick the status text and highlight.
 * progressFraction uses the same target to report progress. Each fill method clears its container
 * before adding cards, so it can be called again whenever new progress data arrives.
 */
package com.chat.uikit.teaminvite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.uikit.R;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;

import java.util.List;
import java.util.Locale;

/**
 * 阶梯奖励卡片构建工具（中心页 / 奖励页共用）。
 * 单层卡片包含：目标人数、奖励金额、进度节点状态。
 */
public final class TeamRewardViews {

    private TeamRewardViews() {
    }

    /**
     * Converts cents to a yuan string. Whole amounts print without decimals, so 500 gives "5",
     * while 1250 gives "12.50". Locale.US keeps the decimal separator a dot on every device.
     */
    public static String formatYuan(int cents) {
        if (cents % 100 == 0) {
            return String.valueOf(cents / 100);
        }
        return String.format(Locale.US, "%.2f", cents / 100d);
    }

    /** 当前进行中的目标人数；为 0 表示全部已领取 */
    public static int currentTarget(TeamInviteRewardProgress progress) {
        if (progress == null || progress.tiers == null) {
            return 0;
        }
        // Tiers are scanned in list order and the first ungranted one wins. If tiers are listed in
        // ascending order, this is the lowest pending target.
        for (TeamInviteRewardProgress.RewardTier tier : progress.tiers) {
            if (!tier.granted) {
                return tier.invite_count;
            }
        }
        return 0;
    }

    /** 相对当前目标的进度 [0,1] */
    public static float progressFraction(TeamInviteRewardProgress progress) {
        if (progress == null) {
            return 0f;
        }
        int target = currentTarget(progress);
        // A target of 0 means nothing is pending (every tier is granted, or there are no tiers),
        // and that is reported as full progress.
        if (target <= 0) {
            return 1f;
        }
        // For example, 3 invites against a target of 5 gives 0.6, while 7 against 5 is clamped to
        // 1.
        return Math.min(1f, progress.invite_count / (float) target);
    }

    /**
     * @param isCurrent 是否为当前进行中的节点
     */
    public static View buildTierCard(Context context, LayoutInflater inflater,
                                     TeamInviteRewardProgress.RewardTier tier,
                                     int inviteCount, boolean isCurrent) {
        // The card is inflated without a parent, so it carries no layout params; the fill methods
        // supply their own when adding it.
        View view = inflater.inflate(R.layout.item_team_tier_card, null, false);
        TextView labelTv = view.findViewById(R.id.tierLabelTv);
        TextView amountTv = view.findViewById(R.id.tierAmountTv);
        TextView statusTv = view.findViewById(R.id.tierStatusTv);

        labelTv.setText(context.getString(R.string.team_invite_reward_tier_label, tier.invite_count));
        amountTv.setText("¥" + formatYuan(tier.reward_cents));

        // A granted tier always shows the granted text, even when isCurrent is true. The fill
        // methods never pass a granted tier as current.
        if (tier.granted) {
            statusTv.setText(R.string.team_invite_reward_granted);
        } else if (isCurrent) {
            // Shows the member's overall invite count against this tier's own target.
            statusTv.setText(context.getString(R.string.team_center_tier_progress,
                    inviteCount, tier.invite_count));
        } else {
            statusTv.setText(R.string.team_center_tier_locked);
        }

        // Only the current card gets the highlight drawable; the other cards keep the layout's
        // default background.
        if (isCurrent) {
            view.setBackgroundResource(R.drawable.team_tier_hot_bg);
        }
        return view;
    }

    /** 中心页：横向等分一行 */
    public static void fillTierRow(Context context, LayoutInflater inflater, LinearLayout container,
                                   TeamInviteRewardProgress progress) {
        container.removeAllViews();
        if (progress == null || progress.tiers == null) {
            return;
        }
        int target = currentTarget(progress);
        List<TeamInviteRewardProgress.RewardTier> tiers = progress.tiers;
        int count = tiers.size();
        for (int i = 0; i < count; i++) {
            TeamInviteRewardProgress.RewardTier tier = tiers.get(i);
            // The match is made on invite_count, so two ungranted tiers sharing the target value
            // would both be marked current.
            boolean isCurrent = !tier.granted && tier.invite_count == target;
            View card = buildTierCard(context, inflater, tier, progress.invite_count, isCurrent);
            // A width of 0 with weight 1 splits the row equally among all cards.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            // 4dp is converted to pixels. Outer edges get no margin, so neighbouring cards end up
            // 8dp apart (4dp on each side).
            int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
            lp.leftMargin = i == 0 ? 0 : gap;
            lp.rightMargin = i == count - 1 ? 0 : gap;
            container.addView(card, lp);
        }
    }

    /** 奖励页：2x2 网格 */
    public static void fillTierGrid(Context context, LayoutInflater inflater, LinearLayout container,
                                    TeamInviteRewardProgress progress) {
        container.removeAllViews();
        if (progress == null || progress.tiers == null) {
            return;
        }
        int target = currentTarget(progress);
        List<TeamInviteRewardProgress.RewardTier> tiers = progress.tiers;
        // A 10dp gap: each column takes half of it horizontally, and each row after the first
        // takes all of it above.
        int gap = (int) (10 * context.getResources().getDisplayMetrics().density);
        // The loop runs ceil(size/2) rows; 5 tiers give rows 0, 1 and 2. An odd last tier sits
        // alone and, as the only weighted child, stretches across the row.
        for (int row = 0; row * 2 < tiers.size(); row++) {
            LinearLayout rowLayout = new LinearLayout(context);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int col = 0; col < 2; col++) {
                int idx = row * 2 + col;
                if (idx >= tiers.size()) {
                    break;
                }
                TeamInviteRewardProgress.RewardTier tier = tiers.get(idx);
                boolean isCurrent = !tier.granted && tier.invite_count == target;
                View card = buildTierCard(context, inflater, tier, progress.invite_count, isCurrent);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                lp.leftMargin = col == 0 ? 0 : gap / 2;
                lp.rightMargin = col == 0 ? gap / 2 : 0;
                rowLayout.addView(card, lp);
            }
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowLp.topMargin = row == 0 ? 0 : gap;
            container.addView(rowLayout, rowLp);
        }
    }
}
