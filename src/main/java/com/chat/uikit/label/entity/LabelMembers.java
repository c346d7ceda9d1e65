package com.chat.uikit.label.entity;

import java.util.List;

/**
 * The members of a label (GET label/{label_id}/members).
 */
public class LabelMembers {
    public List<String> member_uids;
}
