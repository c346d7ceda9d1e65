package com.chat.uikit.user.entity;

/**
 * One of the server's default avatars; selected marks the one the user has now.
 */
public class DefaultAvatar {
    public int id;
    public String avatar_url;
    public boolean selected;
}
