/*
 * A round 56dp badge holding one letter, placed at a given height within its frame, for the letter
 * strip to show which letter is under the finger. It stays hidden until setText gets a non-empty
 * letter, and an empty or null letter hides it again.
 */
package com.chat.base.views.sidebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.R;

/**
 * The large letter shown beside {@link QuickSideBarView} at the height of the touched letter.
 */
public class QuickSideBarTipsView extends FrameLayout {

    private final TextView tipTv;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Badge side in pixels, e.g. density 2.75 gives 154.
        int size = (int) (56 * density);
        tipTv = new TextView(context);
        tipTv.setGravity(Gravity.CENTER);
        tipTv.setTextColor(Color.WHITE);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(ContextCompat.getColor(context, R.color.base_accent));
        tipTv.setBackground(bg);
        // Hidden at first, so nothing shows before the first touch.
        tipTv.setVisibility(INVISIBLE);
        addView(tipTv, new LayoutParams(size, size));
    }

    /** Shows the letter at offset y (from the strip's top); an empty letter hides the tip. */
    public void setText(String letter, float y) {
        if (letter == null || letter.isEmpty()) {
            tipTv.setVisibility(INVISIBLE);
            return;
        }
        tipTv.setText(letter);
        // Clamps the badge inside the frame: with frame height 1000, badge 154 and y 900 it moves
        // to 846; if the badge is taller than the frame, max gives 0.
        tipTv.setTranslationY(Math.max(0, Math.min(y, getHeight() - tipTv.getHeight())));
        tipTv.setVisibility(VISIBLE);
    }
}
