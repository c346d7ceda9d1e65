package com.chat.uikit.favorite.entity;

/**
 * Answer of GET favorite/check; the client reads nothing of it.
 */
public class FavoriteCheck {
}
