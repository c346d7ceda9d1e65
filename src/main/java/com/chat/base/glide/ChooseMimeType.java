package com.chat.base.glide;

/**
 * What the media picker offers.
 */
public enum ChooseMimeType {
    img
}
