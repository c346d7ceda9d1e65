/*
 * Holds one node of the team tree, where children nest the same type recursively, and the display
 * accessors choose between alternate name and count fields.
 */
package com.chat.uikit.teaminvite.entity;

import java.util.List;

/**
 * 团队树节点
 * GET invite/tree
 */
public class TeamTreeNode {
    public String name;
    public String uid;
    public String nickname;
    public long direct_count;
    public long team_count;
    public long total_count;
    public List<TeamTreeNode> children;

    /** UI 展开/收起状态（不参与 JSON） */
    public transient boolean expanded;

    public String displayNickname() {
        if (nickname != null && !nickname.isEmpty()) {
            return nickname;
        }
        if (name != null && !name.isEmpty()) {
            return name;
        }
        return uid == null ? "" : uid;
    }

    public long displayTeamCount() {
        // A team_count of 0 falls back to total_count.
        return team_count != 0 ? team_count : total_count;
    }

    public boolean hasChildren() {
        // A null list and an empty list both mark a leaf.
        return children != null && !children.isEmpty();
    }
}
