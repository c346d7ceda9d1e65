/*
 * Launches MainActivity twice from the launcher intent and counts shown AlertDialogs by title. The
 * consent dialog is a plain Dialog, so it never counts. Before consent no guide appears. Tapping
 * agree stores the consent and lets the guide show once. The second launch already has consent and
 * asks the guide again, yet the list must still hold exactly one title.
 */
package com.chat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.fenrovio.app.MainActivity;
import com.fenrovio.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestEnv;

/** The first launch asks for the background-push permissions once, after the privacy consent. */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchPermissionGuideTest {
    private Application app;

    @Before
    public void webView() {
        app = RuntimeEnvironment.getApplication();
        // TestEnv.webView prepares the Capacitor shell that MainActivity builds in onCreate.
        TestEnv.webView();
    }

    private ActivityController<MainActivity> launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    private static List<String> guideTitles() {
        List<String> titles = new ArrayList<>();
        // ShadowDialog keeps every dialog shown in this test, across both launches, so one title
        // after the relaunch means the guide was not shown a second time.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog) titles.add(String.valueOf(shadowOf((AlertDialog) d).getTitle()));
        }
        return titles;
    }

    @Test
    public void theFirstLaunchShowsTheGuideOnce() {
        ActivityController<MainActivity> first = launch();
        assertTrue("not before the consent", guideTitles().isEmpty());
        // The agree button's handler stores KEY_PRIVACY_AGREED, dismisses the consent dialog and
        // calls FirstLaunchPermissionGuide.maybeShow.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreeBtn).performClick();
        assertEquals(List.of("后台消息提醒"), guideTitles());
        first.pause().stop().destroy();

        launch();
        assertEquals(List.of("后台消息提醒"), guideTitles());
    }
}
