/*
 * Checks AuthEntranceAnimator.play on three plain views in a bare activity. Right after the call
 * the logo must be transparent at 0.92 scale and the card transparent and 48 dp lower. After one
 * second of looper time all three views must be back at full opacity, scale and position. A final
 * call with only nulls must not throw.
 */
package com.chat.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The login screen's entrance motion, run under Robolectric on the resource package that the
 * build links (a library theme and drawable are looked up by the ids of the generated R classes).
 */
@RunWith(RobolectricTestRunner.class)
public class AuthEntranceAnimatorTest {

    @Test
    public void entranceStartsHiddenBelowAndEndsVisibleInPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Setting the AppCompat theme and loading a picture-library drawable only succeed if
        // library resources resolve under the linked package.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        assertNotNull(activity.getDrawable(com.luck.picture.lib.R.drawable.ps_image_placeholder));

        LinearLayout root = new LinearLayout(activity);
        View logo = new View(activity);
        View card = new View(activity);
        Button button = new Button(activity);
        root.addView(logo);
        root.addView(card);
        root.addView(button);
        activity.setContentView(root);
        // Idling lets the first layout finish before play reads or changes the views.
        shadowOf(Looper.getMainLooper()).idle();

        AuthEntranceAnimator.play(logo, card, button);
        // The card's starting offset is compared in pixels: 48 dp times density, e.g. 48 px at
        // density 1 or 144 px at density 3.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(0f, logo.getAlpha(), 0f);
        assertEquals(0.92f, logo.getScaleX(), 0f);
        assertEquals(0f, card.getAlpha(), 0f);
        assertEquals(48f * density, card.getTranslationY(), 0.01f);

        // Advancing the paused main looper by 1000 ms runs every animation to its end values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1f, logo.getAlpha(), 0f);
        assertEquals(1f, logo.getScaleX(), 0f);
        assertEquals(1f, card.getAlpha(), 0f);
        assertEquals(0f, card.getTranslationY(), 0f);
        assertEquals(1f, button.getScaleX(), 0f);

        // A null view is skipped.
        AuthEntranceAnimator.play(null, null, null);
    }
}
