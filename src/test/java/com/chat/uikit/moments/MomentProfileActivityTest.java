/*
 * Checks that the moment profile of one user lists only that user's moments, newest first, and
 * that a new cover can be picked, cropped and stored. The test publishes moments through the stub
 * server's API and opens the screen with uid and name extras. It waits for the adapter to fill,
 * then drives the picker and the crop screen by handing their results back by hand. Finally it
 * reads the stored cover back as another user.
 */
package com.chat.uikit.moments;

import static com.chat.uikit.moments.MomentsTestSupport.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.answerForResult;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.clickTitleRight;
import static testsupport.TestEnv.pickedImage;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.act.WKCropImageActivity;
import com.chat.uikit.R;
import com.chat.uikit.moments.adapter.MomentsAdapter;
import com.chat.uikit.moments.entity.Moment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MomentProfileActivityTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Test
    public void showsOnlyTheAuthorsMomentsAndTakesANewCover() {
        // The app runs as u1, the same user whose profile is opened below.
        TestEnv.startModules("u1");
        // Three moments by two authors, with u2's between u1's two, so both the author filter and
        // the order are exercised.
        publish("u1", "Alice's first");
        publish("u2", "Bob again");
        publish("u1", "Alice's second");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MomentProfileActivity.class)
                .putExtra("uid", "u1").putExtra("name", "Alice");
        MomentProfileActivity profile = Robolectric.buildActivity(MomentProfileActivity.class, i).setup().get();
        MomentsAdapter adapter = (MomentsAdapter) ((RecyclerView) profile.findViewById(R.id.recyclerView)).getAdapter();
        // The list loads asynchronously; the wait ends once any row arrives, and the exact count
        // is checked after it.
        await("the profile's moments", () -> !adapter.getData().isEmpty());
        assertEquals(2, adapter.getData().size());
        for (Moment m : adapter.getData()) assertEquals("u1", m.uid);
        // Newest first: "Alice's second" was published last.
        assertEquals("Alice's second", adapter.getData().get(0).content);

        profile.findViewById(R.id.coverIv).performClick();
        // The cover tap starts a picker for a result, answered here with a generated 48x32 image.
        answerForResult(profile, Activity.RESULT_OK, new Intent().setData(pickedImage(profile, "cover", 0x33AA55, 48, 32)));
        // The profile then starts the crop screen for a result; peeking reads the intent without
        // taking it off the queue.
        Intent cropStart = shadowOf(profile).peekNextStartedActivityForResult().intent;
        assertEquals(WKCropImageActivity.class.getName(), cropStart.getComponent().getClassName());
        WKCropImageActivity crop = Robolectric.buildActivity(WKCropImageActivity.class, cropStart).setup().get();
        // Confirming the crop from the title bar sets the crop screen's result, which the next
        // line forwards to the profile as the system would.
        clickTitleRight(crop);
        answerForResult(profile, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The only sign in the UI that the cover was saved is the toast, so the test waits for its
        // text.
        await("the cover saved", () -> profile.getString(R.string.moments_cover_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The cover is read as u2, so another user can see u1's cover. The crop_ prefix shows that
        // the cropped file was stored.
        String path = ((JSONObject) api("u2", "GET", "moments/cover/u1", null)).getString("path");
        assertTrue(path, path.startsWith("file/preview/moments/u1/crop_"));
        // The path must also exist in the server's file store, so the upload really happened.
        assertTrue(TestEnv.server().getState().files.containsKey(path));
    }
}
