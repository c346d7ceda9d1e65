package com.chat.base.entity;

/**
 * A user's info as the server sends it (and as WKConfig keeps the logged-in user's).
 */
public class UserInfoEntity {
    public String name;
    public String short_no;
    public UserInfoSetting setting;
}
