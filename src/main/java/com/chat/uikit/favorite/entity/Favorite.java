package com.chat.uikit.favorite.entity;

/**
 * One saved favorite (GET favorite): where the message came from, who sent it, and its text,
 * image or file.
 */
public class Favorite {
    public String favorite_id;
    public String channel_id;
    public int channel_type;
    public String sender_uid;
    public String sender_name;
    public String created_at;
    public String content;
    public String image_url;
    public String file_url;
    public String file_name;
    public long file_size;
}
