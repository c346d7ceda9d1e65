/*
 * Shows a strip at the top of the given root that rotates through rooms reported as live, polling
 * the room list every 30 s while started. start() posts pollRunnable, which calls refresh(). A
 * successful fetch rebuilds queue from live, non-dismissed rooms, then either hides the strip or
 * calls showCurrent(), which builds the views on first use, sets the text and hands off to
 * startScroll(). Scrolling and rotation run as main-looper tasks tagged with scrollToken, and
 * scrollGeneration lets stopScroll() invalidate a cancelled animator's end callback. Tapping the
 * strip opens the current room; the close button dismisses it for the life of this object.
 */
package com.chat.uikit.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.live.entity.LiveRoom;
import com.chat.uikit.live.service.LiveModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 顶部直播提示条
 * 每 30s 拉取直播列表，有直播时显示滚动提示条，点击进入直播间
 */
public class LiveBannerManager {
    /**
     * Interval between room-list fetches.
     */
    private static final long POLL_MS = 30_000;

    /**
     * Held weakly so the manager does not keep the activity alive; helpers that need a Context
     * skip their work or fall back when it is gone.
     */
    private final WeakReference<Activity> activityRef;
    private final ViewGroup root;
    /**
     * Main-looper handler shared by the poll and the scroll tasks; stopScroll() removes only the
     * tasks posted with scrollToken.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Token for scroll tasks (rotations and width retries), so they can be dropped without the poll.
     */
    private final Object scrollToken = new Object();

    private LinearLayout banner;
    private FrameLayout scrollContainer;
    private TextView scrollText;
    private ValueAnimator scrollAnimator;

    /**
     * Room ids closed by the user; never cleared here, so a closed room stays filtered out of
     * every later poll.
     */
    private final Set<Long> dismissedIds = new HashSet<>();
    private final List<LiveRoom> queue = new ArrayList<>();
    /**
     * Position in queue of the room on display; readers reduce it modulo queue.size(), so a stale
     * value after the queue shrinks still lands on a valid entry.
     */
    private int queueIndex;
    private boolean started;
    /**
     * Captured by each animator when it starts and compared in its end listener; stopScroll()
     * bumps it.
     */
    private int scrollGeneration;

    /**
     * Fetches, then reposts itself, until stop() clears it.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            refresh();
            // The next poll is scheduled as soon as refresh() returns, whether or not the fetch
            // later succeeds.
            handler.postDelayed(this, POLL_MS);
        }
    };

    public LiveBannerManager(Activity activity, ViewGroup root) {
        this.activityRef = new WeakReference<>(activity);
        this.root = root;
    }

    public void start() {
        // Guards against posting pollRunnable twice, which would double the polling rate.
        if (started) return;
        started = true;
        handler.post(pollRunnable);
    }

    public void stop() {
        // Cleared first, so the stopped state holds for everything below.
        started = false;
        handler.removeCallbacks(pollRunnable);
        stopScroll();
    }

    private int dp(int v) {
        Activity a = activityRef.get();
        // Without an activity there are no display metrics, so the raw value is returned as
        // pixels.
        if (a == null) return v;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                a.getResources().getDisplayMetrics());
    }

    private void ensureBanner() {
        Activity activity = activityRef.get();
        if (activity == null || banner != null) return;
        banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setBackgroundColor(Color.parseColor("#CC111827"));
        banner.setPadding(dp(10), 0, dp(6), 0);
        LinearLayout.LayoutParams bannerLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dp(36));
        banner.setLayoutParams(bannerLp);
        TextView liveBadge = new TextView(activity);
        liveBadge.setText("LIVE");
        liveBadge.setTextColor(0xFFFFFFFF);
        liveBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        liveBadge.setTypeface(null, android.graphics.Typeface.BOLD);
        liveBadge.setPadding(dp(6), dp(2), dp(6), dp(2));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setColor(Color.parseColor("#E53935"));
        badgeBg.setCornerRadius(dp(4));
        liveBadge.setBackground(badgeBg);
        banner.addView(liveBadge);
        scrollContainer = new FrameLayout(activity);
        LinearLayout.LayoutParams containerLp = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        scrollContainer.setLayoutParams(containerLp);
        scrollContainer.setClipChildren(false);
        banner.addView(scrollContainer);
        scrollText = new TextView(activity);
        scrollText.setSingleLine(true);
        scrollText.setTextColor(0xFFFFFFFF);
        scrollText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);
        scrollText.setLayoutParams(textLp);
        scrollContainer.addView(scrollText);
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(0xFFFFFFFF);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setPadding(dp(8), 0, dp(4), 0);
        // Dismisses the room on display, then rebuilds queue locally instead of waiting for the
        // next poll.
        close.setOnClickListener(v -> {
            if (!queue.isEmpty()) {
                dismissedIds.add(queue.get(queueIndex % queue.size()).id);
            }
            hide();
            refreshQueueOnly();
        });
        banner.addView(close);
        // Opens whichever room is on display; a click after the queue has emptied does nothing.
        banner.setOnClickListener(v -> {
            Activity a = activityRef.get();
            if (a != null && !queue.isEmpty()) {
                LiveRoom room = queue.get(queueIndex % queue.size());
                LiveRoomActivity.open(a, room.id);
            }
        });
        banner.setVisibility(View.GONE);
        // Inserted as the first child of root and kept GONE until showCurrent() has a room.
        root.addView(banner, 0);
    }

    private void refresh() {
        LiveModel.getInstance().listRooms(new IRequestResultListener<List<LiveRoom>>() {
            @Override
            public void onSuccess(List<LiveRoom> result) {
                // Keeps rooms that are live and not dismissed; a null result counts as an empty
                // list and hides the strip.
                List<LiveRoom> live = new ArrayList<>();
                if (result != null) {
                    for (LiveRoom r : result) {
                        if (r.isLive() && !dismissedIds.contains(r.id)) live.add(r);
                    }
                }
                queue.clear();
                queue.addAll(live);
                if (queue.isEmpty()) {
                    hide();
                    return;
                }
                // Keeps the position when the list shrinks, e.g. index 4 with 3 rooms becomes 1;
                // each successful poll restarts that room's scroll from the beginning.
                queueIndex = queueIndex % queue.size();
                showCurrent();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void refreshQueueOnly() {
        List<LiveRoom> rest = new ArrayList<>();
        for (LiveRoom r : queue) {
            if (!dismissedIds.contains(r.id)) rest.add(r);
        }
        queue.clear();
        queue.addAll(rest);
        if (queue.isEmpty()) {
            hide();
            return;
        }
        // Restarts from the first remaining room, because removing entries shifts the positions
        // after them.
        queueIndex = 0;
        showCurrent();
    }

    private void showCurrent() {
        ensureBanner();
        if (banner == null || queue.isEmpty()) return;
        LiveRoom room = queue.get(queueIndex % queue.size());
        // Falls back to hostUid when hostName is null or empty.
        String name = TextUtils.isEmpty(room.hostName) ? room.hostUid : room.hostName;
        String text = name + " 正在直播：" + room.title;
        scrollText.setText(text);
        ViewGroup.LayoutParams textLp = scrollText.getLayoutParams();
        // Sets an explicit width of the measured text plus padding. With WRAP_CONTENT the
        // FrameLayout would cap the text at the container's width, so textW could never exceed
        // containerW and long titles would never scroll.
        textLp.width = (int) Math.ceil(scrollText.getPaint().measureText(text))
                + scrollText.getPaddingLeft() + scrollText.getPaddingRight();
        scrollText.setLayoutParams(textLp);
        banner.setVisibility(View.VISIBLE);
        startScroll();
    }

    private void startScroll() {
        stopScroll();
        // Deferred to the handler and tagged with scrollToken, so widths are read after this call
        // returns and stopScroll() can drop the task.
        handler.postAtTime(() -> {
            if (scrollContainer == null || scrollText == null) return;
            int containerW = scrollContainer.getWidth();
            int textW = scrollText.getWidth();
            // Widths are 0 until the views have been laid out; this retries every 500 ms, but only
            // while the strip is visible, so a hidden strip stops retrying.
            if (containerW == 0 || textW == 0) {
                if (banner != null && banner.getVisibility() == View.VISIBLE)
                    handler.postAtTime(() -> startScroll(), scrollToken,
                            SystemClock.uptimeMillis() + 500);
                return;
            }
            // Text that fits is shown at rest, and the next room follows after the usual pause.
            if (textW <= containerW) {
                scrollText.setTranslationX(0);
                scheduleNext();
                return;
            }
            // Slides the text from just past the right edge until it is fully past the left edge.
            scrollAnimator = ValueAnimator.ofFloat(containerW, -textW);
            // Speed is 90 px per second over the whole travel, with a floor of 4 s. For example,
            // 600 + 900 px gives 16666 ms, while 100 + 200 px gives 3333 ms and is raised to 4000.
            long duration = (long) ((containerW + textW) / 90.0 * 1000);
            scrollAnimator.setDuration(Math.max(4000, duration));
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.addUpdateListener(a ->
                    scrollText.setTranslationX((float) a.getAnimatedValue()));
            int gen = scrollGeneration;
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (gen == scrollGeneration) scheduleNext();
                }
            });
            scrollAnimator.start();
        }, scrollToken, SystemClock.uptimeMillis());
    }

    private void scheduleNext() {
        handler.postAtTime(() -> {
            // After a 1.2 s pause, advances to the next room, wrapping to 0 past the end; skipped
            // if stop() ran or the queue is empty.
            if (!started || queue.isEmpty()) return;
            queueIndex = (queueIndex + 1) % queue.size();
            showCurrent();
        }, scrollToken, SystemClock.uptimeMillis() + 1200);
    }

    private void stopScroll() {
        // Incremented before cancel(), because cancel() also delivers onAnimationEnd, and the
        // stale listener must see a changed generation so it does not schedule a rotation.
        scrollGeneration++;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        // Drops pending scroll tasks on this handler: rotations and width retries. The poll keeps
        // its schedule.
        handler.removeCallbacksAndMessages(scrollToken);
    }

    private void hide() {
        // Scrolling is stopped first, so a pending rotation cannot call showCurrent() and make the
        // strip visible again.
        stopScroll();
        if (banner != null) banner.setVisibility(View.GONE);
    }
}
