/*
 * Runs one group call at a time through a four-state machine that the caller and callee paths
 * share. A caller moves from IDLE to DIALING in startGroupCall, creates the room on the server,
 * opens the call screen, fetches a token and connects; the controller's onConnected then switches
 * it to IN_CALL and sends the invites. A callee moves from IDLE to INCOMING in handleGroupCmd and
 * rings under a 45-second timeout; on accept it goes to IN_CALL before fetching its token. Every
 * path back to IDLE goes through endCall, which resets the shared fields, bumps callSeq so late
 * token replies are dropped, releases the controller and the ringing, and notifies the weakly held
 * UI listener.
 */
package com.chat.uikit.rtc;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.entity.CreateVideoCallMenu;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.rtc.service.GroupCallResp;
import com.chat.uikit.rtc.service.RtcModel;
import com.chat.uikit.rtc.service.RtcToken;
import com.xinbida.wukongim.entity.WKChannel;

import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.VideoTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 群通话编排器：单例 + 状态机。
 * <ul>
 *   <li>发起群通话：groupCreate(channelID, inviteeUids) → token → 入房 → groupInvite</li>
 *   <li>被邀请者：收 cmd → 振铃 → 接听 → token → 入房</li>
 *   <li>拒绝：groupReject   呼出中取消：groupCancel</li>
 * </ul>
 */
public class GroupCallManager implements GroupRtcRoomController.Listener {

    /**
     * DIALING is a caller whose room has not connected yet. INCOMING is a ringing callee. IN_CALL
     * covers both a connected caller and an accepted callee whose token request may still be
     * pending.
     */
    public enum State { IDLE, DIALING, INCOMING, IN_CALL }

    /**
     * Events from the controller reach this listener only outside IDLE and INCOMING, and onEnded
     * fires once per call, from endCall.
     */
    public interface GroupCallListener {
        void onAccepted();
        void onParticipantJoined(String identity);
        void onParticipantLeft(String identity);
        void onRoomConnected();
        void onRoomFailed();
        void onMemberDeclined(String uid);   // 收到 group_reject
        void onRemoteVideoAdded(String identity, VideoTrack track);
        void onRemoteVideoRemoved(String identity);
        void onEnded(String reason);
    }

    public static final int CALL_TYPE_VOICE = 0;
    public static final int CALL_TYPE_VIDEO = 1;

    public static final int MODE_OUTGOING = 0;   // 拉起 UI 的模式
    public static final int MODE_INCOMING = 1;

    /**
     * An invite left unanswered this long ends as not answered, and a reject is sent back to the
     * inviter.
     */
    private static final long INCOMING_TIMEOUT_MS = 45_000L;
    /** 握手时效窗：陈旧邀请忽略。 */
    private static final long STALE_INVITE_MS = 60_000L;

    private static class Binder {
        private static final GroupCallManager instance = new GroupCallManager();
    }

    public static GroupCallManager getInstance() {
        return Binder.instance;
    }

    /**
     * The incoming timeout, the ring replay and toasts all run through this main-thread handler,
     * so removeCallbacks on it cancels the timers.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Context appContext;
    /**
     * Held weakly so the singleton does not keep a closed call screen alive; listener() returns
     * null once it is collected, and every notify site checks for that.
     */
    private WeakReference<GroupCallListener> listenerRef;
    /**
     * Created lazily by prepareLocalPreview or joinRoom, shared by both, and dropped in endCall; a
     * non-null controller does not mean the room is connected.
     */
    private GroupRtcRoomController controller;

    private State state = State.IDLE;
    private String channelID;
    private String room;
    private String initiatorUid;          // 通话发起者
    private int callType = CALL_TYPE_VIDEO;
    /**
     * The list is only ever replaced, never mutated, so a list already returned by getInviteeUids
     * is not changed by later resets.
     */
    private List<String> inviteeUids = new ArrayList<>(); // 呼出目标
    /** Incremented by endCall so replies for an earlier call can be told apart. */
    private int callSeq = 0;

    private Ringtone ringtone;
    private Vibrator vibrator;

    private GroupCallManager() {
    }

    /** Application 级注册。 */
    public void register(Context context) {
        // Keeps the application context so the singleton holds no Activity; until this runs,
        // toasts and the activity launch do nothing and joinRoom ends the call.
        appContext = context.getApplicationContext();
    }

    public void setListener(GroupCallListener l) {
        listenerRef = l == null ? null : new WeakReference<>(l);
    }

    public State getState() {
        return state;
    }

    public String getChannelID() {
        return channelID;
    }

    public String getRoom() {
        return room;
    }

    public String getInitiatorUid() {
        return initiatorUid;
    }

    public int getCallType() {
        return callType;
    }

    public List<String> getInviteeUids() {
        return inviteeUids;
    }

    private GroupCallListener listener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    private void toast(String msg) {
        // Posting lets network callbacks on any thread show a toast; empty messages are skipped.
        if (appContext == null || TextUtils.isEmpty(msg)) return;
        mainHandler.post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }

    /**
     * Used for reject and cancel requests whose outcome does not change local state.
     */
    private <T> IRequestResultListener<T> nullListener() {
        return new IRequestResultListener<T>() {
            @Override
            public void onSuccess(T result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        };
    }

    private void launchGroupCallActivity(int mode) {
        if (appContext == null) return;
        Intent it = new Intent(appContext, GroupCallActivity.class);
        it.putExtra("mode", mode);
        it.putExtra("channel_id", channelID);
        it.putExtra("call_type", callType);
        if (initiatorUid != null) it.putExtra("from_uid", initiatorUid);
        // NEW_TASK is needed to start an activity from the application context; CLEAR_TOP brings
        // an existing call screen forward instead of stacking a second one.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appContext.startActivity(it);
    }

    // ---------------------------------------------------------------- 发起方

    /**
     * Endpoint「create_video_call」入口。
     * <p>CreateVideoCallMenu：channelID=群ID，WKChannels=预选成员（频道）。
     *
     * @return null=已接手；Boolean.TRUE=已消费
     */
    public Object startGroupCallFromMenu(Object object) {
        // A wrong argument type fails the cast, lands in the catch and is reported as a failed
        // start.
        try {
            CreateVideoCallMenu menu = (CreateVideoCallMenu) object;
            if (menu == null || TextUtils.isEmpty(menu.channelID) || menu.WKChannels == null || menu.WKChannels.isEmpty()) {
                toast("请先选择通话成员");
                return Boolean.TRUE;
            }
            // Only non-empty channel IDs of the selected members are kept; for example, three
            // picks where one has an empty ID invite two members.
            List<String> uids = new ArrayList<>();
            for (WKChannel ch : menu.WKChannels) {
                if (ch != null && !TextUtils.isEmpty(ch.channelID)) uids.add(ch.channelID);
            }
            if (uids.isEmpty()) {
                toast("请先选择通话成员");
                return Boolean.TRUE;
            }
            // A 1v1 call in RtcSignalManager also blocks a group call.
            if (state != State.IDLE || RtcSignalManager.getInstance().getState() != RtcSignalManager.State.IDLE) {
                toast("当前已有通话进行中");
                return Boolean.TRUE;
            }
            startGroupCall(menu.channelID, uids);
            return null;
        } catch (Exception e) {
            toast("发起群通话失败");
            return Boolean.TRUE;
        }
    }

    /** 发起群通话：建房间 → 拉起通话页 → 取 token 入房，连入后再发邀请。 */
    private void startGroupCall(final String groupChannelID, final List<String> memberUIDs) {
        channelID = groupChannelID;
        callType = CALL_TYPE_VIDEO;
        initiatorUid = WKConfig.getInstance().getUid();
        inviteeUids = new ArrayList<>(memberUIDs);
        // State changes before the async request, so an invite or another start arriving meanwhile
        // sees the line as busy.
        state = State.DIALING;
        // 先起本地预览，等房间连接后再发邀请
        prepareLocalPreview();
        RtcModel.getInstance().groupCreate(groupChannelID, memberUIDs, 1,
                new IRequestResultListener<GroupCallResp>() {
                    @Override
                    public void onSuccess(GroupCallResp resp) {
                        // A leave during the request has already moved state to IDLE; endCall then
                        // returns at once.
                        if (state != State.DIALING || resp == null || TextUtils.isEmpty(resp.room)) {
                            endCall("创建群通话失败");
                            return;
                        }
                        room = resp.room;
                        if (resp.members != null && !resp.members.isEmpty()) {
                            // When the server returns members, its list replaces the local
                            // selection as the invite targets.
                            inviteeUids = new ArrayList<>(resp.members);
                        }
                        // 先拉通话页，再拿 token 入房
                        launchGroupCallActivity(MODE_OUTGOING);
                        // The room is not connected yet, so invites wait for onConnected.
                        joinRoom();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (state != State.DIALING) return;
                        endCall(TextUtils.isEmpty(msg) ? "创建群通话失败" : msg);
                    }
                });
    }

    /** 取 token → 入房；参数缺失时结束通话。 */
    private void joinRoom() {
        if (channelID == null || appContext == null) {
            endCall("通话参数缺失");
            return;
        }
        // Captures the call generation: if seq 3 is captured and the user hangs up, callSeq
        // becomes 4 and the reply for 3 is discarded.
        final int seq = callSeq;
        RtcModel.getInstance().groupToken(channelID, new IRequestResultListener<RtcToken>() {
            @Override
            public void onSuccess(RtcToken tk) {
                // Only the caller (DIALING) or an accepted callee (IN_CALL) may use the token. A
                // token for a call that has since ended is dropped, so it cannot touch a later call.
                if (seq != callSeq) return;
                if ((state != State.IN_CALL && state != State.DIALING) || tk == null || TextUtils.isEmpty(tk.token)) {
                    endCall("获取通话凭证失败");
                    return;
                }
                // The token's room overrides the one taken from create or from the invite.
                room = tk.room;
                if (controller == null) {
                    // A callee has no preview, so its controller may be first created here.
                    controller = new GroupRtcRoomController(appContext);
                    controller.setListener(GroupCallManager.this);
                }
                // 视频通话时开启摄像头
                controller.connect(tk.url, tk.token, callType == CALL_TYPE_VIDEO);
            }

            @Override
            public void onFail(int code, String msg) {
                if (seq == callSeq) {
                    endCall("获取通话凭证失败");
                }
            }
        });
    }

    // ---------------------------------------------------------------- 被邀请者

    /** 处理群通话 cmd（邀请 / 拒绝 / 取消）。 */
    public void handleGroupCmd(String cmd, JSONObject param) {
        // Commands without a sender or channel are ignored; an empty room is stored as given.
        if (param == null || TextUtils.isEmpty(cmd)) return;
        String from = param.optString("from_uid");
        String cmdRoom = param.optString("room");
        String cmdChannel = param.optString("channel_id");
        long ts = param.optLong("ts", 0);
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(cmdChannel)) return;

        switch (cmd) {
            case "tsdd_rtc_group_invite":
                // 陈旧邀请忽略
                if (ts > 0L && System.currentTimeMillis() / 1000L - ts > STALE_INVITE_MS / 1000L) {
                    return;
                }
                // A busy callee answers with a reject and leaves the current call's fields
                // untouched.
                if (state != State.IDLE || RtcSignalManager.getInstance().getState() != RtcSignalManager.State.IDLE) {
                    // 忙线：直接拒绝
                    RtcModel.getInstance().groupReject(cmdChannel, from, nullListener());
                    return;
                }
                channelID = cmdChannel;
                room = cmdRoom;
                initiatorUid = from;
                // The invite's call type is used, defaulting to video when absent.
                callType = param.optInt("call_type", CALL_TYPE_VIDEO);
                state = State.INCOMING;
                startRing();
                launchGroupCallActivity(MODE_INCOMING);
                // Accept, reject and endCall all cancel this timeout.
                mainHandler.postDelayed(incomingTimeoutRunnable, INCOMING_TIMEOUT_MS);
                break;
            case "tsdd_rtc_group_reject":
                if (state != State.DIALING && state != State.IN_CALL) {
                    // 不在呼出或通话中：忽略
                    return;
                }
                GroupCallListener gl = listener();
                // The decliner's uid goes to the screen as received.
                if (gl != null) gl.onMemberDeclined(from);
                break;
            case "tsdd_rtc_group_cancel":
                // Ends ringing only when both channel and sender match the current invite, so a
                // cancel of some other invite keeps this one ringing.
                if (state == State.INCOMING && cmdChannel.equals(channelID) && from.equals(initiatorUid)) {
                    endCall("对方已取消");
                }
                break;
            default:
                break;
        }
    }

    private final Runnable incomingTimeoutRunnable = () -> {
        if (state == State.INCOMING) {
            // Channel and initiator are read before endCall clears them, so the reject still has
            // its target.
            String ch = channelID;
            String from = initiatorUid;
            endCall("未接听");
            if (ch != null && from != null) {
                RtcModel.getInstance().groupReject(ch, from, nullListener());
            }
        }
    };

    /** 接听邀请：取 token → 入房。 */
    public void acceptGroupIncoming() {
        // Only a ringing call can be accepted; a second tap does nothing.
        if (state != State.INCOMING) return;
        stopRing();
        mainHandler.removeCallbacks(incomingTimeoutRunnable);
        // IN_CALL is set before the token arrives, so joinRoom's callback accepts it and
        // onConnected sends no invites for a callee.
        state = State.IN_CALL;
        joinRoom();
    }

    /** 拒绝邀请。 */
    public void rejectGroupIncoming() {
        if (state != State.INCOMING) return;
        stopRing();
        mainHandler.removeCallbacks(incomingTimeoutRunnable);
        // Copied before endCall clears the fields.
        String ch = channelID;
        String from = initiatorUid;
        endCall(null);
        if (ch != null && from != null) {
            RtcModel.getInstance().groupReject(ch, from, nullListener());
        }
    }

    // ---------------------------------------------------------------- 挂断 / 取消

    /**
     * 离开通话：通话中直接结束；呼出中结束并 groupCancel；来电中拒绝。
     */
    public void leaveGroupCall() {
        if (state == State.IN_CALL) {
            // 仅断本人流，不影响他人
            endCall(null);
        } else if (state == State.DIALING) {
            // 发起方取消：通知被邀成员
            String ch = channelID;
            // Copied because endCall replaces the list with an empty one.
            List<String> uids = new ArrayList<>(inviteeUids);
            endCall(null);
            if (ch != null && !uids.isEmpty()) {
                RtcModel.getInstance().groupCancel(ch, uids, nullListener());
            }
        } else if (state == State.INCOMING) {
            rejectGroupIncoming();
        }
    }

    // ---------------------------------------------------------------- 房间控制

    public synchronized void endCall(String reason) {
        // Returning on IDLE means repeated calls notify the listener only once per call.
        if (state == State.IDLE) return;
        state = State.IDLE;
        // Bumping the generation makes every pending token reply for this call discard itself.
        callSeq++;
        mainHandler.removeCallbacks(incomingTimeoutRunnable);
        stopRing();
        disconnectController();
        channelID = null;
        room = null;
        initiatorUid = null;
        inviteeUids = new ArrayList<>();
        GroupCallListener l = listener();
        if (l != null) {
            l.onEnded(reason);
        }
    }

    private void disconnectController() {
        if (controller != null) {
            try {
                // Errors are ignored so the reset always finishes and the controller is dropped.
                controller.disconnect();
            } catch (Exception ignored) {
            }
            controller = null;
        }
    }

    public GroupRtcRoomController getController() {
        return controller;
    }

    /**
     * Builds the controller before any room exists so the caller sees its camera while the token
     * is fetched; joinRoom reuses it.
     */
    public void prepareLocalPreview() {
        if (appContext == null) return;
        if (controller == null) {
            controller = new GroupRtcRoomController(appContext);
            controller.setListener(this);
        }
        controller.prepareLocalPreview();
    }

    public void rebuildLocalPreview() {
        if (controller != null) {
            controller.rebuildLocalPreview();
        }
    }

    public Throwable lastPreviewError() {
        return controller == null ? null : controller.getLastPreviewError();
    }

    public void setMuted(boolean muted) {
        if (controller != null) controller.setMuted(muted);
    }

    public void setCameraEnabled(boolean enabled) {
        if (controller != null) controller.setCameraEnabled(enabled);
    }

    public void switchCamera() {
        if (controller != null) controller.switchCamera();
    }

    public LocalVideoTrack localVideoTrack() {
        return controller == null ? null : controller.localVideoTrack();
    }

    /** 入房后向被邀成员发送邀请。 */
    public void sendInvitesAfterJoin() {
        // Runs only once a call is dialing or connected, and sends nothing for an empty list; the
        // request carries a copy of the list.
        if (state != State.IN_CALL && state != State.DIALING) return;
        if (channelID == null || inviteeUids.isEmpty()) return;
        RtcModel.getInstance().groupInvite(channelID, new ArrayList<>(inviteeUids), callType, new IRequestResultListener<GroupCallResp>() {
            @Override
            public void onSuccess(GroupCallResp result) {
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed invite only shows a toast; the call continues.
                toast(TextUtils.isEmpty(msg) ? "邀请发送失败" : msg);
            }
        });
    }

    // ---------------------------------------------------------------- Listener 事件转发

    @Override
    public void onConnected() {
        if (state == State.IDLE || state == State.INCOMING) return;
        // 发起方连入房间后再发邀请
        if (state == State.DIALING) {
            // Only a caller makes this transition; a callee is already IN_CALL and just receives
            // onRoomConnected.
            state = State.IN_CALL;
            sendInvitesAfterJoin();
        }
        GroupCallListener l = listener();
        if (l != null) l.onRoomConnected();
    }

    @Override
    public void onParticipantJoined(String identity) {
        if (state == State.IDLE || state == State.INCOMING) return;
        GroupCallListener l = listener();
        if (l != null) l.onParticipantJoined(identity);
    }

    @Override
    public void onParticipantLeft(String identity) {
        if (state == State.IDLE || state == State.INCOMING) return;
        GroupCallListener l = listener();
        if (l != null) l.onParticipantLeft(identity);
    }

    @Override
    public void onRemoteVideoAdded(String identity, VideoTrack track) {
        if (state == State.IDLE || state == State.INCOMING) return;
        GroupCallListener l = listener();
        if (l != null) l.onRemoteVideoAdded(identity, track);
    }

    @Override
    public void onRemoteVideoRemoved(String identity) {
        if (state == State.IDLE || state == State.INCOMING) return;
        GroupCallListener l = listener();
        if (l != null) l.onRemoteVideoRemoved(identity);
    }

    @Override
    public void onDisconnected() {
        // A drop ends only a connected call; a caller that never connected is ended by
        // onConnectFailed instead.
        if (state == State.IN_CALL) {
            endCall("连接已断开");
        }
    }

    @Override
    public void onConnectFailed(Throwable e) {
        if (state == State.IN_CALL || state == State.DIALING) {
            endCall("媒体连接失败");
        }
    }

    // ---------------------------------------------------------------- 振铃

    private final Runnable ringReplayRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops by itself once state leaves INCOMING, even if the callback was not
            // removed.
            if (state == State.INCOMING) {
                playRingOnce();
                mainHandler.postDelayed(this, 3000);
            }
        }
    };

    private void startRing() {
        stopRing();
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // If this fails, ringtone stays null and playRingOnce does nothing, but vibration
            // still starts.
            ringtone = RingtoneManager.getRingtone(appContext, uri);
        } catch (Exception ignored) {
        }
        try {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Wait 0 ms, vibrate 1000 ms, pause 1000 ms; repeat index 0 loops the whole
                // pattern until cancel.
                long[] pattern = new long[]{0, 1000, 1000};
                // VibrationEffect requires API 26; older devices use the deprecated array form
                // with the same pattern.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                } else {
                    vibrator.vibrate(pattern, 0);
                }
            }
        } catch (Exception ignored) {
        }
        // 每 3s 循环重播铃声
        mainHandler.post(ringReplayRunnable);
    }

    private void playRingOnce() {
        try {
            // A tone still playing is not restarted on each 3 s replay.
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        } catch (Exception ignored) {
        }
    }

    private void stopRing() {
        // The replay is removed first so a queued replay cannot restart the sound after it stops.
        mainHandler.removeCallbacks(ringReplayRunnable);
        try {
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
        } catch (Exception ignored) {
        }
        ringtone = null;
        try {
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception ignored) {
        }
        vibrator = null;
    }
}
