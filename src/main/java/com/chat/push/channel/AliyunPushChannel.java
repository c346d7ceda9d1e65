package com.chat.push.channel;

import android.util.Log;

/**
 * 阿里云 EMAS 通道。<p>
 * 当前未引入 SDK：{@link #isEmasReady()} 返回 false，本类退化为 Mock，
 * 由 Mock 传输层生成 token 并上报后端，方便前端先走通注册链路。
 */
public class AliyunPushChannel extends SelfBuiltPushChannel {

    private static final String TAG = "AliyunPushChannel";

    /**
     * SDK 是否已接入。
     */
    public static final boolean EMAS_SDK_INTEGRATED = false;

    /**
     * The transport is picked once, at construction. Both branches of createTransport return a
     * Mock transport.
     */
    public AliyunPushChannel() {
        super(createTransport());
    }

    private static SelfBuiltTransport createTransport() {
        if (!isEmasReady()) {
            Log.i(TAG, "EMAS 未接入（SDK 未加或凭证未到），使用 Mock 传输层");
            return new MockSelfBuiltTransport();
        }
        // 尚无 EMAS 传输层实现，即使标记为就绪也回落 Mock
        Log.w(TAG, "EMAS 就绪标记异常：SDK 已标记接入但 EmasPushTransport 未实现，回落 Mock");
        return new MockSelfBuiltTransport();
    }

    /**
     * 判断阿里云通道是否已完成接入。
     *
     * @return 阿里云通道是否已完成接入（当前始终为 false）
     */
    public static boolean isEmasReady() {
        // Hard-wired to false, so createTransport always takes its first branch.
        return false;
    }
}
