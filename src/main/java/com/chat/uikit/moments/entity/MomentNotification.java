package com.chat.uikit.moments.entity;

/**
 * An interaction notice on the user's moments: kind "like", "comment" or "reply"; is_read 0 while
 * unread; created_at "yyyy-MM-dd HH:mm:ss" in GMT+8.
 */
public class MomentNotification {
    public String notif_id;
    public String moment_id;
    public String actor_uid;
    public String actor_name;
    public String kind;
    public int is_read;
    public String created_at;
}
