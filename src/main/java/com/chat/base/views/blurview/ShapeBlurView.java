/*
 * Fills the whole view with a rounded rectangle in the base_frost colour, with corners of 12dp, so
 * content drawn beneath shows through as far as that colour lets it.
 */
package com.chat.base.views.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chat.base.R;

/**
 * Frosted panel behind the chat's floating bars: a translucent rounded layer over what lies below.
 */
public class ShapeBlurView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ShapeBlurView(Context context) {
        this(context, null);
    }

    public ShapeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is read once here; changing the resource at runtime does not reach a view
        // already built.
        paint.setColor(ContextCompat.getColor(context, R.color.base_frost));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corner radius in pixels, e.g. density 3 gives 36px.
        float r = 12 * getResources().getDisplayMetrics().density;
        // The rect is reused, so drawing allocates nothing.
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
