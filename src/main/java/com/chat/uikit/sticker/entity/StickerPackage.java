package com.chat.uikit.sticker.entity;

import java.util.List;

/**
 * A sticker package as the shop and "my stickers" lists send it. is_system is 1 for a system
 * package; added tells whether the package is in the caller's own list.
 */
public class StickerPackage {
    public String package_id;
    public String name;
    public String cover_url;
    public String creator_uid;
    public int item_count;
    public int is_system;
    public boolean added;
    public List<StickerItem> items;
}
