/*
 * Viewer screen for one live room. It reads the room id from the intent and loads the room, then
 * starts HLS playback with ExoPlayer when a stream URL exists, and joins the room in either case.
 * A successful join starts two self-rescheduling main-thread runnables: a chat poll every 3 s and
 * a heartbeat every 30 s. Poll replies advance the lastMsgId cursor, send reward rows to a
 * one-at-a-time scrolling banner queue and send other rows to the chat list. Heartbeat replies
 * update the reward progress text and may open a grant dialog. onDestroy stops both runnables,
 * leaves the room only if the join succeeded, and releases the player.
 */
package com.chat.uikit.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.databinding.ActLiveRoomLayoutBinding;
import com.chat.uikit.live.adapter.LiveChatAdapter;
import com.chat.uikit.live.entity.LiveMessage;
import com.chat.uikit.live.entity.LiveRoom;
import com.chat.uikit.live.service.LiveModel;
import com.chat.uikit.wallet.WalletActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

/**
 * 直播间观看页：播放 HLS + 聊天轮询 + 点赞 + 观看奖励进度与到账弹窗/弹幕。
 */
public class LiveRoomActivity extends WKBaseActivity<ActLiveRoomLayoutBinding> {

    /**
     * Gap between chat polls. pollRunnable reschedules itself right after issuing a request, so a
     * slow reply can overlap the next poll.
     */
    private static final long POLL_MS = 3000L;
    /**
     * Heartbeat period. join schedules the first heartbeat one full period after joining, not
     * immediately.
     */
    private static final long HEARTBEAT_MS = 30000L;
    /**
     * Choices shown in the emoji panel. Tapping one appends it to the chat input.
     */
    private static final String[] EMOJIS = new String[]{"😀", "😂", "👍", "❤", "🔥", "👏", "🎉", "😍"};

    /**
     * Read from the "live_room_id" extra. Zero or below closes the screen before anything loads.
     */
    private long roomId;
    /**
     * Room last passed to renderHeader. Heartbeat replies change this object in place, and
     * renderRewardProgress reads it.
     */
    private LiveRoom currentRoom;
    private String hlsUrl;
    /**
     * Cursor sent to listMessages. It starts at 0 and only ever increases.
     */
    private long lastMsgId;
    private ExoPlayer player;
    /**
     * True only after joinRoom succeeded while the activity was alive. onDestroy calls leaveRoom
     * only when this is set.
     */
    private boolean joined;
    private LiveChatAdapter chatAdapter;
    /**
     * Bound to the main looper, so both runnables run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Reward texts waiting to scroll. Only one banner is on screen at a time, gated by
     * danmakuPlaying.
     */
    private final Queue<String> danmakuQueue = new ArrayDeque<>();
    private boolean danmakuPlaying;
    /**
     * Minutes and cents of the last grant handled. Repeated heartbeat replies carrying the same
     * grant do not reopen the dialog.
     */
    private String lastGrantedKey;

    /**
     * Posting this twice would double the poll rate. join posts it once, and onDestroy removes it.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollMessages();
            handler.postDelayed(this, POLL_MS);
        }
    };

    private final Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            // The reply may carry a reward_progress object, a granted object, both or neither.
            // Each is parsed and handled independently.
            LiveModel.getInstance().heartbeat(roomId, new IRequestResultListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    if (result == null) {
                        return;
                    }
                    // Progress is applied only when a room is already rendered. A missing object
                    // parses to null and is skipped.
                    LiveRoom.RewardProgress progress = LiveModel.parseRewardProgress(result.getJSONObject("reward_progress"));
                    if (progress != null && currentRoom != null) {
                        currentRoom.applyRewardProgress(progress);
                        renderRewardProgress();
                    }
                    LiveRoom.RewardGrant granted = LiveModel.parseGranted(result.getJSONObject("granted"));
                    if (granted != null) {
                        showRewardGrantedDialog(granted);
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
            // Rescheduled right after sending, so a failed heartbeat does not stop the cycle.
            handler.postDelayed(this, HEARTBEAT_MS);
        }
    };

    @Override
    protected ActLiveRoomLayoutBinding getViewBinding() {
        return ActLiveRoomLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is absent. open() is the helper that supplies it.
        roomId = getIntent().getLongExtra("live_room_id", 0);
        if (roomId <= 0) {
            finish();
            return;
        }
        chatAdapter = new LiveChatAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages at the bottom of the chat list.
        lm.setStackFromEnd(true);
        wkVBinding.chatRv.setLayoutManager(lm);
        wkVBinding.chatRv.setAdapter(chatAdapter);

        wkVBinding.closeTv.setOnClickListener(v -> finish());
        wkVBinding.sendBtn.setOnClickListener(v -> sendChat());
        wkVBinding.likeBtn.setOnClickListener(v -> sendLike());
        wkVBinding.emojiBtn.setOnClickListener(v ->
                wkVBinding.emojiPanel.setVisibility(wkVBinding.emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // 动态构建 emoji select
        for (String e : EMOJIS) {
            TextView tv = new TextView(this);
            tv.setText(e);
            tv.setTextSize(24);
            tv.setPadding(16, 8, 16, 8);
            // Each lambda captures its own loop value, so every emoji button inserts its own
            // symbol.
            tv.setOnClickListener(v -> wkVBinding.inputEt.append(e));
            wkVBinding.emojiRow.addView(tv);
        }
        loadRoom();
    }

    /**
     * Fetches the room, then chains render, playback and join. join still runs when there is no
     * stream URL, so chat and heartbeats start anyway.
     */
    private void loadRoom() {
        LiveModel.getInstance().getRoom(roomId, new IRequestResultListener<LiveRoom>() {
            @Override
            public void onSuccess(LiveRoom room) {
                // The reply can arrive after the screen is gone. In that case nothing is rendered
                // and no join is attempted.
                if (isDestroyed()) {
                    return;
                }
                // A null room is treated as not found, and the screen closes.
                if (room == null) {
                    finish();
                    return;
                }
                renderHeader(room);
                hlsUrl = room.hlsUrl;
                if (!TextUtils.isEmpty(hlsUrl)) {
                    startPlayer(hlsUrl);
                } else {
                    Toast.makeText(LiveRoomActivity.this, "主播尚未开播", Toast.LENGTH_SHORT).show();
                }
                join();
            }

            @Override
            public void onFail(int code, String msg) {
                WKToastUtils.getInstance().showToastFail(msg);
                finish();
            }
        });
    }

    /**
     * Stores the room as currentRoom, so later heartbeat progress applies to it. Both loadRoom and
     * join call this, and the join reply replaces the loaded room.
     */
    private void renderHeader(LiveRoom room) {
        if (room == null) {
            return;
        }
        currentRoom = room;
        // Falls back to hostUid when hostName is empty. The first character of the chosen name
        // serves as the avatar text.
        String name = TextUtils.isEmpty(room.hostName) ? room.hostUid : room.hostName;
        wkVBinding.hostAvatarTv.setText(name.substring(0, 1));
        wkVBinding.hostNameTv.setText(name);
        wkVBinding.titleTv.setText(room.title);
        wkVBinding.onlineTv.setText(room.onlineCount + " 人在线");
        if (!TextUtils.isEmpty(room.announcement)) {
            wkVBinding.announcementTv.setVisibility(View.VISIBLE);
            wkVBinding.announcementTv.setText("公告：" + room.announcement);
        } else {
            wkVBinding.announcementTv.setVisibility(View.GONE);
        }
        renderRewardProgress();
    }

    /**
     * Converts cents to a yuan string without trailing zeros. For example, 1500 gives "15", 1250
     * gives "12.5", 1205 gives "12.05" (fen 5 is padded to "05"), 7 gives "0.07" and -250 gives
     * "-2.5".
     */
    public static String formatYuan(long cents) {
        boolean neg = cents < 0;
        long a = Math.abs(cents);
        long yuan = a / 100L;
        long fen = a % 100L;
        String s;
        if (fen == 0) {
            s = String.valueOf(yuan);
        } else if (fen % 10L == 0) {
            s = yuan + "." + (fen / 10L);
        } else {
            s = yuan + "." + (fen < 10L ? "0" + fen : String.valueOf(fen));
        }
        return neg ? "-" + s : s;
    }

    /**
     * Hidden unless rewards are enabled and the room is live. Watched minutes round down and
     * remaining minutes round up.
     */
    private void renderRewardProgress() {
        if (currentRoom == null || !currentRoom.rewardEnabled || !currentRoom.isLive()) {
            wkVBinding.rewardProgressTv.setVisibility(View.GONE);
            return;
        }
        long watchedMin = currentRoom.watchedSeconds / 60L;
        // Ceiling division. A value of 61 s shows 2 minutes, 60 s shows 1 and 0 s shows 0.
        long nextMin = (currentRoom.nextRewardInSeconds + 59L) / 60L;
        wkVBinding.rewardProgressTv.setText("已看 " + watchedMin + " 分钟 · 再看 " + nextMin + " 分钟得 ¥" + formatYuan(currentRoom.rewardCents));
        wkVBinding.rewardProgressTv.setVisibility(View.VISIBLE);
    }

    private void showRewardGrantedDialog(LiveRoom.RewardGrant grant) {
        if (grant == null) {
            return;
        }
        // The key is set before the finishing check, so a grant arriving during teardown also
        // counts as handled.
        String key = grant.watchedMinutes + "_" + grant.rewardCents;
        if (key.equals(lastGrantedKey)) {
            return;
        }
        lastGrantedKey = key;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The positive button opens the wallet screen. The negative button only dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle("恭喜")
                .setMessage("恭喜你达到 " + grant.watchedMinutes + " 分钟，奖励 ¥" + formatYuan(grant.rewardCents) + " 已到账")
                .setPositiveButton("查看钱包", (dialog, which) -> startActivity(new Intent(this, WalletActivity.class)))
                .setNegativeButton("知道了", null)
                .show();
    }

    /**
     * Empty content is dropped. When a banner is already moving, the new text waits until that
     * animation's end handler calls playNextDanmaku.
     */
    private void enqueueRewardDanmaku(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        danmakuQueue.offer(content);
        playNextDanmaku();
    }

    /**
     * Builds a rounded pill TextView for the next queued text and adds it to the layer. The flag
     * is set before the animation starts, so concurrent enqueues only queue.
     */
    private void playNextDanmaku() {
        if (danmakuPlaying) {
            return;
        }
        final String content = danmakuQueue.poll();
        if (content == null) {
            return;
        }
        TextView tv = new TextView(this);
        tv.setText(content);
        tv.setSingleLine(true);
        tv.setTextColor(0xFFFDE68A);
        tv.setTextSize(14);
        tv.setPadding(24, 10, 24, 10);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(36);
        tv.setBackground(bg);
        wkVBinding.rewardDanmakuLayer.addView(tv);
        danmakuPlaying = true;

        // Deferred with post so the layer and text have been measured. Zero widths fall back to
        // fixed pixel values.
        tv.post(new Runnable() {
            @Override
            public void run() {
                int fromX = wkVBinding.rewardDanmakuLayer.getWidth();
                if (fromX == 0) {
                    fromX = 1080;
                }
                int textW = tv.getWidth() == 0 ? 600 : tv.getWidth();
                // Slides linearly over 8 s, from the layer's right edge to one text width past the
                // left edge, so the banner fully leaves view.
                ObjectAnimator anim = ObjectAnimator.ofFloat(tv, "translationX", fromX, -textW);
                anim.setDuration(8000);
                anim.setInterpolator(new LinearInterpolator());
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        wkVBinding.rewardDanmakuLayer.removeView(tv);
                        danmakuPlaying = false;
                        playNextDanmaku();
                    }
                });
                anim.start();
            }
        });
    }

    /**
     * Releases any earlier player first, so at most one instance is held. Playback errors only
     * show a toast.
     */
    private void startPlayer(String url) {
        releasePlayer();
        player = new ExoPlayer.Builder(this).build();
        wkVBinding.playerView.setPlayer(player);
        MediaItem item = MediaItem.fromUri(url);
        player.setMediaItem(item);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                Toast.makeText(LiveRoomActivity.this, "播放失败，请检查网络后重进", Toast.LENGTH_SHORT).show();
            }
        });
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * If the screen was destroyed before the reply, onDestroy saw joined as false. The join is
     * therefore undone here.
     */
    private void join() {
        LiveModel.getInstance().joinRoom(roomId, new IRequestResultListener<LiveRoom>() {
            @Override
            public void onSuccess(LiveRoom room) {
                if (isDestroyed()) {
                    LiveModel.getInstance().leaveRoom(roomId);
                    return;
                }
                joined = true;
                if (room != null) {
                    renderHeader(room);
                }
                LiveMessage m = new LiveMessage();
                m.isSystem = true;
                m.content = "欢迎来到直播间，请文明发言";
                chatAdapter.addMessage(m);
                // The first poll runs immediately, and the heartbeat follows after its delay.
                handler.post(pollRunnable);
                handler.postDelayed(heartbeatRunnable, HEARTBEAT_MS);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed join closes the screen.
                WKToastUtils.getInstance().showToastFail(msg);
                finish();
            }
        });
    }

    /**
     * lastMsgId is raised to the largest id in the reply, and only rows above the snapshot taken
     * before that are shown. For example, with a cursor of 10 and a reply of ids 11 and 12, the
     * cursor becomes 12 and both rows appear.
     */
    private void pollMessages() {
        LiveModel.getInstance().listMessages(roomId, lastMsgId, new IRequestResultListener<List<LiveMessage>>() {
            @Override
            public void onSuccess(List<LiveMessage> result) {
                if (result == null || result.isEmpty()) {
                    return;
                }
                long shownId = lastMsgId;
                for (LiveMessage m : result) {
                    if (m.id > lastMsgId) {
                        lastMsgId = m.id;
                    }
                }
                List<LiveMessage> normal = new ArrayList<>();
                for (LiveMessage m : result) {
                    // Two polls in flight carry the same cursor: rows the other reply showed are skipped.
                    if (m.id <= shownId) continue;
                    // Reward rows become scrolling banners instead of chat rows.
                    if (m.isReward) {
                        enqueueRewardDanmaku(m.content);
                    } else {
                        normal.add(m);
                    }
                }
                if (!normal.isEmpty()) {
                    chatAdapter.addMessages(normal);
                    // Scrolls to the last item so new rows are visible.
                    wkVBinding.chatRv.scrollToPosition(chatAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // polling failure 静默
            }
        });
    }

    /**
     * The input is cleared before the server answers. Success triggers an extra poll so the
     * sender's message shows without waiting for the next tick.
     */
    private void sendChat() {
        String content = wkVBinding.inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        wkVBinding.inputEt.setText("");
        LiveModel.getInstance().sendMessage(roomId, content, new IRequestResultListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                pollMessages();
            }

            @Override
            public void onFail(int code, String msg) {
                WKToastUtils.getInstance().showToastFail(msg);
            }
        });
    }

    /**
     * The heart animates locally first. The server's count and any failure are ignored.
     */
    private void sendLike() {
        spawnHeart();
        LiveModel.getInstance().likeRoom(roomId, new IRequestResultListener<Integer>() {
            @Override
            public void onSuccess(Integer result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Starts near the bottom-right corner. With a 1080 px layer, startX falls in 900–979, and the
     * heart then rises 320–439 px while fading and growing from 0.6 to 1.3 scale over 1.2 s.
     */
    private void spawnHeart() {
        TextView heart = new TextView(this);
        heart.setText("❤");
        heart.setTextSize(26);
        heart.setTextColor(0xFFF87170);
        int layerW = wkVBinding.likeLayer.getWidth();
        int layerH = wkVBinding.likeLayer.getHeight();
        if (layerW == 0) layerW = 1080;
        if (layerH == 0) layerH = 1920;
        int startX = layerW - 180 + random.nextInt(80);
        int startY = layerH - 260;
        heart.setX(startX);
        heart.setY(startY);
        wkVBinding.likeLayer.addView(heart);
        ObjectAnimator up = ObjectAnimator.ofFloat(heart, "translationY", 0, -320 - random.nextInt(120));
        up.setDuration(1200);
        ObjectAnimator fade = ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f);
        fade.setDuration(1200);
        ObjectAnimator sx = ObjectAnimator.ofFloat(heart, "scaleX", 0.6f, 1.3f);
        sx.setDuration(1200);
        ObjectAnimator sy = ObjectAnimator.ofFloat(heart, "scaleY", 0.6f, 1.3f);
        sy.setDuration(1200);
        // Only the rise animation's end removes the view. The other three animations share its 1.2
        // s duration.
        up.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                wkVBinding.likeLayer.removeView(heart);
            }
        });
        up.start();
        fade.start();
        sx.start();
        sy.start();
    }

    /**
     * Nulls the field so the pause, resume and restart paths skip a released player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Pauses playback without releasing the player. onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onDestroy() {
        // Both runnables are removed first, so no new requests are scheduled during teardown.
        handler.removeCallbacks(pollRunnable);
        handler.removeCallbacks(heartbeatRunnable);
        danmakuQueue.clear();
        if (joined) {
            LiveModel.getInstance().leaveRoom(roomId);
        }
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Launch helper. The extra key must match the one initView reads.
     */
    public static void open(Context context, long roomId) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra("live_room_id", roomId);
        context.startActivity(intent);
    }
}
