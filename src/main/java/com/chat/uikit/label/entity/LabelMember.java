package com.chat.uikit.label.entity;

/**
 * A member row of the label detail page: the uid and the name shown for it.
 */
public class LabelMember {
    public String uid;
    public String name;

    public LabelMember(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
}
