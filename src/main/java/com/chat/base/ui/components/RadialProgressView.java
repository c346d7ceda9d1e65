/*
 * Draws one 270-degree arc whose start angle comes from the uptime clock. Each onDraw schedules
 * the next frame for as long as the view is shown.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chat.base.R;

/**
 * Indeterminate spinner: an arc turning once a second while shown.
 */
public class RadialProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RadialProgressView(Context context) {
        this(context, null);
    }

    public RadialProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.base_accent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the stroke width so the round-capped stroke is not cut off at the
        // view's edges.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The angle comes from the clock, not from a frame count. For example, 12,250 ms gives 250
        // ms, which is 90 degrees, so one turn takes a second at any frame rate.
        float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
        canvas.drawArc(oval, start, 270f, false, paint);
        // When the view is hidden, the redraw loop stops. It resumes with the next draw after the
        // view is shown again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
