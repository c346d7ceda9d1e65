/*
 * Builds the bubble background as a StateListDrawable of two rounded GradientDrawables: the
 * selected colour while pressed, the normal colour otherwise. Each setter stores its value and
 * rebuilds the whole background through refreshBackground, and the shadow is applied as view
 * elevation. setAll picks the normal colour from the direction and the corner shapes from the
 * bubble's place in a run of messages.
 */
package com.chat.base.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.chat.base.R;
import com.chat.base.msgitem.WKChatIteMsgFromType;
import com.chat.base.msgitem.WKMsgBgType;

/**
 * Chat bubble container: a rounded background, a pressed colour, an optional border and shadow.
 * Within a run of messages from one sender the corners on the sender's side (right for sent, left
 * for received rows) are sharp where the bubble joins its neighbour.
 */
public class BubbleLayout extends LinearLayout {

    private int normalColor;
    private int selectedColor;
    private int borderColor;
    private int borderSize;
    private float shadowRadius;
    private WKChatIteMsgFromType from = WKChatIteMsgFromType.RECEIVED;
    private WKMsgBgType bgType = WKMsgBgType.SINGLE;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.base_bubble_receive);
        selectedColor = ContextCompat.getColor(context, R.color.base_bubble_selected);
        borderColor = ContextCompat.getColor(context, R.color.base_bubble_border);
        // The border is about half a dp. Math.round gives 1 px at density 1 (0.5) and at density
        // 2, and 2 px at density 3 (1.5).
        borderSize = Math.round(getResources().getDisplayMetrics().density / 2);
        refreshBackground();
    }

    /** Sets the bubble for a row: direction decides the colour, the place in the run the corners. */
    public void setAll(WKMsgBgType bgType, WKChatIteMsgFromType from, int msgType) {
        // A null bgType falls back to SINGLE. A null from is kept, which gives the receive colour
        // and, in shape, rounded corners on both sides.
        this.bgType = bgType == null ? WKMsgBgType.SINGLE : bgType;
        this.from = from;
        normalColor = ContextCompat.getColor(getContext(),
                from == WKChatIteMsgFromType.SEND ? R.color.base_bubble_send : R.color.base_bubble_receive);
        refreshBackground();
    }

    public void setBubbleNormalColor(int colorRes) {
        normalColor = ContextCompat.getColor(getContext(), colorRes);
        refreshBackground();
    }

    public void setBubbleSelectedColor(int colorRes) {
        selectedColor = ContextCompat.getColor(getContext(), colorRes);
        refreshBackground();
    }

    public void setBubbleBorderSize(int size) {
        borderSize = size;
        refreshBackground();
    }

    public void setShadowRadius(float radius) {
        shadowRadius = radius;
        refreshBackground();
    }

    private void refreshBackground() {
        // StateListDrawable uses the first state that matches. The empty state matches everything,
        // so it must come after the pressed state or the pressed colour would never show.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(selectedColor));
        states.addState(new int[]{}, shape(normalColor));
        setBackground(states);
        // Elevation draws its shadow from the background's outline, so the shadow follows the
        // rounded corners.
        setElevation(shadowRadius);
    }

    private GradientDrawable shape(int color) {
        float density = getResources().getDisplayMetrics().density;
        float r = 8 * density;
        float sharp = 2 * density;
        // TOP sharpens only the bottom, BOTTOM only the top, CENTER both, and SINGLE neither. For
        // example, a sent CENTER bubble at density 2 gets 16 px on the left corners and 4 px on
        // the right ones.
        float top = bgType == WKMsgBgType.CENTER || bgType == WKMsgBgType.BOTTOM ? sharp : r;
        float bottom = bgType == WKMsgBgType.TOP || bgType == WKMsgBgType.CENTER ? sharp : r;
        boolean senderRight = from == WKChatIteMsgFromType.SEND;
        // When from is neither SEND nor RECEIVED, both flags are false, and all four corners keep
        // the full radius.
        boolean senderLeft = from == WKChatIteMsgFromType.RECEIVED;
        float tl = senderLeft ? top : r, bl = senderLeft ? bottom : r;
        float tr = senderRight ? top : r, br = senderRight ? bottom : r;
        GradientDrawable d = new GradientDrawable();
        // top-left, top-right, bottom-right, bottom-left (x, y pairs)
        d.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        d.setColor(color);
        // A border size of 0 or less draws no stroke, for example after setBubbleBorderSize(0).
        if (borderSize > 0) {
            d.setStroke(borderSize, borderColor);
        }
        return d;
    }
}
