package com.chat.uikit.moments.entity;

/**
 * A comment on a moment; reply_to_uid and reply_to_name are set when it answers another comment.
 */
public class MomentComment {
    public String comment_id;
    public String uid;
    public String author_name;
    public String reply_to_uid;
    public String reply_to_name;
    public String content;
}
