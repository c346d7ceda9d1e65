package com.chat.uikit.flagship.entity;

/**
 * A member who read (read_at set) or has not read a message, or who liked it.
 */
public class FlagshipPerson {
    public String uid;
    public String nickname;
    public String read_at;
}
