package com.chat.uikit.flagship.entity;

/**
 * One message's read or like count (POST flagship/read/counts, flagship/like/counts).
 */
public class FlagshipCount {
    public String message_id;
    public long count;
}
