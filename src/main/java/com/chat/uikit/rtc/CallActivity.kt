/*
 * Runs a full-screen voice or video call screen that listens to the RtcSignalManager singleton and
 * reflects its call events in the UI. onCreate reads the mode, peer and call type from the intent,
 * wires the buttons to the manager, requests the audio and camera permissions and starts the
 * ripple and breathing animation. CallListener callbacks move onto the UI thread to show the
 * connected layout, start the per-second timer and attach remote video. For outgoing video calls,
 * the local preview is attached through a retry loop and a three-second first-frame watchdog. All
 * timers share one main-looper Handler, and finishedByCall plus the onDestroy cleanup stop
 * callbacks, detach sinks and release the renderers and EGL context.
 */
package com.chat.uikit.rtc

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.chat.base.glide.GlideUtils
import com.chat.base.ui.Theme
import com.chat.base.utils.WKDialogUtils
import com.chat.uikit.databinding.ActCallLayoutBinding
import com.chat.uikit.user.service.UserModel
import com.xinbida.wukongim.entity.WKChannelType

import io.livekit.android.room.track.VideoTrack

import java.util.Locale

import livekit.org.webrtc.EglBase
import livekit.org.webrtc.SurfaceViewRenderer

/**
 * 全屏呼叫/通话页：
 * - 呼出拨号动画、来电接听/拒绝
 * - 已接通：语音/视频 UI、秒级通话计时、对端名称
 * - 关摄像头：隐藏本端预览，底部「关/开摄像头」切换
 * - 发起时请求麦克风（视频另加摄像头）权限
 * - call_type=1 为视频通话；切换摄像头按钮仅视频态显示，接通后移到顶部
 */
class CallActivity : AppCompatActivity(), RtcSignalManager.CallListener {

    /**
     * Inflated at the start of onCreate; every click handler, runnable and listener callback reads
     * it.
     */
    private lateinit var binding: ActCallLayoutBinding

    /**
     * Created in onCreate and passed to both renderers, then released in onDestroy after the
     * renderers.
     */
    private var eglBase: EglBase? = null
    private var isMuted = false
    /**
     * Besides driving the camera button, this hides the local renderer and suppresses the
     * preview-unavailable hint.
     */
    private var isCameraOff = false
    /**
     * Mirrors audioManager.isSpeakerphoneOn; onRoomConnected overwrites it with isVideoCall.
     */
    private var isSpeakerOn = false
    /**
     * Set from the intent's call_type, falling back to the manager's callType; a value of
     * CALL_TYPE_VIDEO means video.
     */
    private var isVideoCall = false

    /**
     * Counts timer ticks since durationRunnable was first posted, not wall-clock time.
     */
    private var secondsInCall = 0
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each run adds one second before formatting, so the immediate post in onRoomConnected shows
     * 00:01. 125 becomes "02:05"; minutes are not capped, so 3600 shows "60:00".
     */
    private val durationRunnable = object : Runnable {
        override fun run() {
            // Stops the chain once the activity is leaving; onDestroy also removes any pending
            // tick.
            if (isDestroyed || isFinishing) return
            secondsInCall++
            binding.durationTv.text = String.format(
                Locale.getDefault(), "%02d:%02d",
                secondsInCall / 60, secondsInCall % 60,
            )
            // Reschedules itself, so the chain continues until the guard above or a
            // removeCallbacks ends it.
            mainHandler.postDelayed(this, 1000L)
        }
    }

    /**
     * Identity of the track the current preview sink was added to; null means nothing is attached.
     * The retry loop, camera button and watchdog all test it.
     */
    private var localTrackAttached: VideoTrack? = null
    /**
     * Reset by startLocalPreviewRetry and bumped once per retry run.
     */
    private var localPreviewRetryAttempts = 0
    /**
     * Runs every 500 ms while the state is DIALING, trying attachLocalPreview until it attaches,
     * the state changes or 60 attempts pass.
     */
    private val localPreviewRetryRunnable = object : Runnable {
        override fun run() {
            if (finishedByCall || isFinishing || isDestroyed) return
            // 只在呼出（DIALING）时自动重试预览
            if (RtcSignalManager.getInstance().state != RtcSignalManager.State.DIALING) return
            // 已 attach（track 引用非空）就停止重试
            if (localTrackAttached != null) return

            // 尝试 attach 本地预览；本端还没有 track 时再 prepare 一次
            val attached = attachLocalPreview()
            // Re-prepares only when the manager has no local track. If a track exists but
            // attaching threw, it just waits for the next attempt.
            if (!attached && RtcSignalManager.getInstance().localVideoTrack() == null) {
                RtcSignalManager.getInstance().prepareLocalPreview()
            }

            // 每 500ms 重试一次，最多 60 次
            localPreviewRetryAttempts++
            if (localTrackAttached == null && localPreviewRetryAttempts < 60) {
                // The count is bumped after each attempt. With no success, the 60th run logs and
                // stops, about 29.5 seconds after the first, immediate run.
                mainHandler.postDelayed(this, 500L)
            } else if (localTrackAttached == null) {
                Log.e(
                    "RtcRoom",
                    "local preview retry gave up after $localPreviewRetryAttempts attempts, " +
                        "track=null, lastError=${RtcSignalManager.getInstance().lastPreviewError()}",
                )
            }
        }
    }

    /** 重置重试计数并立即开始本地预览重试 */
    private fun startLocalPreviewRetry(resetWatchdogRebuilt: Boolean = true) {
        // startLocalPreviewRetry runs a fresh 60-attempt budget each time it is called.
        localPreviewRetryAttempts = 0
        // The watchdog passes false so its one-time rebuild flag survives the restart; a second
        // stall then shows the hint instead of rebuilding again.
        if (resetWatchdogRebuilt) {
            previewWatchdogRebuilt = false
        }
        // Removing first keeps only one retry chain pending, even when this is called repeatedly.
        mainHandler.removeCallbacks(localPreviewRetryRunnable)
        mainHandler.post(localPreviewRetryRunnable)
    }

    /**
     * The FirstFrameWatchdogSink built around localRenderer and added to localTrackAttached; the
     * watchdog reads its hasFirstFrame.
     */
    private var previewWatchdog: FirstFrameWatchdogSink? = null
    /**
     * Becomes true after the watchdog's single rebuild; a later startLocalPreviewRetry with the
     * default argument clears it.
     */
    private var previewWatchdogRebuilt = false
    /**
     * The track currently feeding remoteRenderer; it is detached before being replaced, on
     * onRemoteVideoGone and in onDestroy.
     */
    private var remoteTrack: VideoTrack? = null

    // 看门狗：attach 后 3 秒仍未收到任何视频帧 → 判卡住
    private val previewWatchdogRunnable = object : Runnable {
        override fun run() {
            if (finishedByCall || isFinishing || isDestroyed) return
            // 只在呼出（DIALING）态时重建预览
            val inDialOrActive = RtcSignalManager.getInstance().state == RtcSignalManager.State.DIALING
            // A null sink means the watchdog's own rebuild tore down the attachment, so there is
            // nothing to check.
            val sink = previewWatchdog ?: return
            // The frame check comes before the state check, so a stale hint is still cleared after
            // the call leaves DIALING.
            if (sink.hasFirstFrame) {
                // 本轮已出帧；若之前显示过错误（如 rebuild 后恢复），补隐藏提示，避免残留
                Log.i("RtcRoom", "preview first frame arrived, watchdog stop")
                hidePreviewUnavailable()
                return
            }
            // Once the call is no longer DIALING, a stall neither rebuilds nor shows the hint.
            if (!inDialOrActive) return

            // First stall: detach the sink, forget the track, have the manager rebuild the
            // preview, and restart the retry loop.
            if (!previewWatchdogRebuilt) {
                previewWatchdogRebuilt = true
                Log.w(
                    "RtcRoom",
                    "preview no first frame in 3000ms, rebuild once, " +
                        "lastError=${RtcSignalManager.getInstance().lastPreviewError()}, " +
                        "hasFrame=false",
                )
                // 旧 track 可能已被释放，removeRenderer 可能抛异常
                localTrackAttached?.let { old ->
                    try { old.removeRenderer(sink) } catch (_: Exception) {}
                }
                // Clearing both references makes the next attachLocalPreview add a fresh sink and
                // watchdog, even if the manager returns the same track object.
                localTrackAttached = null
                previewWatchdog = null
                RtcSignalManager.getInstance().rebuildLocalPreview()
                // Passing false keeps previewWatchdogRebuilt true, so the next stall reaches the
                // hint branch below.
                startLocalPreviewRetry(resetWatchdogRebuilt = false)
                return
            }

            // 重建后仍无帧：提示用户（关摄像头时不提示）
            Log.e(
                "RtcRoom",
                "preview still no first frame after rebuild, " +
                    "lastError=${RtcSignalManager.getInstance().lastPreviewError()}, " +
                    "rebuilds=1, " +
                    "hasFrame=false",
            )
            // Second stall after the rebuild: the hint stays visible until a later watchdog run
            // sees a frame or the camera is turned off.
            showPreviewUnavailable()
        }
    }

    /** 摄像头启动卡住时给用户明确提示，避免“黑屏=卡死” */
    private fun showPreviewUnavailable() {
        // 关摄像头时提示无意义
        if (isCameraOff) return
        // Only the text view changes; the renderer's visibility is left as it is.
        binding.localPreviewUnavailableTv.visibility = View.VISIBLE
    }

    /**
     * Called on every new attach, when a first frame is seen, and when the user turns the camera
     * off.
     */
    private fun hidePreviewUnavailable() {
        binding.localPreviewUnavailableTv.visibility = View.GONE
    }

    /**
     * 挂本地预览 renderer：
     *  - 同一个 track 不重复 attach，只保证 renderer 可见
     *  - 换 track 时先从旧 track 移除 sink，再挂新的首帧看门狗 sink
     *  - 本端 renderer 仅在未关摄像头时可见
     */
    private fun attachLocalPreview(): Boolean {
        // Voice calls never attach a preview, so the retry loop keeps failing until its limit or a
        // state change.
        if (!isVideoCall) return false
        try {
            // With no local track yet, false lets the retry loop ask the manager to prepare one.
            val local = RtcSignalManager.getInstance().localVideoTrack() ?: return false
            // 已经 attach 同一个 track：不重复，只保证 renderer 可见
            if (localTrackAttached === local) {
                if (binding.localRenderer.visibility != View.VISIBLE && !isCameraOff) {
                    binding.localRenderer.visibility = View.VISIBLE
                }
                return true
            }
            // 换 track 则先从旧 track 移除 renderer（避免同 renderer 在旧 track 残留）
            localTrackAttached?.let { old ->
                previewWatchdog?.let {
                    // The old track may already be released, so a failing removal is ignored.
                    try { old.removeRenderer(it) } catch (_: Exception) {}
                }
            }
            // Each new track gets a new sink, so hasFirstFrame reflects only frames from this
            // track.
            val sink = FirstFrameWatchdogSink(binding.localRenderer)
            local.addRenderer(sink)
            previewWatchdog = sink
            localTrackAttached = local
            hidePreviewUnavailable()
            // After attaching with the camera off, the renderer stays hidden until the camera
            // button turns it on.
            if (!isCameraOff) binding.localRenderer.visibility = View.VISIBLE
            Log.i(
                "RtcRoom",
                "local preview attached, track=$local, attempts=$localPreviewRetryAttempts",
            )
            // Each fresh attach restarts the 3-second watchdog and drops any check that was
            // pending for the previous sink.
            startPreviewWatchdog()
            return true
        } catch (_: Exception) {}
        // Any exception above also lands here, so the retry loop treats it like a missing track.
        return false
    }

    private fun startPreviewWatchdog() {
        // Removing first keeps exactly one watchdog check pending.
        mainHandler.removeCallbacks(previewWatchdogRunnable)
        mainHandler.postDelayed(previewWatchdogRunnable, 3000L)
    }

    // ====== 呼出「正在拨号」动画 ======
    private val callingAnimators = ArrayList<Animator>()
    /**
     * Checked by dotsRunnable on each tick; clearing it ends the chain at the next run.
     */
    private var callingDotsActive = false
    /**
     * Starts at 2 so the first tick wraps to 0 and shows one dot. The dots then cycle 1, 2, 3, 1…
     * every 450 ms.
     */
    private var dotsStep = 2
    private val dotsRunnable = object : Runnable {
        override fun run() {
            if (!callingDotsActive) return
            dotsStep = (dotsStep + 1) % 3
            binding.statusTv.text = "正在呼叫" + ".".repeat(dotsStep + 1)
            mainHandler.postDelayed(this, 450L)
        }
    }

    /**
     * Assigned in onCreate before any button or callback can use it. onRoomConnected and onDestroy
     * change its mode and speaker state.
     */
    private lateinit var audioManager: AudioManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActCallLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        val rtc = RtcSignalManager.getInstance()
        // With no mode extra the screen behaves as an outgoing call.
        val mode = intent.getIntExtra("mode", RtcSignalManager.MODE_OUTGOING)
        // With no peer from the intent or the manager, the activity finishes before registering as
        // listener or setting up renderers.
        val peer = intent.getStringExtra("peer_uid") ?: rtc.peerUid ?: run {
            finish(); return
        }
        val isVideo = intent.getIntExtra("call_type", rtc.callType) == RtcSignalManager.CALL_TYPE_VIDEO
        isVideoCall = isVideo

        // Registers this activity as the manager's listener; onDestroy clears it.
        rtc.setListener(this)
        if (mode == RtcSignalManager.MODE_INCOMING) {
            rtc.cancelIncomingCallNotification()
        }

        // Shows the raw peer uid until the asynchronous user lookup returns a non-empty name.
        binding.nameTv.text = peer
        UserModel.getInstance().getUserInfo(peer, "") { _, _, info ->
            runOnUiThread {
                // The callback may arrive off the main thread; an empty or missing name keeps the
                // uid on screen.
                if (!info?.name.isNullOrEmpty()) binding.nameTv.text = info!!.name
            }
        }
        binding.avatarView.setSize(96f)
        GlideUtils.getInstance().showAvatarImg(
            this, peer, WKChannelType.PERSONAL, "", binding.avatarView.imageView,
        )

        // 视频渲染初始化
        eglBase = EglBase.create()
        // Both renderers must be initialized with the shared EGL context before any track adds
        // them as sinks.
        initRenderer(binding.remoteRenderer)
        initRenderer(binding.localRenderer)
        // Only the local preview is mirrored; the remote view keeps its orientation.
        binding.localRenderer.setMirror(true)

        // 视频 UI 显隐
        if (!isVideo) {
            // Voice calls hide all video views and both hangup variants except the bottom one.
            binding.remoteRenderer.visibility = View.GONE
            binding.localRenderer.visibility = View.GONE
            binding.btnCamera.visibility = View.GONE
            binding.btnSwitchCamera.visibility = View.GONE
            binding.btnHangupBig.visibility = View.GONE
        } else {
            // 本端预览先隐藏，attach 成功后再显示
            binding.localRenderer.visibility = View.GONE

            // 视频呼出：立即挂本端预览并启动重试
            if (mode == RtcSignalManager.MODE_OUTGOING) {
                // Tries at once; if this succeeds, the retry loop's first run sees the attached
                // track and stops.
                attachLocalPreview()
                startLocalPreviewRetry()
            }

            // 视频：隐藏底部挂断，改用大挂断按钮
            binding.btnHangup.visibility = View.GONE
            // Video calls end through the large hangup button; the bottom one is hidden.
            binding.btnHangupBig.visibility = View.VISIBLE
        }

        // Incoming calls show accept and reject buttons until the user answers; outgoing calls
        // show the in-call controls at once.
        if (mode == RtcSignalManager.MODE_INCOMING) {
            binding.statusTv.text = if (isVideo) "邀请你视频通话" else "邀请你语音通话"
            binding.incomingLayout.visibility = View.VISIBLE
            binding.bottomControls.visibility = View.GONE
        } else {
            binding.statusTv.text = "正在呼叫…"
            binding.incomingLayout.visibility = View.GONE
            binding.bottomControls.visibility = View.VISIBLE
        }

        // Accepting only swaps the layout and notifies the manager; onAccepted and onRoomConnected
        // drive the rest.
        binding.btnAccept.setOnClickListener {
            binding.incomingLayout.visibility = View.GONE
            binding.bottomControls.visibility = View.VISIBLE
            binding.statusTv.text = "正在连接…"
            rtc.acceptIncoming()
        }
        // Every exit path first tells the manager, then goes through finishCall so finish runs
        // only once.
        binding.btnReject.setOnClickListener { rtc.rejectIncoming(); finishCall() }
        binding.btnHangup.setOnClickListener { rtc.hangup(); finishCall() }
        binding.btnHangupBig.setOnClickListener { rtc.hangup(); finishCall() }

        binding.btnMute.setOnClickListener {
            isMuted = !isMuted
            // The manager receives the new state before the label and tint are updated.
            rtc.setMuted(isMuted)
            binding.btnMute.text = if (isMuted) "取消静音" else "静音"
            setToggleActive(binding.btnMute, isMuted)
        }
        binding.btnCamera.setOnClickListener {
            isCameraOff = !isCameraOff
            // Example: turning the camera back on with no attached track keeps the renderer
            // hidden, because visibility also needs localTrackAttached.
            rtc.setCameraEnabled(!isCameraOff)
            binding.btnCamera.text = if (isCameraOff) "开摄像头" else "关摄像头"
            setToggleActive(binding.btnCamera, isCameraOff)
            binding.localRenderer.visibility =
                if (isCameraOff || localTrackAttached == null) View.GONE else View.VISIBLE
            // 用户主动关摄像头时提示没意义，直接隐藏
            if (isCameraOff) hidePreviewUnavailable()
        }
        binding.btnSwitchCamera.setOnClickListener { rtc.switchCamera() }
        // Two buttons with the same action; updateSwitchCameraPosition decides which one is
        // visible.
        binding.btnSwitchCameraTop.setOnClickListener { rtc.switchCamera() }
        binding.btnSpeaker.setOnClickListener {
            isSpeakerOn = !isSpeakerOn
            // Changed directly on the AudioManager; onDestroy turns the speaker off again.
            audioManager.isSpeakerphoneOn = isSpeakerOn
            binding.btnSpeaker.text = if (isSpeakerOn) "听筒" else "免提"
            setToggleActive(binding.btnSpeaker, isSpeakerOn)
        }

        // When every permission is already granted, no request is made and
        // onRequestPermissionsResult never runs.
        ensurePermissions(isVideo = isVideo)

        // 启动呼叫动画；呼出时另有“正在呼叫...”省略号动效
        startCallingAnimation(outgoing = mode == RtcSignalManager.MODE_OUTGOING)
    }

    private fun initRenderer(renderer: SurfaceViewRenderer) {
        // A null EGL context passes through only if eglBase was never created.
        renderer.init(eglBase?.eglBaseContext, null)
        renderer.setEnableHardwareScaler(true)
    }

    private fun ensurePermissions(isVideo: Boolean) {
        // Always asks for the microphone and adds the camera only for video; only permissions not
        // yet granted are requested, under code 1001.
        val perms = mutableListOf(Manifest.permission.RECORD_AUDIO)
        if (isVideo) perms.add(Manifest.permission.CAMERA)
        val toAsk = perms.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        if (toAsk.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, toAsk.toTypedArray(), 1001)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denied permission opens a dialog; either button then hangs up and finishes the call.
        if (requestCode == 1001 && grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            WKDialogUtils.getInstance().showDialog(
                this,
                getString(com.chat.base.R.string.authorization_request),
                "缺少麦克风/摄像头权限，无法通话",
                false,
                getString(com.chat.base.R.string.cancel),
                getString(com.chat.base.R.string.to_set),
                0,
                Theme.colorAccent,
            ) { index ->
                if (index == 1) {
                    // Index 1 is the second button; it opens this app's system settings page
                    // before the call ends.
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:" + packageName)
                    startActivity(intent)
                }
                RtcSignalManager.getInstance().hangup()
                finishCall()
            }
            return
        }
        // Permissions granted while still dialing and before the room connects: prepare the
        // preview now that the camera may open, then attach and restart the retry budget.
        if (requestCode == 1001 && isVideoCall && !roomConnected &&
            RtcSignalManager.getInstance().state == RtcSignalManager.State.DIALING) {
            RtcSignalManager.getInstance().prepareLocalPreview()
            attachLocalPreview()
            startLocalPreviewRetry()
        }
    }

    // ========== 生命周期清理：cancel runnable + removeRenderer + release renderer ==========

    override fun onBackPressed() {
        // 按返回键 = 挂断
        RtcSignalManager.getInstance().hangup()
        // Back acts as hangup; the default back handling is not called.
        finishCall()
    }

    override fun onDestroy() {
        val rtc = RtcSignalManager.getInstance()
        // Unregistered first, so manager callbacks no longer reach this activity during teardown.
        rtc.setListener(null)
        stopCallingAnimation(hideOverlay = false)
        mainHandler.removeCallbacks(durationRunnable)
        mainHandler.removeCallbacks(localPreviewRetryRunnable)
        mainHandler.removeCallbacks(previewWatchdogRunnable)
        // 明确 removeRenderer 自己挂的 preview sink，不依赖 release 时自动 detach
        val sinkToRemove = previewWatchdog
        try {
            localTrackAttached?.let { track ->
                sinkToRemove?.let { s -> track.removeRenderer(s) }
            }
        } catch (_: Exception) {}
        previewWatchdog = null
        // Also clears dotsRunnable and any other pending message on the shared handler.
        mainHandler.removeCallbacksAndMessages(null)
        try {
            remoteTrack?.removeRenderer(binding.remoteRenderer)
            // 把本次 attach 的 sink 也从 RTC 当前持有的本地 track 上摘掉，避免 renderer 释放后仍被引用
            sinkToRemove?.let { s ->
                rtc.localVideoTrack()?.removeRenderer(s)
            }
        } catch (_: Exception) {}
        try {
            // Renderers are released before the EGL context they were initialized with.
            binding.remoteRenderer.release()
            binding.localRenderer.release()
            eglBase?.release()
        } catch (_: Exception) {}
        try {
            // Restores the normal audio mode and turns the speaker off, undoing onRoomConnected.
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.isSpeakerphoneOn = false
        } catch (_: Exception) {}
        super.onDestroy()
    }

    /**
     * Set once by finishCall; the runnables and most callbacks check it to ignore late events.
     */
    private var finishedByCall = false

    private fun finishCall() {
        // Guards against finish running twice when a button and a manager callback both end the
        // call.
        if (finishedByCall) return
        finishedByCall = true
        finish()
    }

    private fun setToggleActive(btn: Button, active: Boolean) {
        // isSelected drives the selected state of the background; the icon tint is black when
        // active and white otherwise.
        btn.isSelected = active
        btn.compoundDrawableTintList = ColorStateList.valueOf(
            if (active) 0xFF000000.toInt() else 0xFFFFFFFF.toInt(),
        )
    }

    // ========== 切换摄像头按钮位置跟随连接状态 ==========
    private var roomConnected = false

    /**
     * Only roomConnected decides the position: the bottom button before the room connects, the top
     * one after.
     */
    private fun updateSwitchCameraPosition() {
        if (!isVideoCall) return
        val top = roomConnected
        binding.btnSwitchCamera.visibility = if (top) View.GONE else View.VISIBLE
        binding.btnSwitchCameraTop.visibility = if (top) View.VISIBLE else View.GONE
    }

    // ====== 启停"正在拨号"呼吸/扩散动画 ======

    private fun startCallingAnimation(outgoing: Boolean) {
        // 扩散与呼吸动画总是展示；outgoing 只控制状态文字的省略号动效
        stopCallingAnimation(hideOverlay = false)
        // Stopping first cancels earlier animators so repeated starts do not stack.
        binding.callingOverlay.visibility = View.VISIBLE

        // Each ring scales from 1 to 1.9 and fades out over 2100 ms, with start delays of 0, 700
        // and 1400 ms.
        val rings = listOf(binding.rippleRing1, binding.rippleRing2, binding.rippleRing3)
        rings.forEachIndexed { index, ring ->
            ring.visibility = View.VISIBLE
            val scaleX = ObjectAnimator.ofFloat(ring, View.SCALE_X, 1f, 1.9f).apply {
                duration = 2100L; startDelay = index * 700L; repeatCount = ObjectAnimator.INFINITE
            }
            val scaleY = ObjectAnimator.ofFloat(ring, View.SCALE_Y, 1f, 1.9f).apply {
                duration = 2100L; startDelay = index * 700L; repeatCount = ObjectAnimator.INFINITE
            }
            val alpha = ObjectAnimator.ofFloat(ring, View.ALPHA, 0.55f, 0f).apply {
                duration = 2100L; startDelay = index * 700L; repeatCount = ObjectAnimator.INFINITE
            }
            callingAnimators.addAll(listOf(scaleX, scaleY, alpha))
            scaleX.start(); scaleY.start(); alpha.start()
        }

        // The avatar scales between 1 and 1.06, 1400 ms each way.
        val breathX = ObjectAnimator.ofFloat(binding.avatarView, View.SCALE_X, 1f, 1.06f).apply {
            duration = 1400L; repeatCount = ObjectAnimator.INFINITE; repeatMode = ObjectAnimator.REVERSE
        }
        val breathY = ObjectAnimator.ofFloat(binding.avatarView, View.SCALE_Y, 1f, 1.06f).apply {
            duration = 1400L; repeatCount = ObjectAnimator.INFINITE; repeatMode = ObjectAnimator.REVERSE
        }
        callingAnimators.addAll(listOf(breathX, breathY))
        breathX.start(); breathY.start()

        // Only outgoing calls animate the dots; incoming calls keep their invitation text.
        if (outgoing) {
            callingDotsActive = true
            dotsStep = 2
            mainHandler.postDelayed(dotsRunnable, 450L)
        }
    }

    private fun stopCallingAnimation(hideOverlay: Boolean) {
        // Clearing the flag before removing the callback also stops a tick that is already
        // running.
        callingDotsActive = false
        mainHandler.removeCallbacks(dotsRunnable)
        callingAnimators.forEach { it.cancel() }
        callingAnimators.clear()
        listOf(binding.rippleRing1, binding.rippleRing2, binding.rippleRing3).forEach { ring ->
            ring.visibility = View.GONE
            ring.scaleX = 1f
            ring.scaleY = 1f
            // Rings are left invisible and at zero alpha, so restarting always begins from a clean
            // state.
            ring.alpha = 0f
        }
        binding.avatarView.scaleX = 1f
        binding.avatarView.scaleY = 1f
        if (hideOverlay) binding.callingOverlay.visibility = View.GONE
    }

    // ================= CallListener =================

    override fun onAccepted() {
        // Stops only the dots; the ripple and breathing keep running until onRoomConnected.
        runOnUiThread {
            callingDotsActive = false
            mainHandler.removeCallbacks(dotsRunnable)
            binding.incomingLayout.visibility = View.GONE
            binding.bottomControls.visibility = View.VISIBLE
            binding.statusTv.text = "已接通，正在连接…"
        }
    }

    override fun onEnded(reason: String?) {
        runOnUiThread {
            // Late end events after the activity has started finishing are ignored.
            if (isDestroyed || isFinishing) return@runOnUiThread
            if (!reason.isNullOrEmpty()) {
                Toast.makeText(this@CallActivity, reason, Toast.LENGTH_SHORT).show()
            }
            finishCall()
        }
    }

    override fun onRoomConnected() {
        runOnUiThread {
            // From here the status reads as connected, the timer runs and audio switches to
            // communication mode.
            if (isDestroyed || isFinishing || finishedByCall) return@runOnUiThread
            roomConnected = true
            // 视频通话：隐藏呼叫遮罩；语音：保留遮罩，仅停止动画
            stopCallingAnimation(hideOverlay = isVideoCall)
            binding.statusTv.text = "通话中"

            // 秒级通话计时器
            binding.durationTv.visibility = View.VISIBLE
            // The first tick runs at once, so the display starts counting from 00:01.
            mainHandler.post(durationRunnable)

            // 音频：切通信模式；视频通话默认开免提
            try {
                // Set before the speaker flag so the speaker routing applies to the call audio.
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                // The speakerphone turns on only for a video call.
                isSpeakerOn = isVideoCall
                audioManager.isSpeakerphoneOn = isSpeakerOn
                binding.btnSpeaker.text = if (isSpeakerOn) "听筒" else "免提"
                setToggleActive(binding.btnSpeaker, isSpeakerOn)
            } catch (_: Exception) {}

            // 视频态：切换摄像头按钮移到顶部（见 updateSwitchCameraPosition）
            updateSwitchCameraPosition()

            // 视频：重新挂本地预览；若仍显示预览不可用提示，再跑一次看门狗
            if (isVideoCall) {
                // The retry loop runs only while DIALING, so this is the preview's last automatic
                // attach after connecting.
                attachLocalPreview()
                if (binding.localPreviewUnavailableTv.visibility == View.VISIBLE) {
                    // A hint that is still showing gets one more watchdog pass 3 seconds later,
                    // which hides it if a frame has arrived by then.
                    mainHandler.postDelayed(previewWatchdogRunnable, 3000L)
                }
            }
        }
    }

    override fun onRoomFailed() {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishedByCall) return@runOnUiThread
            // Media failure ends the screen; no hangup is sent from here.
            Toast.makeText(this@CallActivity, "媒体连接失败", Toast.LENGTH_SHORT).show()
            finishCall()
        }
    }

    override fun onRemoteVideo(track: VideoTrack) {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishedByCall) return@runOnUiThread
            // 先从旧远端 track 摘除远端渲染
            remoteTrack?.removeRenderer(binding.remoteRenderer)
            remoteTrack = track
            try {
                // If adding the renderer fails, the method returns before showing the view or
                // stopping the animation.
                track.addRenderer(binding.remoteRenderer)
            } catch (_: Exception) {
                return@runOnUiThread
            }
            binding.remoteRenderer.visibility = View.VISIBLE
            // For video, the first remote track hides the calling overlay even if the room has not
            // reported connected yet.
            if (isVideoCall) stopCallingAnimation(hideOverlay = true)
            updateSwitchCameraPosition()
        }
    }

    override fun onRemoteVideoGone() {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishedByCall) return@runOnUiThread
            // 从远端 track 摘除远端渲染
            remoteTrack?.removeRenderer(binding.remoteRenderer)
            // The remote renderer stays visible; it only stops receiving frames.
            remoteTrack = null
        }
    }

    override fun onRemoteLeft() {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishedByCall) return@runOnUiThread
            // The peer leaving only updates the text; the screen stays open until onEnded or a
            // hangup.
            binding.statusTv.text = "对方已离开"
        }
    }
}
