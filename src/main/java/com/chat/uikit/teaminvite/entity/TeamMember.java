/*
 * Holds one row from the team member list, with accessors that merge alternate field names for
 * name, phone, dates and direct count, and that turn level and status into display labels.
 */
package com.chat.uikit.teaminvite.entity;

/**
 * 团队成员
 * GET invite/members
 */
public class TeamMember {
    public String uid;
    public String nickname;
    public String name;
    public String phone;
    public String mobile;
    public String level_name;
    public int level;
    public String registered_at;
    public String created_at;
    public String invited_at;
    public String invite_time;
    public int status_int;
    public String status;
    public String invite_code;
    public long direct_count;
    public long team_count;
    public long total_count;
    public long direct_children;

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return uid == null ? "" : uid;
    }

    public String displayPhone() {
        if (phone != null && !phone.isEmpty()) {
            return phone;
        }
        return mobile == null ? "" : mobile;
    }

    public String displayLevelName() {
        if (level_name != null && !level_name.isEmpty()) {
            return level_name;
        }
        // Levels 1 to 3 have fixed labels; above 3 the label is built from the number, so level 5
        // gives 第5级, while 0 or a negative level gives an empty string.
        switch (level) {
            case 1:
                return "直属";
            case 2:
                return "第二级";
            case 3:
                return "第三级";
            default:
                return level > 0 ? "第" + level + "级" : "";
        }
    }

    public String displayRegisteredAt() {
        if (registered_at != null && !registered_at.isEmpty()) {
            return registered_at;
        }
        return created_at == null ? "" : created_at;
    }

    public String displayInvitedAt() {
        if (invited_at != null && !invited_at.isEmpty()) {
            return invited_at;
        }
        return invite_time == null ? "" : invite_time;
    }

    public long displayDirectCount() {
        // A direct_count of 0 is treated as absent, so direct_children is used instead; when both
        // are zero the result is still 0.
        return direct_count != 0 ? direct_count : direct_children;
    }

    public boolean isActive() {
        // The text status takes precedence over status_int: after trimming and lower-casing, only
        // 1, active, normal or enabled mean active, so any other non-empty text is inactive even
        // when status_int is nonzero.
        if (status != null && !status.isEmpty()) {
            String v = status.trim().toLowerCase();
            return "1".equals(v) || "active".equals(v) || "normal".equals(v) || "enabled".equals(v);
        }
        // Without a text status, any nonzero status_int counts as active.
        return status_int != 0;
    }

    public String displayStatusName() {
        return isActive() ? "正常" : "停用";
    }
}
