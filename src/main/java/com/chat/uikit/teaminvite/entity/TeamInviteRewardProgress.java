/*
 * Holds the numbers a reward progress screen needs. All money is in whole cents in int fields.
 */
package com.chat.uikit.teaminvite.entity;

import java.util.List;

/**
 * 邀请奖励进度
 * GET invite/reward-progress
 */
public class TeamInviteRewardProgress {
    /** 已实名认证的直属邀请人数 */
    public int invite_count;
    /** 距下一档还差的人数；0 表示全部达成 */
    public int next_count;
    public int next_reward_cents;
    public int total_granted_cents;
    /** 按邀请人数升序 */
    public List<RewardTier> tiers;

    public static class RewardTier {
        public int invite_count;
        public int reward_cents;
        /**
         * Whether this tier's reward has already been paid out.
         */
        public boolean granted;
    }
}
