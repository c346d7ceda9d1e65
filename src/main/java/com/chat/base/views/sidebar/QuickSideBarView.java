/*
 * Draws 27 index entries stacked in equal slots over the view's height and turns touches into slot
 * indices. Each touch event maps its y to a slot, clamps it into range, and a change of slot
 * updates the highlight (choose) and reports the letter, its index and the slot's top edge to the
 * listener. Lifting or cancelling clears the highlight and reports that touching stopped.
 */
package com.chat.base.views.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chat.base.R;

/**
 * The A-Z index strip beside a contact list: letters stacked top to bottom; touching or dragging
 * over it reports the letter under the finger.
 */
public class QuickSideBarView extends View {

    public interface OnQuickSideBarTouchListener {
        void onLetterChanged(String letter, int position, float y);

        void onLetterTouching(boolean touching);
    }

    /**
     * 26 letters then "#", so index 26 is "#".
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private final int choiceColor;
    /**
     * -1 means no letter highlighted.
     */
    private int choose = -1;
    private OnQuickSideBarTouchListener listener;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = ContextCompat.getColor(context, R.color.base_title_text);
        choiceColor = ContextCompat.getColor(context, R.color.base_accent);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is 11sp, so it follows the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Equal slots, e.g. height 540 gives 20 per letter.
        return getHeight() / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? choiceColor : textColor);
            // Shifting by half of ascent plus descent puts the glyph's vertical middle at the slot
            // centre, e.g. slot 40 and i 2 centre at y 100.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With 20px slots, y 95 gives 4 ("E"); y -25 gives -1 and y 600 gives 30, both clamped on
        // the next line.
        int index = (int) (event.getY() / itemHeight());
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing does not send onLetterChanged; listeners learn of the end only through
                // onLetterTouching(false).
                choose = -1;
                if (listener != null) listener.onLetterTouching(false);
                invalidate();
                return true;
            default:
                // Reports only on a slot change, so dragging inside one letter reports once.
                if (index != choose) {
                    choose = index;
                    if (listener != null) {
                        // The y passed is the slot's top edge, which QuickSideBarTipsView.setText
                        // clamps into its frame.
                        listener.onLetterChanged(LETTERS[index], index, itemHeight() * index);
                    }
                    invalidate();
                }
                // On the first touch, touching(true) is reported after the letter change.
                if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onLetterTouching(true);
                }
                // Returning true keeps the move and up events coming to this view.
                return true;
        }
    }
}
