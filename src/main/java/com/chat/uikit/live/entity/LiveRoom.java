/*
 * Holds a live room's data as filled by LiveModel.parseRoom. Its reward fields can be overwritten
 * from a RewardProgress. The status string drives both isLive and statusText.
 */
package com.chat.uikit.live.entity;

/**
 * 直播间实体。
 */
public class LiveRoom {
    public long id;
    public String roomNo;
    public String hostUid;
    public String hostName;
    public String title;
    public String cover;
    public String announcement;
    public String status;       // live / abnormal / ended，其他视为未开播
    public String hlsUrl;
    public long onlineCount;
    public int peakViewers;
    public int visitCount;
    public int likeCount;
    public int startedCount;
    public String startedAt;
    public String endedAt;
    public long watchedSeconds;
    public int rewardMinutes;
    public long rewardCents;
    public int rewardedCount;
    public long nextRewardInSeconds;
    public boolean rewardEnabled;

    /**
     * A null progress leaves all six reward fields unchanged; otherwise all six are copied, with
     * enabled going into rewardEnabled.
     */
    public void applyRewardProgress(RewardProgress progress) {
        if (progress == null) {
            return;
        }
        watchedSeconds = progress.watchedSeconds;
        rewardMinutes = progress.rewardMinutes;
        rewardCents = progress.rewardCents;
        rewardedCount = progress.rewardedCount;
        nextRewardInSeconds = progress.nextRewardInSeconds;
        rewardEnabled = progress.enabled;
    }

    public boolean isLive() {
        return "live".equals(status);
    }

    /**
     * Maps the three known statuses to their labels. A null or any other status gives the
     * not-started label, and only "live" also makes isLive true.
     */
    public String statusText() {
        if ("live".equals(status)) return "正在直播";
        if ("abnormal".equals(status)) return "信号中断";
        if ("ended".equals(status)) return "已结束";
        return "未开播";
    }

    /**
     * 观看激励进度。
     */
    public static class RewardProgress {
        public long watchedSeconds;
        public int rewardMinutes;
        public long rewardCents;
        public int rewardedCount;
        public long nextRewardInSeconds;
        public boolean enabled;
    }

    /**
     * 单次发放结果。
     */
    public static class RewardGrant {
        public long rewardCents;
        public int watchedMinutes;
    }
}
