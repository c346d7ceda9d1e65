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
    /** The name the logged-in user gave this friend (friend lists). */
    public String remark;
    public UserInfoSetting setting;
}
