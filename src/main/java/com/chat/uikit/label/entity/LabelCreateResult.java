package com.chat.uikit.label.entity;

/**
 * Answer of POST label: the new label's id.
 */
public class LabelCreateResult {
    public String label_id;
}
