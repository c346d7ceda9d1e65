package com.chat.uikit.sticker.entity;

/**
 * One sticker of a package: its stored image path or URL.
 */
public class StickerItem {
    public String image_url;
}
