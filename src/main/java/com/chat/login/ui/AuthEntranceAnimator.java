/*
 * Plays the login entrance. The logo fades in while growing from 92% to full size, and the card
 * fades in while sliding up 48 dp after a 120 ms delay. The button gets an endless 2.4 s pulse up
 * to 102% scale. Null views are skipped. The pulse is tied to window attachment through an
 * attach-state listener, so it is cancelled on detach and rebuilt on the next attach.
 */
package com.chat.login.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class AuthEntranceAnimator {

    public static void play(View logo, View card, View button) {
        if (logo != null) {
            logo.setAlpha(0f);
            logo.setScaleX(0.92f);
            logo.setScaleY(0.92f);
            logo.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(600)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        if (card != null) {
            // Converts 48 dp to pixels for the starting offset.
            float dy = 48f * card.getResources().getDisplayMetrics().density;
            card.setAlpha(0f);
            card.setTranslationY(dy);
            card.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(600)
                    .setStartDelay(120)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }

        if (button != null) {
            View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
                // Holds the running pulse; null means none is active.
                private ObjectAnimator breathe;

                @Override
                public void onViewAttachedToWindow(View v) {
                    // Avoids stacking a second pulse if attach is reported again.
                    if (breathe != null) return;
                    breathe = ObjectAnimator.ofPropertyValuesHolder(
                            button,
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.02f, 1f),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.02f, 1f)
                    );
                    breathe.setDuration(2400);
                    breathe.setRepeatCount(ValueAnimator.INFINITE);
                    breathe.setStartDelay(700);
                    breathe.start();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (breathe != null) {
                        breathe.cancel();
                        breathe = null;
                    }
                }
            };
            button.addOnAttachStateChangeListener(listener);
            // Adding the listener does not report an attachment that already happened, so the
            // start is triggered by hand.
            if (button.isAttachedToWindow()) {
                listener.onViewAttachedToWindow(button);
            }
        }
    }
}
