package com.chat.uikit.label.entity;

import java.util.List;

/**
 * One label with its members (GET label/{label_id}).
 */
public class LabelDetail {
    public String name;
    public List<String> member_uids;
}
