/*
 * Holds the current user's invite profile and counters as bound from JSON, where the same fact may
 * arrive under several field names. Each display and stat accessor finds its value by trying the
 * alternatives in a fixed order, ending in an empty string, a default label or a flat counter, so
 * callers need not know which response shape filled the object. The static factory builds an
 * instance from two separate JSON objects and sets only flat fields, which the accessors read as
 * fallbacks.
 */
package com.chat.uikit.teaminvite.entity;

import com.alibaba.fastjson.JSONObject;

/**
 * 我 / 分享与统计
 * GET invite/me
 * <p>
 * 兼容两种形态：
 * 1) invite/me 返回的合并结构（含 stats、superior 嵌套对象）
 * 2) 旧版 invite/agent/me + invite/relation/me 两接口合并
 */
public class TeamInviteMe {
    // ===== 基础字段 =====
    public String name;
    public String uid;
    public String user_uid;
    public String nickname;
    public String code;
    public String invite_code;
    public String code_status;
    public int code_status_int;
    public String invite_url;
    public String share_url;
    public String role;
    public String role_name;
    public String identity;
    public String level_name;
    /**
     * level and grade are alternatives: displayLevel reads grade only when level is 0, and
     * fromLegacyAgent fills the two from different objects.
     */
    public int level;
    public int grade;
    public int agent_status;
    public String agent_type;

    // ===== 上级信息 =====
    public String superior_agent_uid;
    public String superior_uid;
    public String superior_nickname;
    public String superior_name;
    /**
     * When the nested superior has a non-empty field, that field beats the flat superior_* fields
     * in both superior accessors.
     */
    public Superior superior;

    // ===== 统计（平铺兼容）=====
    public long direct_count;
    public long l2_count;
    public long l3_count;
    public long total_count;
    public long today_count;
    public long month_count;

    // ===== 统计（stats 对象）=====
    public Stats stats;

    public static class Superior {
        public String uid;
        public String nickname;
    }

    public static class Stats {
        public long total;
        public long direct;
        public long l2;
        public long l3;
        public long today;
        public long month;
    }

    /** 展示用 UID：优先 uid，否则 user_uid */
    public String displayUid() {
        if (uid != null && !uid.isEmpty()) {
            return uid;
        }
        return user_uid == null ? "" : user_uid;
    }

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        return name == null ? "" : name;
    }

    public String displayInviteCode() {
        if (invite_code != null && !invite_code.isEmpty()) {
            return invite_code;
        }
        return code == null ? "" : code;
    }

    /** 上级 UID，优先嵌套 superior.uid */
    public String displaySuperiorUid() {
        // With legacy data superior is null, so the relation object's superior_uid wins, and the
        // agent's superior_agent_uid is used only when that is empty.
        if (superior != null && superior.uid != null && !superior.uid.isEmpty()) {
            return superior.uid;
        }
        if (superior_uid != null && !superior_uid.isEmpty()) {
            return superior_uid;
        }
        return superior_agent_uid == null ? "" : superior_agent_uid;
    }

    public String displaySuperiorNickname() {
        if (superior != null && superior.nickname != null && !superior.nickname.isEmpty()) {
            return superior.nickname;
        }
        if (superior_nickname != null && !superior_nickname.isEmpty()) {
            return superior_nickname;
        }
        return superior_name == null ? "" : superior_name;
    }

    public String displayInviteUrl() {
        if (invite_url != null && !invite_url.isEmpty()) {
            return invite_url;
        }
        return share_url == null ? "" : share_url;
    }

    /** 展示用层级数字：level 为 0 时取 grade */
    public int displayLevel() {
        // Example: level 0 and grade 2 gives 2; level 3 and grade 2 gives 3.
        return level != 0 ? level : grade;
    }

    /**
     * 展示用身份名称。
     * 忽略值为“内部员工”的名称字段；身份为代理时按层级展示，否则展示普通会员。
     */
    public String displayLevelName() {
        // The three name fields are tried in order, and each is skipped when it is null, empty or
        // equal to 内部员工.
        if (level_name != null && !level_name.isEmpty() && !"内部员工".equals(level_name)) {
            return level_name;
        }
        if (role_name != null && !role_name.isEmpty() && !"内部员工".equals(role_name)) {
            return role_name;
        }
        if (role != null && !role.isEmpty() && !"内部员工".equals(role)) {
            return role;
        }
        // Reached only when no name field qualifies; any other non-empty identity maps
        // displayLevel to a label, where 3 and 4 share one label and any other number, including
        // 0, gives 代理.
        if (identity != null && !identity.isEmpty() && !"member".equals(identity)
                && !"内部员工".equals(identity)) {
            switch (displayLevel()) {
                case 1:
                    return "一级代理";
                case 2:
                    return "二级代理";
                case 3:
                case 4:
                    return "三级代理";
                default:
                    return "代理";
            }
        }
        return "普通会员";
    }

    /**
     * 邀请码是否启用。
     * code_status 有值时按其取值判断；为空时视为启用。
     */
    public boolean isCodeEnabled() {
        if (code_status != null && !code_status.isEmpty()) {
            // The value is trimmed and lower-cased first, so " Active " counts as enabled; any
            // other non-empty text, such as "0" or "disabled", counts as disabled.
            String v = code_status.trim().toLowerCase();
            return "active".equals(v) || "enabled".equals(v)
                    || "1".equals(v) || "valid".equals(v);
        }
        // Objects from fromLegacyAgent never set code_status, so they reach this line and count as
        // enabled.
        return true;
    }

    public long statTotal() {
        // If stats exists, its value is returned even when it is 0, with no fallback to
        // total_count; the other stat accessors follow the same rule.
        return stats != null ? stats.total : total_count;
    }

    public long statDirect() {
        return stats != null ? stats.direct : direct_count;
    }

    public long statL2() {
        return stats != null ? stats.l2 : l2_count;
    }

    public long statL3() {
        return stats != null ? stats.l3 : l3_count;
    }

    public long statToday() {
        return stats != null ? stats.today : today_count;
    }

    public long statMonth() {
        return stats != null ? stats.month : month_count;
    }

    /** 从旧版两接口合并填充 */
    public static TeamInviteMe fromLegacyAgent(JSONObject agent, JSONObject relation) {
        // Either argument may be null; with both null every field keeps its default, so the
        // display accessors return empty strings or default labels and the stat accessors return
        // 0.
        TeamInviteMe me = new TeamInviteMe();
        if (agent != null) {
            // fastjson getString gives null for a missing key, and getIntValue and getLongValue
            // give 0.
            me.user_uid = agent.getString("user_uid");
            me.name = agent.getString("name");
            me.grade = agent.getIntValue("grade");
            me.superior_agent_uid = agent.getString("superior_agent_uid");
            me.direct_count = agent.getLongValue("direct_count");
            me.total_count = agent.getLongValue("total_count");
        }
        if (relation != null) {
            // The agent object's user_uid wins; relation fills it only when the agent lacked one
            // or was null.
            if (me.user_uid == null || me.user_uid.isEmpty()) {
                me.user_uid = relation.getString("user_uid");
            }
            me.superior_uid = relation.getString("superior_uid");
            me.level = relation.getIntValue("level");
            me.invite_code = relation.getString("invite_code");
            me.code_status_int = 1;
        }
        return me;
    }
}
