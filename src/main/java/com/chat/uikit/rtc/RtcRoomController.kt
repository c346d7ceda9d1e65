package com.chat.uikit.rtc

import android.content.Context
import android.util.Log
import io.livekit.android.LiveKit
import io.livekit.android.events.RoomEvent
import io.livekit.android.room.Room
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Owns LiveKit Room lifecycle and tracks: connect, publish local media, and report room events.
 *
 * Listener callbacks run on [Dispatchers.Main], the dispatcher of [scope]:
 *   - [Listener.onConnected] is dispatched only after `room.connect(url, token)` AND
 *     `localParticipant.setMicrophoneEnabled(true)` AND, for video calls, publishing the
 *     preview track (or enabling the camera) have returned successfully.
 *   - [Listener.onConnectFailed] is dispatched on any exception from those calls.
 *   - [Listener.onRemoteVideo] / [Listener.onRemoteVideoGone] mirror LiveKit
 *     `TrackSubscribed` / `TrackUnsubscribed` events for VideoTracks.
 */
class RtcRoomController(private val appContext: Context) {

    interface Listener {
        fun onConnected()
        fun onConnectFailed(e: Throwable)
        fun onRemoteVideo(track: VideoTrack)
        fun onRemoteVideoGone()
        fun onRemoteLeft()
        fun onDisconnected()
    }

    var listener: Listener? = null

    private var room: Room? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var remoteVideoTrack: VideoTrack? = null

    var isVideo = false

    /**
     * Local camera track built by prepareLocalPreview() through LiveKit's
     * localParticipant.createVideoTrack(); connect() publishes it when present.
     */
    private var previewVideoTrack: LocalVideoTrack? = null

    /** Set once disconnect() has run. */
    @Volatile
    private var isReleased = false

    /** True while a preview build coroutine is in flight. */
    @Volatile
    private var previewBuilding = false

    /** Last error from prepareLocalPreview; null when no failure has been recorded. */
    var lastPreviewError: Throwable? = null
        private set

    fun connect(url: String, token: String, isVideo: Boolean) {
        this.isVideo = isVideo
        scope.launch {
            try {
                // Reuses the Room that prepareLocalPreview() may already have created, so the
                // preview track and the connection belong to the same Room.
                val r = room ?: RoomFactory.create(appContext, url, token).also { room = it }
                r.connect(url, token)
                r.localParticipant.setMicrophoneEnabled(true)
                if (isVideo) {
                    // Publish the preview track prepareLocalPreview created; fall back to
                    // setCameraEnabled only when no preview exists.
                    val preview = previewVideoTrack
                    if (preview != null) {
                        r.localParticipant.publishVideoTrack(preview)
                    } else {
                        r.localParticipant.setCameraEnabled(true)
                    }
                }
                // If a remote video track was already subscribed before the event listener was
                // wired, push it immediately.
                attachExistingRemoteVideo(r)
                // Collection runs in its own child coroutine so onConnected() below is reached
                // without waiting for the event stream to end.
                scope.launch {
                    r.events.events.collect { e ->
                        when (e) {
                            is RoomEvent.TrackSubscribed -> {
                                val t = e.track
                                if (t is VideoTrack) {
                                    remoteVideoTrack = t
                                    listener?.onRemoteVideo(t)
                                }
                            }
                            is RoomEvent.TrackUnsubscribed -> {
                                if (e.track is VideoTrack) {
                                    remoteVideoTrack = null
                                    listener?.onRemoteVideoGone()
                                }
                            }
                            is RoomEvent.ParticipantDisconnected -> {
                                // Clears the track whenever any remote participant leaves, not
                                // only the one whose track is stored.
                                remoteVideoTrack = null
                                listener?.onRemoteLeft()
                            }
                            is RoomEvent.Disconnected -> listener?.onDisconnected()
                            is RoomEvent.FailedToConnect -> listener?.onConnectFailed(e.error)
                            else -> Unit
                        }
                    }
                }
                // disconnect() sets this flag, so a released controller gets no success callback.
                if (isReleased) return@launch
                listener?.onConnected()
            } catch (e: Exception) {
                // Cancellation is not a connect error and is not reported.
                if (e is CancellationException) return@launch
                Log.e("RtcRoom", "connect failed", e)
                listener?.onConnectFailed(e)
            }
        }
    }

    /**
     * Reports only the first subscribed remote video track. Publications without a track fail the
     * VideoTrack check and are skipped.
     */
    private fun attachExistingRemoteVideo(r: Room) {
        for (participant in r.remoteParticipants.values) {
            for (pub in participant.videoTrackPublications) {
                val t = pub.second
                if (t is VideoTrack) {
                    remoteVideoTrack = t
                    listener?.onRemoteVideo(t)
                    return
                }
            }
        }
    }

    /**
     * Builds and starts the local camera preview track once. Calls made while a build is
     * running or after a track exists are ignored. A failure leaves previewVideoTrack null and
     * is recorded in lastPreviewError.
     */
    fun prepareLocalPreview() {
        if (isReleased) return
        // previewBuilding is set before launching, so a second call made before the coroutine
        // starts is also ignored.
        if (previewVideoTrack != null || previewBuilding) return
        previewBuilding = true
        scope.launch {
            try {
                // Rechecked inside the coroutine because the track may have been assigned after
                // the gate above ran.
                if (previewVideoTrack != null) return@launch
                val r = room ?: RoomFactory.create(appContext, null, null).also { room = it }
                if (previewVideoTrack != null) return@launch
                val local = r.localParticipant.createVideoTrack()
                local.startCapture()
                // Assigned only after startCapture() returns, so a failed start leaves
                // previewVideoTrack null.
                previewVideoTrack = local
                Log.i("RtcRoom", "prepareLocalPreview ok, track=$local")
            } catch (e: Exception) {
                lastPreviewError = e
                Log.e("RtcRoom", "prepareLocalPreview failed", e)
            } finally {
                // Cleared on success, failure and cancellation, so a later call is never locked
                // out.
                previewBuilding = false
            }
        }
    }

    /**
     * Stops the current preview track, if any, and builds a new one.
     */
    fun rebuildLocalPreview() {
        if (isReleased) return
        val old = previewVideoTrack
        // Cleared before prepareLocalPreview() so its null check lets a new build start. If a
        // build is already in flight, no second one starts.
        previewVideoTrack = null
        if (old != null) {
            try { old.stop() } catch (e: Exception) { Log.e("RtcRoom", "rebuildLocalPreview stop old track failed", e) }
            Log.i("RtcRoom", "rebuildLocalPreview old track stopped, rebuilding once")
        }
        // prepareLocalPreview() gates on previewBuilding, so rapid calls don't stack coroutines.
        prepareLocalPreview()
    }

    /**
     * The preview track wins. Otherwise this falls back to the camera track published by
     * setCameraEnabled(), or null.
     */
    fun localVideoTrack(): LocalVideoTrack? =
        previewVideoTrack
            ?: (room?.localParticipant?.getTrackPublication(Track.Source.CAMERA)?.track as? LocalVideoTrack)

    fun setMuted(muted: Boolean) {
        scope.launch {
            // With no room yet, this does nothing.
            try { room?.localParticipant?.setMicrophoneEnabled(!muted) }
            catch (e: Exception) { Log.e("RtcRoom", "setMicrophoneEnabled failed", e) }
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try { room?.localParticipant?.setCameraEnabled(enabled) }
            catch (e: Exception) { Log.e("RtcRoom", "setCameraEnabled failed", e) }
        }
    }

    fun switchCamera() {
        // Runs on the caller's thread, not on scope.
        try { localVideoTrack()?.switchCamera() }
        catch (e: Exception) { Log.e("RtcRoom", "switchCamera failed", e) }
    }

    fun disconnect() {
        // Set before cancelling so coroutines that are already past their last suspension point
        // still see it.
        isReleased = true // Blocks any late callbacks from the coroutine
        // Launches on a cancelled scope never run their body, so connect(), setMuted() and the
        // others do nothing after this.
        scope.cancel()
        val r = room
        room = null
        remoteVideoTrack = null
        val preview = previewVideoTrack
        previewVideoTrack = null
        try { preview?.stop() } catch (e: Exception) { Log.e("RtcRoom", "stop preview track failed", e) }
        previewBuilding = false
        lastPreviewError = null
        if (r != null) {
            // Each step is caught separately, so release() still runs if disconnect() throws.
            try { r.disconnect() } catch (e: Exception) { Log.e("RtcRoom", "disconnect failed", e) }
            try { r.release() } catch (e: Exception) { Log.e("RtcRoom", "release failed", e) }
        }
    }
}
