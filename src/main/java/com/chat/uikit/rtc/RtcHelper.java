package com.chat.uikit.rtc;

import com.chat.base.endpoint.EndpointManager;
import com.chat.uikit.WKUIKitApplication;

/**
 * RTC（1v1 + 群聊）子系统注册入口。
 * 注册：
 * <ul>
 *   <li>{@code RtcSignalManager} —— 1v1 通话信令</li>
 *   <li>{@code GroupCallManager} —— 群通话生命周期</li>
 *   <li>{@code is_register_rtc}=true</li>
 *   <li>{@code wk_p2p_call} —— 1v1 通话入口</li>
 *   <li>{@code rtc_max_number} —— 多人 RTC 最大人数</li>
 *   <li>{@code create_video_call} —— 群视频通话入口</li>
 * </ul>
 */
public class RtcHelper {

    private RtcHelper() {
    }

    /**
     * Must run once the application context exists, because both managers need it for UI, toasts
     * and ringing.
     */
    public static void register() {
        RtcSignalManager.getInstance()
                .register(WKUIKitApplication.getInstance().getContext());
        GroupCallManager.getInstance()
                .register(WKUIKitApplication.getInstance().getContext());
        EndpointManager.getInstance().setMethod("is_register_rtc", object -> true);
        // 1v1 通话入口
        EndpointManager.getInstance().setMethod("wk_p2p_call", object -> {
            // The result of startCallFromMenu is ignored, and this entry always returns null.
            RtcSignalManager.getInstance().startCallFromMenu(object);
            return null;
        });
        // 多人通话最大人数
        EndpointManager.getInstance().setMethod("rtc_max_number", object -> 9);
        // 群聊视频通话创建入口
        EndpointManager.getInstance().setMethod("create_video_call", object ->
                GroupCallManager.getInstance().startGroupCallFromMenu(object));
    }
}
