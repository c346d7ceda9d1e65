/*
 * In onCreate, the activity checks the intent and GroupCallManager's state, registers itself as
 * the manager's listener, creates the local user's tile, and wires every button to a manager call.
 * The manager's callbacks then add or remove tiles and video through runOnUiThread. Three maps
 * keyed by participant identity hold the shared state: tiles for grid cells, and tracks and
 * renderers for the video currently shown. showVideo and removeVideo keep tracks and renderers in
 * step. onDestroy releases every renderer before the shared EglBase and then unregisters the
 * listener.
 */
package com.chat.uikit.rtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.chat.base.config.WKConfig;
import com.chat.base.utils.AndroidUtilities;
import com.chat.uikit.databinding.ActGroupCallLayoutBinding;
import com.chat.uikit.user.service.UserModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

import io.livekit.android.room.track.VideoTrack;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.SurfaceViewRenderer;

/**
 * 群通话页：GroupCallManager 以 mode（0 呼出 / 1 来电）、channel_id、call_type、from_uid（发起者）拉起。
 * 来电：接听 / 拒绝；通话中：静音、免提、摄像头、切换摄像头、挂断；每位参与者一格，有视频时显示其画面。
 */
public class GroupCallActivity extends AppCompatActivity implements GroupCallManager.GroupCallListener {

    private ActGroupCallLayoutBinding binding;
    /**
     * A main-looper handler that drives the one-second duration tick; onDestroy clears all of its
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** identity -> 格子 */
    private final Map<String, FrameLayout> tiles = new LinkedHashMap<>();
    /** identity -> 正在显示的视频轨与其 renderer */
    private final Map<String, VideoTrack> tracks = new HashMap<>();
    /**
     * Always changed together with tracks: showVideo puts into both maps and removeVideo takes out
     * of both.
     */
    private final Map<String, SurfaceViewRenderer> renderers = new HashMap<>();
    /**
     * One GL context, created in onCreate, that every renderer is initialised from; it is released
     * only after all renderers.
     */
    private EglBase eglBase;
    private AudioManager audioManager;
    /**
     * Local toggles that start false (so the camera starts on) and are mirrored onto each button's
     * selected state.
     */
    private boolean muted, cameraOff, speakerOn;
    /**
     * Elapsed seconds shown as minutes and seconds, for example 75 becomes 01:15; minutes do not
     * wrap, so 3700 becomes 61:40.
     */
    private int seconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            binding.durationTv.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            // The tick reschedules itself until the handler's callbacks are removed.
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActGroupCallLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        GroupCallManager call = GroupCallManager.getInstance();
        String channelId = getIntent().getStringExtra("channel_id");
        // An early return here skips listener registration and eglBase creation; onDestroy copes
        // with this through its null check.
        if (TextUtils.isEmpty(channelId) || call.getState() == GroupCallManager.State.IDLE) {
            finish();
            return;
        }
        call.setListener(this);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        eglBase = EglBase.create();

        // The title falls back to the channel id when the local channel has no name.
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, WKChannelType.GROUP);
        binding.titleTv.setText(channel != null && !TextUtils.isEmpty(channel.channelName) ? channel.channelName : channelId);
        // A missing mode extra counts as an outgoing call.
        boolean incoming = getIntent().getIntExtra("mode", GroupCallManager.MODE_OUTGOING) == GroupCallManager.MODE_INCOMING;
        binding.incomingLayout.setVisibility(incoming ? View.VISIBLE : View.GONE);
        binding.callLayout.setVisibility(incoming ? View.GONE : View.VISIBLE);
        binding.statusTv.setText(incoming ? "邀请你视频通话" : "正在呼叫…");
        String fromUid = getIntent().getStringExtra("from_uid");
        if (incoming && !TextUtils.isEmpty(fromUid)) {
            // The lookup is asynchronous; the state check stops a late reply from overwriting the
            // status once the call is no longer incoming.
            UserModel.getInstance().getUserInfo(fromUid, channelId, (code, msg, info) -> {
                if (info != null && !TextUtils.isEmpty(info.name) && !isFinishing()
                        && call.getState() == GroupCallManager.State.INCOMING) {
                    binding.statusTv.setText(info.name + " 邀请你视频通话");
                }
            });
        }
        // The local user's tile comes first, so the count starts at one person.
        addTile(WKConfig.getInstance().getUid());

        binding.btnAccept.setOnClickListener(v -> {
            binding.incomingLayout.setVisibility(View.GONE);
            binding.callLayout.setVisibility(View.VISIBLE);
            binding.statusTv.setText("正在连接…");
            // The view switches to connecting before the manager connects; the timer starts only
            // in onRoomConnected.
            call.acceptGroupIncoming();
        });
        binding.btnReject.setOnClickListener(v -> {
            call.rejectGroupIncoming();
            finish();
        });
        binding.btnHangup.setOnClickListener(v -> {
            call.leaveGroupCall();
            finish();
        });
        binding.btnMute.setOnClickListener(v -> {
            muted = !muted;
            call.setMuted(muted);
            binding.btnMute.setSelected(muted);
        });
        binding.btnCamera.setOnClickListener(v -> {
            cameraOff = !cameraOff;
            // cameraOff is inverted into the enable flag that the manager expects.
            call.setCameraEnabled(!cameraOff);
            binding.btnCamera.setSelected(cameraOff);
        });
        binding.btnSwitchCamera.setOnClickListener(v -> call.switchCamera());
        binding.btnSpeaker.setOnClickListener(v -> {
            speakerOn = !speakerOn;
            // The speaker is toggled directly on the system AudioManager, not through the call
            // manager.
            audioManager.setSpeakerphoneOn(speakerOn);
            binding.btnSpeaker.setSelected(speakerOn);
        });

        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                // Requests both permissions together as soon as either one is missing, then stops
                // checking.
                ActivityCompat.requestPermissions(this, perms, 1001);
                break;
            }
        }
    }

    /** 参与者的格子（名字在上，视频在下层）；人数随之更新。 */
    private FrameLayout addTile(String identity) {
        // Returns the existing tile for a known identity, so joins and video for one identity may
        // arrive in either order.
        FrameLayout tile = tiles.get(identity);
        if (tile != null) return tile;
        tile = new FrameLayout(this);
        TextView nameTv = new TextView(this);
        nameTv.setText(identity);
        nameTv.setTextColor(Color.WHITE);
        tile.addView(nameTv, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.START));
        // With weight 1 and width 0, the columns share the grid width equally; the height is fixed
        // at 200dp.
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
        lp.width = 0;
        lp.height = AndroidUtilities.dp(200);
        binding.gridLayout.addView(tile, lp);
        tiles.put(identity, tile);
        binding.countTv.setText(tiles.size() + " 人");
        // The tile shows the raw identity until this lookup, made with an empty channel id,
        // returns a name.
        UserModel.getInstance().getUserInfo(identity, "", (code, msg, info) -> {
            if (info != null && !TextUtils.isEmpty(info.name)) nameTv.setText(info.name);
        });
        return tile;
    }

    private void showVideo(String identity, VideoTrack track) {
        // Clears any current video first, so a new track for the same identity replaces the old
        // one instead of stacking.
        removeVideo(identity);
        // Because the old video was already removed, a null track simply clears the tile's video.
        if (track == null || isFinishing()) return;
        SurfaceViewRenderer renderer = new SurfaceViewRenderer(this);
        renderer.init(eglBase.getEglBaseContext(), null);
        // Only the local user's own video is mirrored.
        renderer.setMirror(TextUtils.equals(identity, WKConfig.getInstance().getUid()));
        // Index 0 places the video beneath the name label that addTile added.
        addTile(identity).addView(renderer, 0, new FrameLayout.LayoutParams(-1, -1));
        track.addRenderer(renderer);
        tracks.put(identity, track);
        renderers.put(identity, renderer);
    }

    private void removeVideo(String identity) {
        SurfaceViewRenderer renderer = renderers.remove(identity);
        VideoTrack track = tracks.remove(identity);
        if (renderer == null) return;
        // Errors from detaching or releasing are ignored, so the renderer view is still removed
        // from its tile.
        try {
            if (track != null) track.removeRenderer(renderer);
            renderer.release();
        } catch (Exception ignored) {
        }
        ((FrameLayout) renderer.getParent()).removeView(renderer);
    }

    @Override
    public void onBackPressed() {
        GroupCallManager.getInstance().leaveGroupCall();
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Loops over a copy because removeVideo removes entries from renderers.
        for (String identity : new java.util.ArrayList<>(renderers.keySet())) removeVideo(identity);
        if (eglBase != null) eglBase.release();
        GroupCallManager.getInstance().setListener(null);
        super.onDestroy();
    }

    // ================= GroupCallListener =================

    @Override
    public void onAccepted() {
    }

    @Override
    public void onParticipantJoined(String identity) {
        // Every callback hands its view and map changes to runOnUiThread.
        runOnUiThread(() -> addTile(identity));
    }

    @Override
    public void onParticipantLeft(String identity) {
        runOnUiThread(() -> {
            // Video is removed before the tile, so the renderer is released rather than just
            // dropped along with its parent.
            removeVideo(identity);
            FrameLayout tile = tiles.remove(identity);
            if (tile != null) binding.gridLayout.removeView(tile);
            binding.countTv.setText(tiles.size() + " 人");
        });
    }

    @Override
    public void onRoomConnected() {
        runOnUiThread(() -> {
            binding.statusTv.setText("通话中");
            // Removing first keeps a repeated connect from running two ticks at once; post runs
            // the tick at once, so the display starts at 00:01.
            handler.removeCallbacks(tick);
            handler.post(tick);
            // Shows the local camera track in the local user's tile.
            showVideo(WKConfig.getInstance().getUid(), GroupCallManager.getInstance().localVideoTrack());
        });
    }

    @Override
    public void onRoomFailed() {
    }

    @Override
    public void onMemberDeclined(String uid) {
        runOnUiThread(() -> Toast.makeText(this, uid + " 已拒绝", Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onRemoteVideoAdded(String identity, VideoTrack track) {
        runOnUiThread(() -> showVideo(identity, track));
    }

    @Override
    public void onRemoteVideoRemoved(String identity) {
        runOnUiThread(() -> removeVideo(identity));
    }

    @Override
    public void onEnded(String reason) {
        runOnUiThread(() -> {
            // An empty reason closes the screen without a toast.
            if (!TextUtils.isEmpty(reason)) Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
