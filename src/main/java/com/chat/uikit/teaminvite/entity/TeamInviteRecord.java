/*
 * Holds one invite record row, with accessors that choose between alternate field names and derive
 * a registration state from the free-form status text.
 */
package com.chat.uikit.teaminvite.entity;

/**
 * 邀请记录
 * GET invite/records
 */
public class TeamInviteRecord {
    public String uid;
    public String user_uid;
    public String nickname;
    public String name;
    public String invite_code;
    public String code;
    public String status;
    public String registered_at;
    public String created_at;
    /** 1 表示已完成真实姓名认证 */
    public int realname_verified;
    public boolean relation_ok;
    public int relation_established;

    /**
     * Only the exact value 1 counts as verified; 0, 2 or any other number does not.
     */
    public boolean isRealnameVerified() {
        return realname_verified == 1;
    }

    public String displayUid() {
        if (uid != null && !uid.isEmpty()) {
            return uid;
        }
        return user_uid == null ? "" : user_uid;
    }

    /**
     * Falls back to the uid chosen by displayUid, so a record with no names still shows an
     * identifier.
     */
    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return displayUid();
    }

    public String displayInviteCode() {
        if (invite_code != null && !invite_code.isEmpty()) {
            return invite_code;
        }
        return code == null ? "" : code;
    }

    public String displayRegisteredAt() {
        if (registered_at != null && !registered_at.isEmpty()) {
            return registered_at;
        }
        return created_at == null ? "" : created_at;
    }

    public boolean isRelationOk() {
        if (status != null && !status.isEmpty()) {
            // The check works as a case-insensitive exclusion list: only pending and failed give
            // false, and any other non-empty status, known or not, gives true.
            return !"pending".equalsIgnoreCase(status) && !"failed".equalsIgnoreCase(status);
        }
        return true;
    }

    /** 展示用注册状态 */
    public String displayStatusName() {
        if (status == null || status.isEmpty()) {
            // Here status is empty, so isRelationOk returns true and this branch yields 已注册.
            return isRelationOk() ? "已注册" : "待注册";
        }
        if ("registered".equalsIgnoreCase(status) || "success".equalsIgnoreCase(status)) {
            return "已注册";
        }
        if ("pending".equalsIgnoreCase(status)) {
            return "待注册";
        }
        // Values that are not mapped, such as failed, are shown as the raw status text.
        return status;
    }
}
