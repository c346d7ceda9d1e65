package com.chat.base.utils.singleclick;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Clicks that ignore a repeat tap on the same view within {@link #INTERVAL_MS}.
 */
public class SingleClickUtil {
    private static final long INTERVAL_MS = 500;
    private static final Map<View, Long> LAST_CLICK = new WeakHashMap<>();

    private SingleClickUtil() {
    }

    public static void onSingleClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> determineTriggerSingleClick(v, listener::onClick));
    }

    /** Runs the listener now unless the view was clicked less than the interval ago. */
    public static void determineTriggerSingleClick(View view, ISingleClick listener) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICK.get(view);
        if (last != null && now - last < INTERVAL_MS) return;
        LAST_CLICK.put(view, now);
        listener.onClick(view);
    }

    public interface ISingleClick {
        void onClick(View view);
    }
}
