/*
 * Turns a pluggable transport into a push channel: register hands the application context and an
 * internal callback to the transport, and any token or message the transport later delivers
 * through that callback goes to onToken, which passes it to PushModel.registerDeviceToken under
 * the SELFBUILT channel, or to onMessage, which hands it to the shared dispatcher. A registered
 * flag, read and written only inside the synchronized register and unregister, stops repeated
 * register calls from reaching the transport twice. The mock transport needs no vendor SDK and
 * reuses one persisted random token.
 */
package com.chat.push.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.push.WKPushApplication;
import com.chat.push.push.PushMessageDispatcher;
import com.chat.push.service.PushModel;

import java.util.UUID;

/**
 * 自建/厂商通道基类。
 * <p>
 * 这层做两件事：
 * <ol>
 *   <li>把"token 上报"和"消息回调"统一封装给上层——传输层只要在合适的时机回调 {@link TransportCallback} 即可，
 *       最终交给 {@link #onToken(String)} 和 {@link #onMessage(Context, PushMessage)}。</li>
 *   <li>通过 {@link SelfBuiltTransport} 把"底层如何注册、如何接住 SDK 回调"留给具体实现（如 Tpns / Aliyun 子类）。</li>
 * </ol>
 * 接入新厂商时，继承本类并在构造时传入对应的 {@link SelfBuiltTransport}。
 */
public class SelfBuiltPushChannel implements PushChannel {

    private static final String TAG = "SelfBuiltPushChannel";

    private final SelfBuiltTransport transport;

    // 把 Transport 的回调转发给本通道的 onToken / onMessage
    private final TransportCallback callback;

    private boolean registered = false;

    public SelfBuiltPushChannel() {
        this(new MockSelfBuiltTransport());
    }

    public SelfBuiltPushChannel(SelfBuiltTransport transport) {
        this.transport = transport;
        this.callback = new TransportCallback() {
            @Override
            public void onToken(String token) {
                SelfBuiltPushChannel.this.onToken(token);
            }

            @Override
            public void onMessage(Context context, PushMessage message) {
                SelfBuiltPushChannel.this.onMessage(context, message);
            }
        };
    }

    @Override
    public String getChannelId() {
        return "SELFBUILT";
    }

    @Override
    public synchronized void register(Context context) {
        // The flag is set before calling the transport, so a second call returns early; it is
        // cleared again only if the transport throws, which lets a later call retry.
        if (registered) return;
        registered = true;
        try {
            transport.register(context.getApplicationContext(), callback);
        } catch (Exception e) {
            registered = false;
            Log.w(TAG, "自建通道注册失败", e);
        }
    }

    @Override
    public synchronized void unregister(Context context) {
        // The flag is cleared before the transport call, so the next register goes through even if
        // this unregister throws.
        registered = false;
        try {
            transport.unregister(context.getApplicationContext());
        } catch (Exception e) {
            Log.w(TAG, "自建通道注销失败", e);
        }
    }

    /**
     * 自建通道收到新 token 时统一入口：以 SELFBUILT 通道上报到后端。
     */
    public void onToken(String token) {
        if (TextUtils.isEmpty(token)) return;
        Log.e(TAG, "自建通道 token 长度: " + token.length());
        // The bundle id is null when no application instance exists yet. The channel string is a
        // literal here rather than the value of getChannelId.
        PushModel.getInstance().registerDeviceToken(
                token,
                WKPushApplication.getInstance() == null ? null : WKPushApplication.getInstance().pushBundleID,
                "SELFBUILT"
        );
    }

    /**
     * 自建通道收到透传消息统一处理：交给公共派发器。
     */
    public void onMessage(Context context, PushMessage message) {
        PushMessageDispatcher.dispatch(context, message);
    }

    /**
     * Mock 入口：用于单机调试或测试透传消息链路。
     */
    public static void simulateIncomingMessage(Context context, PushMessage message) {
        // Builds a throwaway channel with the mock transport and never registers it, so the
        // message reaches the dispatcher without any token work.
        new SelfBuiltPushChannel().onMessage(context, message);
    }

    // ---------- 公共"注册/反注册"抽象。每接一家新厂商，实现一个本接口即可 ----------

    public interface SelfBuiltTransport {

        /**
         * 用底层 SDK 注册厂商 token。<p>
         * 拿到 token 后调用 callback.onToken，收到透传消息时调用 callback.onMessage。
         */
        void register(Context context, TransportCallback callback);

        void unregister(Context context);
    }

    /**
     * 传输层回调：把厂商 SDK 的 push token 和透传消息递交给通道统一处理。
     */
    public interface TransportCallback {
        void onToken(String token);

        void onMessage(Context context, PushMessage message);
    }

    /**
     * Mock 实现：不接入任何厂商 SDK，在 register 时 500ms 后回调一个随机 token（首次生成后持久化复用）。
     */
    public static class MockSelfBuiltTransport implements SelfBuiltTransport {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private static final String KEY_MOCK_TOKEN = "mock_selfbuilt_token";

        @Override
        public void register(Context context, TransportCallback callback) {
            // Token work is posted to the main looper with a 500 ms delay, so register returns at
            // once and the callback later runs on the main thread.
            handler.postDelayed(() -> {
                try {
                    String existing = WKSharedPreferencesUtil.getInstance().getSP(KEY_MOCK_TOKEN);
                    String token;
                    // The first run stores a token made of mock-selfbuilt- followed by a UUID with
                    // its four dashes removed, which is 32 hex digits. Later runs read that stored
                    // value back, so the backend keeps seeing one token for as long as the stored
                    // value survives.
                    if (TextUtils.isEmpty(existing)) {
                        token = "mock-selfbuilt-" + UUID.randomUUID().toString().replaceAll("-", "");
                        WKSharedPreferencesUtil.getInstance().putSP(KEY_MOCK_TOKEN, token);
                    } else {
                        token = existing;
                    }
                    callback.onToken(token);
                } catch (Exception e) {
                    Log.w(TAG, "Mock 自建通道 token 生成失败", e);
                }
            }, 500);
        }

        @Override
        public void unregister(Context context) {
            // Removing every pending callback also cancels a token delivery that is still waiting
            // out its 500 ms delay.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
