package com.chat.uikit.realname.entity;

/**
 * GET realname/status: the user's real-name state (unverified, pending, approved or rejected),
 * the masks shown once approved, the reason of a rejection and the review times.
 */
public class RealNameStatus {
    public String status;
    public String real_name_mask;
    public String idcard_mask;
    public String reject_reason;
    public String submitted_at;
    public String reviewed_at;
    public boolean withdraw_name_aligned;

    public boolean isUnverified() {
        return "unverified".equals(status);
    }

    public boolean isPending() {
        return "pending".equals(status);
    }

    public boolean isApproved() {
        return "approved".equals(status);
    }

    public boolean isRejected() {
        return "rejected".equals(status);
    }
}
