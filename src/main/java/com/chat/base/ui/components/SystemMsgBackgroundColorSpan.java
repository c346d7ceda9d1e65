/*
 * getSize reserves room for the text plus padding on both sides and copies the paint's font
 * metrics, so the line keeps the height plain text would have. draw fills a rounded rectangle from
 * the line's top to its bottom, then draws the text shifted right by the padding.
 */
package com.chat.base.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws the spanned text on a rounded background, as the grey pill of system tips.
 */
public class SystemMsgBackgroundColorSpan extends ReplacementSpan {

    private final int color;
    private final int radius;
    private final int padding;
    private final RectF rect = new RectF();

    public SystemMsgBackgroundColorSpan(int color, int radius, int padding) {
        this.color = color;
        this.radius = radius;
        this.padding = padding;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        // The reserved width is the text width plus padding on both sides. For example, 60 px of
        // text with padding 8 takes 76 px.
        return Math.round(paint.measureText(text, start, end)) + 2 * padding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The Paint is shared with the rest of the text layout, so its colour is saved here and
        // restored before the text is drawn.
        int textColor = paint.getColor();
        rect.set(x, top, x + paint.measureText(text, start, end) + 2 * padding, bottom);
        paint.setColor(color);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
}
