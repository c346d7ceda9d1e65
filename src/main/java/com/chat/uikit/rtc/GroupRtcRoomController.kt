/*
 * Wraps one LiveKit Room for a group call, with camera and microphone capture, publishing, and
 * reporting of remote participants and their video to a Listener keyed by identity. A preview
 * camera track can be built before the call; prepareLocalPreview may create the Room without url
 * or token, and connect later reuses both the Room and that track. connect joins the room and
 * enables the microphone, reports participants already present, then collects room events and
 * updates remoteVideoTracks. All work in coroutines runs on the main thread through one scope.
 * disconnect is terminal: it cancels that scope, so later connect or toggle calls launch
 * coroutines that never run.
 */
package com.chat.uikit.rtc

import android.content.Context
import android.util.Log
import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 群通话 LiveKit Room 控制器
 *
 * 职责:
 * - 连接/断开 LiveKit 房间
 * - 本地音轨（麦克风）/ 视频轨（摄像头）
 * - 远端参与者视频轨的订阅与分发
 *
 * 远端视频通过 Listener 回调 (identity, VideoTrack) 交给页面决定渲染位置。
 *
 * ### 本地预览（外部只调用 prepareLocalPreview / rebuildLocalPreview）
 * - 只重建 Track / preview，不做 unpublish/publish。
 * - [prepareLocalPreview]：仅当 previewVideoTrack == null 且未在创建中时创建（createVideoTrack + startCapture），不 publish。
 * - [rebuildLocalPreview]：停掉旧 Track（若有），置 null，再调一次 prepareLocalPreview。
 */
class GroupRtcRoomController(
    private val appContext: Context
) {

    interface Listener {
        fun onConnected()
        fun onDisconnected()
        fun onConnectFailed(e: Throwable)
        fun onParticipantJoined(identity: String)
        fun onParticipantLeft(identity: String)
        /** 远端参与者的视频轨可用（订阅完成或已在房间中的参与者已有视频轨） */
        fun onRemoteVideoAdded(identity: String, track: VideoTrack)
        fun onRemoteVideoRemoved(identity: String)
    }

    /**
     * SupervisorJob keeps one failed child, such as the event collector, from cancelling the
     * others. Dispatchers.Main puts listener callbacks and map updates from coroutines on the main
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var room: Room? = null
    var listener: Listener? = null
    /**
     * connect overwrites this with its own argument before anything else runs.
     */
    var isVideo: Boolean = false

    /** 提前建立的预览视频轨（未 publish），connect 时直接发布复用，不重新 create */
    private var previewVideoTrack: LocalVideoTrack? = null

    /** disconnect 已调用，之后不再创建预览 */
    @Volatile private var isReleased = false

    /** 预览创建进行中，避免并发重叠调用 */
    @Volatile private var previewBuilding = false

    /**
     * 记录预览最近一次失败的原因。
     *
     * - prepareLocalPreview 捕获异常后更新此字段。
     * - disconnect 时重置为 null。
     */
    var lastPreviewError: Throwable? = null
        private set

    /** 远端 identity -> 视频轨 */
    private val remoteVideoTracks = mutableMapOf<String, VideoTrack>()

    /**
     * A participant without identity maps to the empty string, so all such participants share one
     * key in remoteVideoTracks.
     */
    private fun idOf(participant: RemoteParticipant): String = participant.identity?.value ?: ""

    fun connect(url: String, token: String, isVideo: Boolean) {
        this.isVideo = isVideo
        scope.launch {
            try {
                // Reuses a Room made earlier by prepareLocalPreview or a previous connect, so the
                // preview track stays tied to the Room that will publish it.
                val r = room ?: RoomFactory.create(appContext, url, token).also { room = it }
                r.connect(url, token)
                // 发布麦克风
                r.localParticipant.setMicrophoneEnabled(true)
                // 发布摄像头（video == true）：复用已提前创建的预览轨
                if (isVideo) {
                    // Copied into a local val because the field can change; a null preview falls
                    // back to setCameraEnabled, which creates and publishes its own camera track.
                    val preview = previewVideoTrack
                    if (preview != null) {
                        r.localParticipant.publishVideoTrack(preview)
                    } else {
                        r.localParticipant.setCameraEnabled(true)
                    }
                }
                // 已在房间里的远端参与者
                for (p in r.remoteParticipants.values) {
                    attachExistingParticipant(p)
                }
                // 监听房间事件（参会人、订阅、断开）
                scope.launch {
                    r.events.events.collect { event ->
                        when (event) {
                            is RoomEvent.ParticipantConnected -> {
                                val p = event.participant
                                listener?.onParticipantJoined(idOf(p))
                                // Tracks published before the join are reported at once; a later
                                // TrackSubscribed for the same track can report it to the listener
                                // a second time.
                                attachExistingParticipantTracks(p)
                            }
                            is RoomEvent.ParticipantDisconnected -> {
                                val id = idOf(event.participant)
                                remoteVideoTracks.remove(id)
                                // Sent even when no video was stored for this identity.
                                listener?.onRemoteVideoRemoved(id)
                                listener?.onParticipantLeft(id)
                            }
                            is RoomEvent.TrackSubscribed -> {
                                val track = event.track
                                if (track is VideoTrack) {
                                    val id = idOf(event.participant)
                                    // One entry per identity: a second video track from the same
                                    // participant replaces the first, and unsubscribing either one
                                    // removes the entry.
                                    remoteVideoTracks[id] = track
                                    listener?.onRemoteVideoAdded(id, track)
                                }
                            }
                            is RoomEvent.TrackUnsubscribed -> {
                                if (event.track is VideoTrack) {
                                    val id = idOf(event.participant)
                                    remoteVideoTracks.remove(id)
                                    listener?.onRemoteVideoRemoved(id)
                                }
                            }
                            is RoomEvent.Disconnected -> listener?.onDisconnected()
                            is RoomEvent.FailedToConnect -> listener?.onConnectFailed(event.error)
                            else -> {}
                        }
                    }
                }
                listener?.onConnected()
            } catch (e: Exception) {
                // Any failure in creating the Room, connecting, or publishing ends up here; a
                // FailedToConnect event reports errors through the same callback.
                Log.e("GroupRtcRoom", "connect failed", e)
                listener?.onConnectFailed(e)
            }
        }
    }

    private fun attachExistingParticipant(participant: RemoteParticipant) {
        listener?.onParticipantJoined(idOf(participant))
        attachExistingParticipantTracks(participant)
    }

    private fun attachExistingParticipantTracks(participant: RemoteParticipant) {
        // Each entry is a publication paired with its track; the type check skips entries whose
        // track is null or not video, and break keeps only the first match.
        for (pub in participant.videoTrackPublications) {
            val track = pub.second
            if (track is VideoTrack) {
                remoteVideoTracks[idOf(participant)] = track
                listener?.onRemoteVideoAdded(idOf(participant), track)
                break
            }
        }
    }

    /**
     * 提前创建本地预览视频轨。
     *
     * - 仅负责创建（createVideoTrack）和启动采集（startCapture），不 publish。
     * - isReleased == true → 直接 return（不创建）。
     * - previewVideoTrack != null → 直接 return（不重复创建）。
     * - previewBuilding == true → 直接 return（避免并发重叠）。
     * - 没有 Room 时先创建并保存。
     * - 创建失败时记录 lastPreviewError，不向上抛出。
     */
    fun prepareLocalPreview() {
        if (isReleased) {
            return
        }
        if (previewVideoTrack != null || previewBuilding) {
            return
        }
        // Set before launching, so a second call made before the coroutine runs returns at the
        // guard above.
        previewBuilding = true
        scope.launch {
            try {
                // Checked again inside the coroutine because the field may have been set between
                // scheduling and running.
                if (previewVideoTrack != null) {
                    return@launch
                }
                // Null url and token let a track be made before the call; connect passes real
                // values when it reuses this Room.
                val r = room ?: RoomFactory.create(appContext, null, null).also { room = it }
                if (previewVideoTrack != null) {
                    return@launch
                }
                val track = r.localParticipant.createVideoTrack()
                track.startCapture()
                // Stored only after capture has started, so a throw from startCapture leaves the
                // field null.
                previewVideoTrack = track
                Log.i("GroupRtcRoom", "prepareLocalPreview ok, track=$track")
            } catch (e: Exception) {
                // A later success does not clear this; only disconnect resets it.
                lastPreviewError = e
                Log.e("GroupRtcRoom", "prepareLocalPreview failed", e)
            } finally {
                // Runs on early return, success, or failure, so a later call can start a new
                // build.
                previewBuilding = false
            }
        }
    }

    /**
     * 重建本地预览：仅重建 Local Track / preview，不做 unpublish/publish。
     *
     * - 停掉旧 Track（若有），置 null。
     * - 再调一次 prepareLocalPreview（内部 createVideoTrack + startCapture）。
     */
    fun rebuildLocalPreview() {
        if (isReleased) {
            return
        }
        val old = previewVideoTrack
        // Cleared before prepareLocalPreview, whose null check would otherwise return at once. If
        // a build is still running, that call returns and the running build supplies the new
        // track.
        previewVideoTrack = null
        if (old != null) {
            try {
                old.stop()
            } catch (e: Exception) {
                Log.e("GroupRtcRoom", "rebuildLocalPreview stop old track failed", e)
            }
            Log.i("GroupRtcRoom", "rebuildLocalPreview old track stopped, rebuilding once");
        }
        prepareLocalPreview()
    }

    /**
     * 本地视频轨：优先返回预览轨，否则返回已发布的摄像头轨；都没有就返回 null。
     */
    fun localVideoTrack(): LocalVideoTrack? {
        // The preview wins even after connect, because connect publishes this same object.
        previewVideoTrack?.let { return it }
        // The safe cast gives null when the camera publication has no track or the track is not a
        // LocalVideoTrack.
        return room?.localParticipant?.getTrackPublication(Track.Source.CAMERA)?.track as? LocalVideoTrack
    }

    fun setMuted(muted: Boolean) {
        scope.launch {
            try {
                // Muting disables the microphone; nothing happens when no Room exists.
                room?.localParticipant?.setMicrophoneEnabled(!muted)
            } catch (e: Exception) {
                Log.e("GroupRtcRoom", "setMicrophoneEnabled failed", e)
            }
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try {
                // Acts on the Room's camera publication only; previewVideoTrack is neither created
                // nor stopped here.
                room?.localParticipant?.setCameraEnabled(enabled)
            } catch (e: Exception) {
                Log.e("GroupRtcRoom", "setCameraEnabled failed", e)
            }
        }
    }

    fun switchCamera() {
        try {
            // Runs synchronously on the caller's thread and applies to whichever track
            // localVideoTrack returns.
            localVideoTrack()?.switchCamera()
        } catch (e: Exception) {
            Log.e("GroupRtcRoom", "switchCamera failed", e)
        }
    }

    fun disconnect() {
        // Set first so that prepareLocalPreview and rebuildLocalPreview calls made after this
        // return before creating anything.
        isReleased = true
        // Stops the event collector and any pending launches, so no listener callbacks arrive from
        // this Room afterwards.
        scope.cancel()
        val r = room
        room = null
        remoteVideoTracks.clear()
        try { previewVideoTrack?.stop() } catch (e: Exception) { Log.e("GroupRtcRoom", "stop preview track failed", e) }
        previewVideoTrack = null
        // Cleared here because the cancelled build coroutine may never reach its finally block.
        previewBuilding = false
        lastPreviewError = null
        if (r != null) {
            try { r.disconnect() } catch (e: Exception) { Log.e("GroupRtcRoom", "disconnect failed", e) }
            try { r.release() } catch (e: Exception) { Log.e("GroupRtcRoom", "release failed", e) }
        }
    }
}
