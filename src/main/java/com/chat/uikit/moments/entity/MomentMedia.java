package com.chat.uikit.moments.entity;

/**
 * One media item of a moment: kind "image" or "video", the stored path, the video's thumbnail path
 * and its duration in seconds.
 */
public class MomentMedia {
    public String kind;
    public String path;
    public String thumb_path;
    public int duration;
}
