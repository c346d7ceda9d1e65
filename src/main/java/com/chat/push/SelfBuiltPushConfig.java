/*
 * Gives callers one static switch for self-built push upload, and the switch returns true on every
 * call.
 */
package com.chat.push;

/**
 * 自建推送上报开关，集中管理；当前固定开启。
 */
public final class SelfBuiltPushConfig {
    private SelfBuiltPushConfig() {
    }

    /**
     * 是否启用自建推送上报。
     */
    public static boolean isSelfBuiltUploadEnabled() {
        return true;
    }
}
