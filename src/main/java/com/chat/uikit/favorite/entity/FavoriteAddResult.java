package com.chat.uikit.favorite.entity;

/**
 * Answer of POST favorite; the client reads nothing of it.
 */
public class FavoriteAddResult {
}
