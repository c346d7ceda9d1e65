/*
 * Robolectric tests of u1's sticker screens: the shop, a package's detail, the my-stickers list
 * and package creation. Each screen is built from the Intent the previous screen started, taken
 * with shadowOf(...).getNextStartedActivity(), so the tests follow the user's navigation. Results
 * are checked in the StickerPackageAdapter rows and also in JSON read straight from the server
 * through TestEnv.api. The stub server is started once for the class, and a u1 session before each
 * test.
 */
package com.chat.uikit.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.answerForResult;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.clickTitleRight;
import static testsupport.TestEnv.pickedImage;
import static testsupport.TestEnv.row;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.sticker.adapter.StickerPackageAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestEnv;

/** Alice (u1) adds Bob's cat stickers from the shop, and makes and deletes a package of her own. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.startSession("u1");
    }

    /**
     * Finds a package by scanning the adapter data for its name, giving -1 when it is absent. The
     * removal and deletion conditions use that -1 to tell that a package is gone.
     */
    private static int position(StickerPackageAdapter adapter, String name) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (name.equals(adapter.getData().get(i).name)) return i;
        }
        return -1;
    }

    private static Button actionOf(RecyclerView rv, int pos) {
        return row(rv, pos).findViewById(R.id.actionBtn);
    }

    /**
     * Reads u1's own packages from the server as a JSONArray, apart from whatever any adapter
     * shows.
     */
    private static JSONArray myPackages() {
        return (JSONArray) api("u1", "GET", "sticker/my/packages", null);
    }

    /** My stickers, opened from the shop's title bar as the user does. */
    private static ActivityController<StickerMyActivity> openMy(StickerShopActivity shop) {
        // The shop's title-right action starts StickerMyActivity. The controller is returned
        // rather than the activity so a caller can pause and resume the screen later.
        clickTitleRight(shop);
        return Robolectric.buildActivity(StickerMyActivity.class, shadowOf(shop).getNextStartedActivity()).setup();
    }

    @Test
    public void aPackageAddedInTheShopShowsInMyStickersUntilRemoved() {
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        RecyclerView shopRv = shop.findViewById(R.id.recyclerView);
        StickerPackageAdapter shopAdapter = (StickerPackageAdapter) shopRv.getAdapter();
        // The shop lists two packages. Cats is located by name rather than assumed at a fixed
        // index, and its count text reads "3 张".
        await("the shop", () -> shopAdapter.getData().size() == 2);
        int cats = position(shopAdapter, "Cats");
        assertEquals("3 张", ((TextView) row(shopRv, cats).findViewById(R.id.countTv)).getText().toString());
        assertEquals(shop.getString(R.string.sticker_add), actionOf(shopRv, cats).getText().toString());

        actionOf(shopRv, cats).performClick();
        // After the add click, the same row's button must switch to the added label.
        await("the add", () -> shop.getString(R.string.sticker_added).equals(actionOf(shopRv, cats).getText().toString()));

        // Tapping the row itself opens the package detail, whose grid must hold Cats' three
        // stickers.
        row(shopRv, cats).performClick();
        StickerPackageDetailActivity detail = Robolectric.buildActivity(StickerPackageDetailActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        RecyclerView grid = detail.findViewById(R.id.recyclerView);
        await("the package's stickers", () -> grid.getAdapter().getItemCount() == 3);

        StickerMyActivity my = openMy(shop).get();
        RecyclerView myRv = my.findViewById(R.id.recyclerView);
        StickerPackageAdapter myAdapter = (StickerPackageAdapter) myRv.getAdapter();
        await("my stickers", () -> position(myAdapter, "Cats") >= 0);
        int mine = position(myAdapter, "Cats");
        // In my stickers, the Classic package shows the system label while the added Cats package
        // offers remove.
        assertEquals(my.getString(R.string.sticker_system), actionOf(myRv, position(myAdapter, "Classic")).getText().toString());
        assertEquals(my.getString(R.string.sticker_remove), actionOf(myRv, mine).getText().toString());

        actionOf(myRv, mine).performClick();
        await("the removal", () -> position(myAdapter, "Cats") < 0);
        // After removal one package is left on the server. The shop list is fetched again and the
        // entry at index cats reports added false, which relies on the server's order matching the
        // shop adapter's.
        assertEquals(1, myPackages().size());
        JSONObject catsInShop = ((JSONArray) api("u1", "GET", "sticker/packages", null)).getJSONObject(cats);
        assertFalse(catsInShop.getBooleanValue("added"));
    }

    @Test
    public void aPackageMadeOfTwoImagesCanBeDeletedByItsCreator() {
        StickerShopActivity shop = Robolectric.buildActivity(StickerShopActivity.class).setup().get();
        ActivityController<StickerMyActivity> myScreen = openMy(shop);
        StickerMyActivity my = myScreen.get();
        clickTitleRight(my);
        StickerCreateActivity create = Robolectric.buildActivity(StickerCreateActivity.class,
                shadowOf(my).getNextStartedActivity()).setup().get();

        ((EditText) create.findViewById(R.id.nameEt)).setText("My faces");
        create.findViewById(R.id.addImageTv).performClick();
        // Two images are picked at once: the result Intent carries both Uris in one ClipData, the
        // first as its raw-Uri item and the second added after it. Each image is 40 by 30 pixels.
        ClipData clip = ClipData.newRawUri("images", pickedImage(create, "a", 0xCC3333, 40, 30));
        clip.addItem(new ClipData.Item(pickedImage(create, "b", 0x3333CC, 40, 30)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // This Intent is delivered to create as a RESULT_OK result, after which the images list
        // must hold two entries before submit.
        answerForResult(create, Activity.RESULT_OK, picked);
        assertEquals(2, ((RecyclerView) create.findViewById(R.id.imagesRv)).getAdapter().getItemCount());
        create.findViewById(R.id.submitBtn).performClick();
        // The create screen finishing marks the end of submission, after which the success toast
        // is read.
        await("the package to be made", create::isFinishing);
        assertEquals(create.getString(R.string.sticker_create_success), ShadowToast.getTextOfLatestToast());

        // The newest package is taken to be the last of u1's packages. It must name u1 as creator,
        // hold two items, have an image_url under u1's sticker path and keep the picked image's
        // width of 40.
        JSONObject made = myPackages().getJSONObject(myPackages().size() - 1);
        assertEquals("My faces", made.getString("name"));
        assertEquals("u1", made.getString("creator_uid"));
        JSONArray items = made.getJSONArray("items");
        assertEquals(2, items.size());
        assertTrue(items.getJSONObject(0).getString("image_url").startsWith("file/preview/stickers/u1/"));
        assertEquals(40, items.getJSONObject(0).getIntValue("width"));

        RecyclerView myRv = my.findViewById(R.id.recyclerView);
        StickerPackageAdapter myAdapter = (StickerPackageAdapter) myRv.getAdapter();
        // My stickers was opened before the package existed. It goes through pause and resume
        // before the new package is expected in its adapter.
        myScreen.pause().resume();
        await("the new package in my stickers", () -> position(myAdapter, "My faces") >= 0);
        int pos = position(myAdapter, "My faces");
        // A package u1 created offers delete rather than remove. After deleting it, no shop
        // package carries its name, so it is gone from the server and not just from the list.
        assertEquals(my.getString(R.string.sticker_delete), actionOf(myRv, pos).getText().toString());
        actionOf(myRv, pos).performClick();
        await("the deletion", () -> position(myAdapter, "My faces") < 0);
        for (Object p : (JSONArray) api("u1", "GET", "sticker/packages", null)) {
            assertFalse("My faces".equals(((JSONObject) p).getString("name")));
        }
    }
}
