package com.chat.base.glide;

/**
 * One picked file.
 */
public class ChooseResult {
    /** Absolute path of the local file. */
    public String path;

    public ChooseResult(String path) {
        this.path = path;
    }
}
