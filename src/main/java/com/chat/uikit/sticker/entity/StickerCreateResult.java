package com.chat.uikit.sticker.entity;

/**
 * Answer of POST sticker/packages; the client reads nothing of it.
 */
public class StickerCreateResult {
}
