package com.chat.uikit.label.entity;

/**
 * One label of the list (GET label). created_at is shown as the server sends it.
 */
public class Label {
    public String label_id;
    public String name;
    public int member_count;
    public String created_at;
}
