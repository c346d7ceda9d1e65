package com.chat.base.entity;

/**
 * A user's info as the server sends it (and as WKConfig keeps the logged-in user's).
 */
public class UserInfoEntity {
    public String uid;
    public String name;
    public String short_no;
    /** 1 when the user is a friend of the logged-in user. */
    public int follow;
    public UserInfoSetting setting;
}
