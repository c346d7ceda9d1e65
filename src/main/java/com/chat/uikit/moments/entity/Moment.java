package com.chat.uikit.moments.entity;

import java.util.List;

/**
 * One moment as the server sends it. created_at is "yyyy-MM-dd HH:mm:ss" in GMT+8; media_kind is
 * "video" for a video moment; liked is 1 when the caller liked it; visibility 1 public, 2 private,
 * 3 only visibility_users, 4 all but visibility_users (0 is read as 1); images mirrors the media
 * paths (older moments carry only images).
 */
public class Moment {
    public String moment_id;
    public String uid;
    public String author_name;
    public String content;
    public String created_at;
    public String media_kind;
    public int like_count;
    public int comment_count;
    public int liked;
    public int visibility;
    public List<String> visibility_users;
    public List<MomentMedia> media;
    public List<String> images;
    public List<MomentComment> comments;
}
