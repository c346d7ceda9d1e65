package com.chat.uikit.flagship.entity;

/**
 * Answer of POST flagship/like: whether the user now likes the message, and its like count.
 */
public class FlagshipLikeResult {
    public boolean liked;
    public long count;

    public boolean isLiked() {
        return liked;
    }
}
