/*
 * Drives the moment publish screen against the stub server. It covers text with picked images, an
 * empty post, an edit saved before the moment had loaded, and the nine-image cap. Each test starts
 * the modules as u1 and builds a fresh activity. Images come from a simulated picker whose
 * multi-select answer is a ClipData of generated bitmaps. Outcomes are checked in the UI (toasts,
 * finishing, the feed adapter) and by reading directly what the server stored.
 */
package com.chat.uikit.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.answerForResult;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.clickTitleRight;
import static testsupport.TestEnv.json;
import static testsupport.TestEnv.pickedImage;
import static testsupport.TestEnv.row;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.moments.adapter.MomentImageAdapter;
import com.chat.uikit.moments.entity.Moment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MomentPublishActivityTest {
    /**
     * Rebuilt by open() before every test.
     */
    private MomentPublishActivity activity;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    /**
     * Runs before each test, so each one starts logged in as u1 with a new publish screen.
     */
    @Before
    public void open() {
        TestEnv.startModules("u1");
        activity = Robolectric.buildActivity(MomentPublishActivity.class).setup().get();
    }

    /** Taps the "+" cell, chooses "add images" and answers the picker with count images. */
    private void pickImages(int count) {
        RecyclerView grid = activity.findViewById(R.id.imagesRv);
        // The "+" cell is the grid's last item, so its row sits at itemCount - 1.
        row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.plusTv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The first image seeds the ClipData and the loop adds the rest; with count 10 the picker
        // hands back ten URIs.
        ClipData clip = ClipData.newRawUri("images", pickedImage(activity, "p0", 0xCC3333, 48, 32));
        for (int i = 1; i < count; i++) clip.addItem(new ClipData.Item(pickedImage(activity, "p" + i, 0x3333CC, 48, 32)));
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivered as the picker's result, the way the system would return it to the activity.
        answerForResult(activity, Activity.RESULT_OK, result);
    }

    @Test
    public void textWithTwoImagesTopsTheFeedWithBothImagesFromTheServer() {
        ((EditText) activity.findViewById(R.id.contentEt)).setText("Sunset at the pier");
        pickImages(2);
        clickTitleRight(activity);

        // The screen finishes itself once the publish succeeds, so the test waits for that.
        await("the publish to finish", activity::isFinishing);
        assertEquals(activity.getString(R.string.moments_publish_success), ShadowToast.getTextOfLatestToast());

        // A new feed screen loads from the server, so the moment is checked as stored rather than
        // as held in memory.
        ActivityController<MomentsActivity> feed = Robolectric.buildActivity(MomentsActivity.class).setup();
        RecyclerView list = feed.get().findViewById(R.id.recyclerView);
        com.chat.uikit.moments.adapter.MomentsAdapter adapter = (com.chat.uikit.moments.adapter.MomentsAdapter) list.getAdapter();
        await("the feed", () -> !adapter.getData().isEmpty());
        Moment top = adapter.getData().get(0);
        assertEquals("Sunset at the pier", top.content);
        assertEquals(2, top.media.size());
        for (Moment m : adapter.getData()) assertFalse("a private moment of another user", "u3".equals(m.uid));

        // The feed has header rows, so the first moment's row is at getHeaderLayoutCount(), not at
        // 0.
        View item = row(list, adapter.getHeaderLayoutCount());
        RecyclerView grid = item.findViewById(R.id.imagesRv);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Images load asynchronously; the wait passes only once both cells exist and each holds a
        // decoded bitmap.
        await("both images loaded", () -> {
            for (int i = 0; i < 2; i++) {
                View cell = row(grid, i);
                if (cell == null || !(((ImageView) cell.findViewById(R.id.imageIv)).getDrawable() instanceof BitmapDrawable)) return false;
            }
            return true;
        });
        // The server's copy lists its second image under u1's moments folder, so that image was
        // uploaded.
        JSONArray media = ((JSONObject) api("u1", "GET", "moments/" + top.moment_id, null)).getJSONArray("media");
        assertTrue(media.getJSONObject(1).getString("path").startsWith("file/preview/moments/u1/"));
    }

    @Test
    public void publishingNothingIsRefused() {
        // Publish is tapped with neither text nor images.
        clickTitleRight(activity);

        assertEquals(activity.getString(R.string.moments_empty_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing reached the server: u1 has no moments.
        assertEquals(0, ((JSONArray) api("u1", "GET", "moments?author_uid=u1", null)).size());
    }

    @Test
    public void savingAnEditTypedBeforeTheMomentLoadedKeepsItsImage() {
        JSONArray media = new JSONArray();
        media.add(json("kind", "image", "path", "file/preview/moments/u1/pier.png"));
        // The moment is created directly through the API with one image, so the editor has
        // something to load.
        String id = ((JSONObject) api("u1", "POST", "moments", json("content", "Pier", "media", media))).getString("moment_id");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), MomentPublishActivity.class).putExtra("edit_moment_id", id);
        MomentPublishActivity editor;
        // The server answers only after the text is typed and saved.
        synchronized (TestEnv.server().getState()) {
            editor = Robolectric.buildActivity(MomentPublishActivity.class, edit).setup().get();
            ((EditText) editor.findViewById(R.id.contentEt)).setText("Pier at night");
            clickTitleRight(editor);
        }
        // The test takes videoInfoTv becoming visible as the sign that the moment has loaded.
        await("the moment", () -> editor.findViewById(R.id.videoInfoTv).getVisibility() == View.VISIBLE);
        // The save made before the load did not finish the editor.
        assertFalse(editor.isFinishing());
        ((EditText) editor.findViewById(R.id.contentEt)).setText("Pier at night");
        clickTitleRight(editor);

        await("the save to finish", editor::isFinishing);
        JSONObject saved = (JSONObject) api("u1", "GET", "moments/" + id, null);
        assertEquals("Pier at night", saved.getString("content"));
        assertEquals(1, saved.getJSONArray("media").size());
    }

    @Test
    public void tenPickedImagesKeepNineAndTheAddCellGoes() {
        // Ten images are picked; the grid keeps nine and drops the add cell once the limit is
        // reached.
        pickImages(10);

        RecyclerView grid = activity.findViewById(R.id.imagesRv);
        MomentImageAdapter adapter = (MomentImageAdapter) grid.getAdapter();
        assertEquals(9, adapter.getData().size());
        assertFalse(adapter.getData().contains(MomentImageAdapter.ADD_CELL));
    }
}
