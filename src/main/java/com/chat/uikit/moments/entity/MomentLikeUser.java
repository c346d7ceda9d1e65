package com.chat.uikit.moments.entity;

/**
 * A user who liked a moment.
 */
public class MomentLikeUser {
    public String uid;
    public String name;
}
