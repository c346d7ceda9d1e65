package com.chat.uikit.rtc

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong
import livekit.org.webrtc.SurfaceViewRenderer
import livekit.org.webrtc.VideoFrame
import livekit.org.webrtc.VideoSink

/**
 * Wrapper sink that records the moment the first frame arrives and forwards every frame
 * to the wrapped SurfaceViewRenderer.
 */
class FirstFrameWatchdogSink(private val target: SurfaceViewRenderer) : VideoSink {
    private val firstFrameAt = AtomicLong(0L)

    override fun onFrame(frame: VideoFrame) {
        // Set first-frame timestamp on the very first frame, regardless of width/height zero.
        if (firstFrameAt.get() == 0L) {
            // compareAndSet keeps the earliest timestamp if two frames pass the get() check at
            // once; later frames skip the atomic write.
            firstFrameAt.compareAndSet(0L, SystemClock.elapsedRealtime())
        }
        target.onFrame(frame)
    }

    /**
     * Zero means no frame has arrived yet, so both getters read zero until then.
     */
    val hasFirstFrame: Boolean get() = firstFrameAt.get() != 0L
    val firstFrameAtMillis: Long get() = firstFrameAt.get()
}
