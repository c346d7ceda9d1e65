package com.chat.uikit.setting.entity;

/**
 * A user on the logged-in user's blacklist.
 */
public class BlacklistUser {
    public String uid;
    public String name;
    public String usename;
}
