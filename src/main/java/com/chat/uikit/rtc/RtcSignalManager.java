/*
 * Runs one-to-one voice and video calls as a state machine (IDLE, DIALING, INCOMING, IN_CALL). It
 * sends invite, accept, reject, cancel and hangup signals through RtcModel and reacts to the same
 * commands arriving in handleCmd. Outgoing calls go from startOutgoingCall to DIALING, with
 * ringback and a timeout, then to IN_CALL on an accept command. Incoming calls go from an invite
 * command to INCOMING, with ringtone, activity, notification and timeout, then to IN_CALL through
 * acceptIncoming. Once IN_CALL, joinRoom fetches a token and hands it to RtcRoomController. State
 * returns to IDLE only in endCall, which tears down timers, sound and the controller, bumps
 * callSeq, writes a local call record and notifies the weakly held CallListener; register must run
 * first, since most paths return early while appContext is null.
 */
package com.chat.uikit.rtc;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.chat.base.config.WKConfig;
import com.chat.base.endpoint.entity.RTCMenu;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.R;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.rtc.service.RtcModel;
import com.chat.uikit.rtc.service.RtcToken;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;

import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.VideoTrack;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 1v1 音视频通话信号管理器（单例）。
 * <p>
 * 处理信令（invite / accept / reject / cancel / hangup）+
 * 拉取 LiveKit 凭证并交给 {@link RtcRoomController} 加入房间。
 * <p>
 * 信令 CMD 关键词：tsdd_rtc_invite / accept / reject / cancel / hangup。
 */
public class RtcSignalManager implements RtcRoomController.Listener {

    /**
     * Sent as the "mode" extra to CallActivity, both by launchCallActivity and by the
     * incoming-call notification intent.
     */
    public static final int MODE_OUTGOING = 0;
    public static final int MODE_INCOMING = 1;

    /**
     * Passed to invite, read back from an invite's "call_type" (defaulting to voice), and turned
     * into the video flag given to the controller on connect.
     */
    public static final int CALL_TYPE_VOICE = 0;
    public static final int CALL_TYPE_VIDEO = 1;

    /** 通话状态机 */
    public enum State {IDLE, DIALING, INCOMING, IN_CALL}

    /** 超时配置 */
    private static final long DIAL_TIMEOUT_MS = 30_000L;
    /**
     * Longer than the 30 s dial timeout, so a ringing callee normally sees a cancel from the
     * caller before its own timeout fires.
     */
    private static final long INCOMING_TIMEOUT_MS = 45_000L;
    /**
     * Compared in seconds against the invite's "ts" field, so 60_000 becomes a 60-second window.
     */
    private static final long STALE_INVITE_MS = 60_000L;
    /**
     * The channel is created only when absent, so its settings below apply only on first creation.
     */
    private static final String INCOMING_CALL_CHANNEL_ID = "tsdd_incoming_call";
    /**
     * Posting and cancelling share this fixed id, so a new incoming notification replaces the
     * previous one instead of stacking.
     */
    private static final int INCOMING_CALL_NOTIFICATION_ID = 9001;

    /**
     * Holder idiom: the singleton is built on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Binder {
        private static final RtcSignalManager instance = new RtcSignalManager();
    }

    public static RtcSignalManager getInstance() {
        return Binder.instance;
    }

    private RtcSignalManager() {
    }

    /**
     * Timeouts, the ring loop, toasts and record writes all run on the main looper;
     * removeCallbacks only works because the same Runnable field instances are posted and removed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until register; toast, notifications, activity launch, ringback and joinRoom all
     * bail out or fail without it.
     */
    private Context appContext;

    /**
     * Per-call fields below are reset by endCall; peerUid, room and callType are also read by
     * CallActivity through the getters.
     */
    private State state = State.IDLE;
    private String peerUid;
    private String room;
    private int callType = CALL_TYPE_VOICE;

    /**
     * Created lazily by prepareLocalPreview or joinRoom and shared between them; set back to null
     * on every endCall.
     */
    private RtcRoomController controller;
    /**
     * Decides whose message the local call record appears to be: the peer's when true, our own
     * when false.
     */
    private boolean isIncomingCall = false;
    /**
     * Set when the call reaches IN_CALL and zeroed in endCall; zero means no duration is recorded.
     */
    private long callStartMs = 0L;
    /** Incremented by endCall so replies for an earlier call can be told apart. */
    private int callSeq = 0;

    /**
     * UI-facing callbacks: onEnded comes from endCall, and the room events are forwarded from
     * RtcRoomController only while IN_CALL.
     */
    public interface CallListener {
        void onAccepted();

        void onRoomConnected();

        void onRemoteVideo(VideoTrack track);

        void onRemoteVideoGone();

        void onRemoteLeft();

        void onEnded(String reason);

        void onRoomFailed();
    }

    /**
     * Weak so the singleton does not keep a finished screen alive; once collected, listener()
     * returns null and callbacks are silently dropped.
     */
    private WeakReference<CallListener> listenerRef;

    /**
     * Replaces any earlier listener; passing null detaches it.
     */
    public void setListener(CallListener l) {
        listenerRef = l == null ? null : new WeakReference<>(l);
    }

    private CallListener listener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    /**
     * 保存 Application Context。
     */
    public void register(Context context) {
        // Keeps the application context rather than the given one, so no activity is retained by
        // the singleton.
        this.appContext = context.getApplicationContext();
    }

    public State getState() {
        return state;
    }

    public String getPeerUid() {
        return peerUid;
    }

    public int getCallType() {
        return callType;
    }

    public String getRoom() {
        return room;
    }

    /**
     * 按字典序拼出两端一致的 room：p2p_{小uid}_{大uid}。
     */
    public static String pairRoom(String a, String b) {
        // Both sides derive the same name regardless of who calls: pairRoom("u2", "u1") and
        // pairRoom("u1", "u2") both give "p2p_u1_u2".
        return a.compareTo(b) <= 0 ? "p2p_" + a + "_" + b : "p2p_" + b + "_" + a;
    }

    private void toast(final String text) {
        // Posting to the main handler lets this be called from any thread, such as network
        // callbacks.
        if (appContext == null || TextUtils.isEmpty(text)) return;
        mainHandler.post(() -> Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show());
    }

    /**
     * Used for fire-and-forget signals where the outcome of the request does not change local
     * state.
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

    /**
     * 取消来电系统通知。
     */
    public void cancelIncomingCallNotification() {
        try {
            if (appContext == null) return;
            // Any exception, including a missing service, is swallowed so ending a call never
            // fails here.
            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(INCOMING_CALL_NOTIFICATION_ID);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 来电通知，通过全屏 intent 唤起 CallActivity。
     */
    private void postIncomingCallNotification() {
        try {
            if (appContext == null) return;
            // Notification channels exist only from Android O on; older versions use the builder's
            // priority instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    if (nm.getNotificationChannel(INCOMING_CALL_CHANNEL_ID) == null) {
                        NotificationChannel ch = new NotificationChannel(
                                INCOMING_CALL_CHANNEL_ID,
                                "来电",
                                NotificationManager.IMPORTANCE_HIGH
                        );
                        // 声音由 startRing() 统一播放
                        ch.setSound(null, null);
                        // The channel stays silent because startRing already drives the vibrator
                        // and ringtone.
                        ch.enableVibration(false);
                        ch.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        nm.createNotificationChannel(ch);
                    }
                }
            }

            // Carries the same extras as launchCallActivity so tapping the notification opens the
            // same incoming screen.
            Intent intent = new Intent(appContext, CallActivity.class);
            intent.putExtra("mode", MODE_INCOMING);
            intent.putExtra("peer_uid", peerUid);
            intent.putExtra("call_type", callType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request
            // code 0, so a newer caller's peer_uid replaces an older one.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            PendingIntent pi = PendingIntent.getActivity(appContext, 0, intent, flags);

            // The full-screen intent lets the system show CallActivity over the lock screen;
            // ongoing keeps it from being swiped away while it rings.
            Notification notification = new NotificationCompat.Builder(appContext, INCOMING_CALL_CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.sym_call_incoming)
                    .setContentTitle(callType == CALL_TYPE_VIDEO ? "视频通话" : "语音通话")
                    .setContentText("点击接听")
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setFullScreenIntent(pi, true)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    // 由 startRing() 统一控制来电声音
                    .setSound(null)
                    .setVibrate(null)
                    .build();

            NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.notify(INCOMING_CALL_NOTIFICATION_ID, notification);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Starting from the application context requires NEW_TASK; CLEAR_TOP brings an existing
     * CallActivity forward rather than stacking another.
     */
    private void launchCallActivity(int mode) {
        if (appContext == null) return;
        Intent intent = new Intent(appContext, CallActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("peer_uid", peerUid);
        intent.putExtra("call_type", callType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        appContext.startActivity(intent);
    }

    /**
     * 主叫发起呼叫。
     */
    public void startOutgoingCall(Context context, String peerUid, int callType) {
        // Only one call at a time; a second attempt just shows a toast and leaves the current call
        // untouched.
        if (state != State.IDLE) {
            toast("当前已有通话进行中");
            return;
        }
        // An empty peer returns silently with state still IDLE.
        if (TextUtils.isEmpty(peerUid)) return;

        this.peerUid = peerUid;
        this.callType = callType;
        // A locally derived room name; joinRoom later overwrites it with the room from the token
        // reply.
        this.room = pairRoom(WKConfig.getInstance().getUid(), peerUid);
        this.state = State.DIALING;
        this.isIncomingCall = false;
        // Ringback starts before the activity appears, so the caller hears it immediately.
        startRingback();

        // 视频通话且已有相机权限时，先准备本地预览，再启动 CallActivity
        if (callType == CALL_TYPE_VIDEO) {
            boolean hasPerm = false;
            try {
                // The caller's context is preferred for the permission check, falling back to the
                // application context.
                Context checkCtx = context != null ? context : appContext;
                hasPerm = checkCtx != null && ContextCompat.checkSelfPermission(checkCtx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            } catch (Exception ignore) {
            }
            // Without camera permission the preview is skipped; the call still proceeds as video.
            if (hasPerm) {
                prepareLocalPreview();
            }
        }

        launchCallActivity(MODE_OUTGOING);

        // Scheduled before the invite request; if the invite fails first, endCall removes this
        // timeout.
        mainHandler.postDelayed(dialTimeoutRunnable, DIAL_TIMEOUT_MS);

        RtcModel.getInstance().invite(peerUid, callType, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
            }

            @Override
            public void onFail(int code, String msg) {
                // Only a still-dialing call is ended; a failure reply arriving after accept or
                // cancel is ignored.
                if (state == State.DIALING) {
                    endCall("邀请发送失败");
                }
            }
        });
    }

    /**
     * peerUid is captured before endCall clears it, then a cancel is sent so the callee stops
     * ringing; the reason maps to a "missed_outgoing" record.
     */
    private final Runnable dialTimeoutRunnable = () -> {
        if (state == State.DIALING) {
            String cancelPeer = peerUid;
            endCall("对方无应答");
            if (cancelPeer != null) {
                RtcModel.getInstance().cancel(cancelPeer, nullListener());
            }
        }
    };

    /**
     * Mirrors the dial timeout for the callee: records "missed_incoming" and tells the caller the
     * call was rejected.
     */
    private final Runnable incomingTimeoutRunnable = () -> {
        if (state == State.INCOMING) {
            String rejectPeer = peerUid;
            endCall("未接听");
            if (rejectPeer != null) {
                RtcModel.getInstance().reject(rejectPeer, nullListener());
            }
        }
    };

    /**
     * 来电铃声循环播放：处于 INCOMING 时每 3 秒播一次。
     * 使用 Handler postDelayed 以便在接听/拒绝/挂断时可靠停止。
     */
    private final Runnable ringReplayRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop stops itself once state leaves INCOMING, even if stopRing never removed it.
            if (state == State.INCOMING) {
                playRingOnce();
                // An anonymous class rather than a lambda is needed so "this" refers to the
                // Runnable itself and can be rescheduled.
                mainHandler.postDelayed(this, 3000L);
            }
        }
    };

    /**
     * 处理 IM 透传 CMD。
     */
    public void handleCmd(String cmd, JSONObject param) {
        // Commands without params or a sender are dropped before any state change.
        if (param == null || TextUtils.isEmpty(cmd)) return;
        String fromUid = param.optString("from_uid");
        String cmdRoom = param.optString("room");
        // "ts" is read as seconds; 0 when absent, which skips the staleness check.
        long ts = param.optLong("ts", 0);
        if (TextUtils.isEmpty(fromUid)) return;

        switch (cmd) {
            case "tsdd_rtc_invite":
                // Example: now is 1000 s and ts is 900 s, so 100 > 60 and the invite is ignored as
                // stale.
                if (ts > 0 && System.currentTimeMillis() / 1000 - ts > STALE_INVITE_MS / 1000) {
                    return; // stale 忽略
                }
                // While busy, a new invite is rejected automatically and the current call
                // continues.
                if (state != State.IDLE) {
                    RtcModel.getInstance().reject(fromUid, nullListener());
                    return;
                }
                this.peerUid = fromUid;
                this.callType = param.optInt("call_type", CALL_TYPE_VOICE);
                // The callee takes the room from the invite instead of deriving it with pairRoom.
                this.room = cmdRoom;
                this.state = State.INCOMING;
                this.isIncomingCall = true;
                startRing();
                launchCallActivity(MODE_INCOMING);
                // Both the activity and the notification are shown, so the call can still be
                // reached if the launch is blocked in the background.
                postIncomingCallNotification();
                mainHandler.postDelayed(incomingTimeoutRunnable, INCOMING_TIMEOUT_MS);
                break;

            case "tsdd_rtc_accept":
                // Accept is matched on room rather than sender, against the room set when dialing
                // started.
                if (state == State.DIALING && TextUtils.equals(cmdRoom, room)) {
                    mainHandler.removeCallbacks(dialTimeoutRunnable);
                    stopRingback();
                    // The duration clock starts when the peer accepts, not when the media room
                    // connects.
                    callStartMs = System.currentTimeMillis();
                    state = State.IN_CALL;
                    CallListener acceptListener = listener();
                    // The UI learns of the accept before the token fetch, so it can switch screens
                    // while connecting.
                    if (acceptListener != null) acceptListener.onAccepted();
                    joinRoom();
                }
                break;

            case "tsdd_rtc_reject":
                // Reject, cancel and hangup are matched on the sender, so signals from another
                // user cannot end this call.
                if (state == State.DIALING && TextUtils.equals(fromUid, peerUid)) {
                    endCall("对方已拒绝");
                }
                break;

            case "tsdd_rtc_cancel":
                // Cancel is also accepted in IN_CALL, since a caller's cancel may cross with the
                // callee's accept.
                if ((state == State.INCOMING || state == State.IN_CALL) && TextUtils.equals(fromUid, peerUid)) {
                    endCall("对方已取消");
                }
                break;

            case "tsdd_rtc_hangup":
                if (state == State.IN_CALL && TextUtils.equals(fromUid, peerUid)) {
                    endCall("对方已挂断");
                }
                break;
            default:
                break;
        }
    }

    /** 被叫点击接听 */
    public void acceptIncoming() {
        if (state != State.INCOMING) return;
        stopRing();
        mainHandler.removeCallbacks(incomingTimeoutRunnable);
        // On the callee side the duration clock starts at the tap on answer.
        callStartMs = System.currentTimeMillis();
        state = State.IN_CALL;
        if (peerUid != null) {
            // The accept signal and the token fetch go out together; neither waits for the other.
            RtcModel.getInstance().accept(peerUid, nullListener());
        }
        joinRoom();
    }

    /** 被叫拒绝 */
    public void rejectIncoming() {
        if (state != State.INCOMING) return;
        stopRing();
        mainHandler.removeCallbacks(incomingTimeoutRunnable);
        // Captured because endCall clears peerUid before the reject signal is sent.
        String uid = peerUid;
        // A null reason records "rejected_incoming" and gives onEnded(null).
        endCall(null);
        if (uid != null) {
            RtcModel.getInstance().reject(uid, nullListener());
        }
    }

    /** 任一方挂断（DIALING/INCOMING 前按钮语义映射为 cancel/reject）。 */
    public void hangup() {
        // Maps one hangup button onto the right signal for each state: hangup in a call, cancel
        // while dialing, reject while ringing.
        if (state == State.IN_CALL) {
            String uid = peerUid;
            endCall(null);
            if (uid != null) {
                RtcModel.getInstance().hangup(uid, nullListener());
            }
        } else if (state == State.DIALING) {
            String uid = peerUid;
            // A null reason here records "cancelled_outgoing".
            endCall(null);
            // 主叫拨打中回退为 cancel，使对端停响
            if (uid != null) {
                RtcModel.getInstance().cancel(uid, nullListener());
            }
        } else if (state == State.INCOMING) {
            rejectIncoming();
        }
    }

    private void joinRoom() {
        // Ends the call with a reason instead of leaving it IN_CALL with no media.
        if (peerUid == null || appContext == null) {
            endCall("通话参数缺失");
            return;
        }
        // Snapshot of callSeq; endCall increments it, so a reply whose seq no longer matches
        // belongs to an ended call (e.g. captured 3, call ended making it 4, reply dropped).
        final int seq = callSeq;
        RtcModel.getInstance().token(peerUid, new IRequestResultListener<RtcToken>() {
            @Override
            public void onSuccess(RtcToken result) {
                // The token request is asynchronous. A reply for a call that has since ended is
                // dropped, so it cannot touch a later call.
                if (seq != callSeq) return;
                // An empty or missing token, or a state that is no longer IN_CALL, ends the call
                // rather than connecting.
                if (state != State.IN_CALL || result == null || TextUtils.isEmpty(result.token)) {
                    endCall("获取通话凭证失败");
                    return;
                }
                // The server's room replaces the locally derived one.
                room = result.room;
                // Reuses a controller made by prepareLocalPreview, so an early local preview is
                // not rebuilt.
                if (controller == null) {
                    controller = new RtcRoomController(appContext);
                    controller.setListener(RtcSignalManager.this);
                }
                controller.connect(result.url, result.token, callType == CALL_TYPE_VIDEO);
            }

            @Override
            public void onFail(int code, String msg) {
                // A stale failure is ignored the same way as a stale success, so it cannot end a
                // newer call.
                if (seq == callSeq) {
                    endCall("获取通话凭证失败");
                }
            }
        });
    }

    /**
     * Disconnect errors are swallowed, and the field is always cleared so the next call builds a
     * fresh controller.
     */
    private void disconnectController() {
        if (controller != null) {
            try {
                controller.disconnect();
            } catch (Exception ignore) {
            }
            controller = null;
        }
    }

    /**
     * 结束通话并清理状态。reason 非空时传给 onEnded 回调。
     */
    public synchronized void endCall(String reason) {
        // Makes repeated calls harmless: timeouts, signals and room callbacks racing to end the
        // same call produce one record and one onEnded.
        if (state == State.IDLE) return;

        // --- 采集通话记录所需数据 ---
        final State prevState = state;
        // Snapshots are taken before the fields are reset below, because insertCallRecord needs
        // the old values.
        final String recordPeerUid = peerUid;
        final int recordCallType = callType;
        final boolean recordIsIncoming = isIncomingCall;
        final long recordDuration;
        // Example: 65_400 ms after the start gives 65 s; a dialing or ringing call always records
        // 0.
        if (prevState == State.IN_CALL && callStartMs > 0) {
            recordDuration = Math.max(0, (System.currentTimeMillis() - callStartMs) / 1000);
        } else {
            recordDuration = 0;
        }
        callStartMs = 0;

        // Tears down the notification, both timeouts, the ringtone loop and ringback, so nothing
        // from this call fires afterwards.
        cancelIncomingCallNotification();
        mainHandler.removeCallbacks(dialTimeoutRunnable);
        mainHandler.removeCallbacks(incomingTimeoutRunnable);
        stopRing();
        stopRingback();

        // State becomes IDLE before the controller is disconnected, so an onDisconnected fired
        // during disconnect sees IDLE and does not re-enter endCall.
        state = State.IDLE;
        callSeq++;

        // Also drops any preview controller made while dialing, so it does not carry into a later
        // call.
        disconnectController();

        peerUid = null;
        room = null;
        callType = CALL_TYPE_VOICE;
        isIncomingCall = false;

        // --- 写入通话记录到会话窗口 ---
        insertCallRecord(prevState, recordPeerUid, recordCallType, reason, recordDuration, recordIsIncoming);

        // The listener is called last, after every field is reset, so it observes an IDLE manager.
        CallListener endListener = listener();
        // Both branches hand over the reason; an empty string reaches the listener as null.
        if (endListener != null && !TextUtils.isEmpty(reason)) {
            endListener.onEnded(reason);
        } else if (endListener != null) {
            endListener.onEnded(null);
        }
    }

    /**
     * 根据通话最终状态在会话窗口插入本地通话记录消息（不上行服务器，仅本地 UI 可见）。
     *
     * @param prevState    通话结束前的状态
     * @param peerUid      对端 uid
     * @param isIncoming   本机是否为被叫
     * @param reason       结束原因（onEnded 回调用），可能为 null
     * @param durationSec  通话时长（秒），未接通时为 0
     */
    private void insertCallRecord(State prevState, String peerUid, int callType, String reason, long durationSec, boolean isIncoming) {
        // Outcome mapping: DIALING gives missed, rejected or cancelled outgoing; INCOMING gives
        // missed, cancelled or rejected incoming; IN_CALL gives ended. Any other reason, such as a
        // failure, writes nothing.
        if (prevState == State.IDLE || TextUtils.isEmpty(peerUid)) return;

        String result = null;

        if (prevState == State.DIALING) {
            if ("对方无应答".equals(reason)) {
                result = "missed_outgoing";
            } else if ("对方已拒绝".equals(reason)) {
                result = "rejected_outgoing";
            } else if (TextUtils.isEmpty(reason)) {
                // 主动取消：reason 为 null（hangup() 传入 null）
                result = "cancelled_outgoing";
            } else {
                // 其他错误场景（邀请发送失败、获取凭证失败、连接失败等），不生成记录
                return;
            }
        } else if (prevState == State.INCOMING) {
            if ("未接听".equals(reason)) {
                result = "missed_incoming";
            } else if ("对方已取消".equals(reason)) {
                result = "cancelled_incoming";
            } else if (TextUtils.isEmpty(reason)) {
                // 主动拒绝：reason 为 null（rejectIncoming() / hangup() 传入 null）
                result = "rejected_incoming";
            } else {
                return;
            }
        } else if (prevState == State.IN_CALL) {
            // Example: hanging up 999 ms after the start gives 0 s, so no record is written.
            if (durationSec <= 0) {
                // 无实际通话时长，不生成记录
                return;
            }
            result = "ended";
        } else {
            return;
        }

        // A final copy is needed because the lambda below captures it.
        final String finalResult = result;

        // 切到主线程写入本地消息
        mainHandler.post(() -> {
            // Any failure while building or saving the message is swallowed; the call has already
            // ended.
            try {
                WKCallRecordContent recordContent = new WKCallRecordContent(finalResult, callType, durationSec);
                JSONObject recordJson = new JSONObject();
                // The same type value is written into the JSON and into wkMsg.type below, so both
                // describe the message identically.
                recordJson.put("type", 21);
                recordJson.put("content", recordContent.encodeMsg());

                WKMsg wkMsg = new WKMsg();
                wkMsg.channelID = peerUid;
                wkMsg.channelType = WKChannelType.PERSONAL;
                // 本机为被叫 → 消息来自对方；本机为主叫 → 消息来自我方
                wkMsg.fromUID = isIncoming ? peerUid : WKConfig.getInstance().getUid();
                wkMsg.baseContentMsgModel = recordContent;
                wkMsg.content = recordJson.toString();
                wkMsg.type = 21;
                wkMsg.timestamp = System.currentTimeMillis() / 1000;
                // Order sequence comes from the message manager so the record sorts among the
                // channel's existing messages.
                wkMsg.orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(
                        0, peerUid, WKChannelType.PERSONAL);
                int maxSeq = WKIM.getInstance().getMsgManager().getMaxMessageSeqWithChannel(
                        peerUid, WKChannelType.PERSONAL);
                // messageSeq is set only when the channel already has messages; otherwise the
                // message's default is kept.
                if (maxSeq > 0) {
                    wkMsg.messageSeq = maxSeq;
                }
                // 发送成功
                wkMsg.status = 1;

                // 本地保存 + 更新会话列表，不调用 sendMessage（不上行服务器）
                WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(wkMsg, false);
            } catch (Exception ignore) {
            }
        });
    }

    /* -------------------- LiveKit 回调（CallActivity 通过本管理器订阅） -------------------- */

    public RtcRoomController getController() {
        // May be null before any preview or join and after every endCall.
        return controller;
    }

    /**
     * Creates the controller early so a video caller sees a local preview while dialing; joinRoom
     * later reuses it.
     */
    public void prepareLocalPreview() {
        if (appContext == null) return;
        if (controller == null) {
            controller = new RtcRoomController(appContext);
            controller.setListener(this);
        }
        controller.prepareLocalPreview();
    }

    /**
     * No-op when there is no controller.
     */
    public void rebuildLocalPreview() {
        if (controller != null) {
            controller.rebuildLocalPreview();
        }
    }

    public Throwable lastPreviewError() {
        return controller == null ? null : controller.getLastPreviewError();
    }

    /**
     * These controls do nothing before a controller exists or after the call ended.
     */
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

    /**
     * Room events are forwarded only while IN_CALL, so late events from a torn-down room never
     * reach the UI.
     */
    @Override
    public void onConnected() {
        if (state != State.IN_CALL) return;
        CallListener roomListener = listener();
        if (roomListener != null) roomListener.onRoomConnected();
    }

    @Override
    public void onRemoteVideo(VideoTrack track) {
        if (state != State.IN_CALL) return;
        CallListener roomListener = listener();
        if (roomListener != null) roomListener.onRemoteVideo(track);
    }

    @Override
    public void onRemoteVideoGone() {
        if (state != State.IN_CALL) return;
        CallListener roomListener = listener();
        if (roomListener != null) roomListener.onRemoteVideoGone();
    }

    @Override
    public void onRemoteLeft() {
        if (state != State.IN_CALL) return;
        CallListener roomListener = listener();
        if (roomListener != null) roomListener.onRemoteLeft();
    }

    /**
     * Outside IN_CALL this is ignored, which covers the disconnect that endCall itself triggers.
     */
    @Override
    public void onDisconnected() {
        if (state == State.IN_CALL) {
            endCall("连接已断开");
        }
    }

    /**
     * A failed connect ends an active call with its own reason, which writes no call record.
     */
    @Override
    public void onConnectFailed(Throwable e) {
        if (state == State.IN_CALL) {
            endCall("媒体连接失败");
        }
    }

    /* -------------------- 铃声 / 振动 -------------------- */

    private android.media.MediaPlayer ringbackPlayer;

    /**
     * Stops any previous player first, so at most one ringback player exists.
     */
    private void startRingback() {
        stopRingback();
        if (appContext == null) return;
        try {
            android.media.MediaPlayer mp = new android.media.MediaPlayer();
            // Voice-communication usage routes the ringback like call audio rather than media.
            mp.setAudioAttributes(new android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            android.content.res.AssetFileDescriptor afd = appContext.getResources()
                    .openRawResourceFd(R.raw.ringback_melody);
            // openRawResourceFd can return null, in which case the player is released and no
            // ringback plays.
            if (afd == null) {
                mp.release();
                return;
            }
            // The descriptor is closed right after setDataSource, whether or not that call
            // succeeds.
            try {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mp.setLooping(true);
            // Loops at 70% volume until stopRingback runs.
            mp.setVolume(0.7f, 0.7f);
            // Synchronous prepare, acceptable for a bundled raw resource.
            mp.prepare();
            mp.start();
            ringbackPlayer = mp;
        } catch (Exception ignore) {
            ringbackPlayer = null;
        }
    }

    private void stopRingback() {
        try {
            if (ringbackPlayer != null) {
                // stop is called only while playing; release always follows so the player is
                // freed.
                if (ringbackPlayer.isPlaying()) ringbackPlayer.stop();
                ringbackPlayer.release();
            }
        } catch (Exception ignore) {
        }
        // Cleared even when stop or release throws, so a later start never reuses a broken player.
        ringbackPlayer = null;
    }

    /**
     * Created in startRing and cleared in stopRing; the loop in ringReplayRunnable reads ringtone.
     */
    private Ringtone ringtone;
    private Vibrator vibrator;

    private void startRing() {
        stopRing();
        // 铃声不循环播放，由 Handler 控制重复
        try {
            // The ringtone is obtained once and replayed by the Handler loop, not set to loop
            // itself.
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            ringtone = RingtoneManager.getRingtone(appContext, uri);
        } catch (Exception ignore) {
        }
        try {
            vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                // Pattern {0, 1000, 1000} with repeat index 0: no initial delay, vibrate 1 s,
                // pause 1 s, then repeat until cancel.
                long[] pattern = new long[]{0, 1000, 1000};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Waveform effects need API 26; older devices use the long-array overload with
                    // the same repeat index.
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                } else {
                    vibrator.vibrate(pattern, 0);
                }
            }
        } catch (Exception ignore) {
        }
        // 立即播放第一次铃声，后续由 ringReplayRunnable 循环触发
        mainHandler.post(ringReplayRunnable);
    }

    /** 播放一次铃声（非循环模式，循环由 Handler 控制） */
    private void playRingOnce() {
        try {
            // Plays only if not already playing, so a ringtone longer than 3 s is not restarted on
            // each tick.
            if (ringtone != null && !ringtone.isPlaying()) {
                ringtone.play();
            }
        } catch (Exception ignore) {
        }
    }

    private void stopRing() {
        // Removed first so a queued tick cannot restart the ringtone after it is stopped.
        mainHandler.removeCallbacks(ringReplayRunnable);
        try {
            if (ringtone != null && ringtone.isPlaying()) ringtone.stop();
        } catch (Exception ignore) {
        }
        // Cleared so playRingOnce does nothing if a stray tick still runs.
        ringtone = null;
        try {
            if (vibrator != null) vibrator.cancel();
        } catch (Exception ignore) {
        }
        vibrator = null;
    }

    /**
     * 从会话菜单发起通话，仅支持单聊。
     */
    public void startCallFromMenu(Object rtcMenuObj) {
        // Any failure, including a wrong object type, is swallowed and no call starts.
        try {
            RTCMenu menu = (RTCMenu) rtcMenuObj;
            if (menu == null || menu.iConversationContext == null) return;
            WKChannel channel = menu.iConversationContext.getChatChannelInfo();
            // Only personal chats can start a call; group channels return here.
            if (channel == null || channel.channelType != WKChannelType.PERSONAL) return;
            Activity activity = menu.iConversationContext.getChatActivity();
            // The chat activity serves as the context for the camera permission check in
            // startOutgoingCall.
            startOutgoingCall(activity, channel.channelID, menu.callType);
        } catch (Exception ignore) {
        }
    }
}
