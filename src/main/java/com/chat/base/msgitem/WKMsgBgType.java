package com.chat.base.msgitem;

/**
 * Bubble shape of a row within a run of consecutive messages from one sender: alone, first,
 * middle or last of the run.
 */
public enum WKMsgBgType {
    SINGLE, TOP, CENTER, BOTTOM
}
