/*
 * Tests the favorites feature as u1, whose session starts before each test, against the shared
 * test server. Favorites are made in three ways: through FavoriteHelper from stored messages, from
 * a card-shaped map, or by a direct POST. They are then checked both on the server through
 * favorites() and on FavoriteListActivity's adapter and rows. The list screen loads
 * asynchronously, so every test waits on the adapter's data before reading rows.
 */
package com.chat.uikit.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.row;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.WKApiConfig;
import com.chat.uikit.R;
import com.chat.uikit.favorite.adapter.FavoriteAdapter;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import stubserver.ImHub;
import stubserver.State;
import testsupport.TestEnv;

/** Alice (u1) keeps messages Bob (u2) sent her as favorites. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.startSession("u1");
    }

    private static JSONArray favorites() {
        // Asks the server again on every call, so an await that polls it sees new favorites.
        return (JSONArray) api("u1", "GET", "favorite", null);
    }

    private static FavoriteAdapter adapterOf(FavoriteListActivity list) {
        return (FavoriteAdapter) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
    }

    @Test
    public void aTextAndAnImageFavoritedFromTheChatAreListedAndOneDeleted() {
        JSONObject text = new JSONObject();
        text.put("type", 1);
        text.put("content", "See you at the station");
        // ImHub delivers these messages as u2 in the one-to-one channel (type 1) with u1. The
        // image payload carries a relative path, which the favorite stores as the full show URL.
        ImHub.sendMessage("u2", "u1", 1, text);
        JSONObject image = new JSONObject();
        image.put("type", 2);
        image.put("url", "file/preview/chat/u2/station.png");
        image.put("width", 64);
        image.put("height", 64);
        ImHub.sendMessage("u2", "u1", 1, image);
        // u1's local store files the messages under the sender's uid as channel id.
        await("Bob's messages", () -> WKIM.getInstance().getMsgManager().getMessages("u2", (byte) 1, 0, 10).size() == 2);

        // What the long-press item "favorite" of each message row does.
        for (WKMsg msg : WKIM.getInstance().getMsgManager().getMessages("u2", (byte) 1, 0, 10)) {
            FavoriteHelper.addFromMsg(msg, "");
        }
        await("both favorites saved", () -> favorites().size() == 2);

        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        FavoriteAdapter adapter = adapterOf(list);
        await("the list", () -> adapter.getData().size() == 2);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The two adds run at once, so either may be stored first.
        int imagePos = adapter.getData().get(0).image_url != null && !adapter.getData().get(0).image_url.isEmpty() ? 0 : 1;
        View imageRow = row(rv, imagePos);
        assertEquals("Bob", ((TextView) imageRow.findViewById(R.id.nameTv)).getText().toString());
        assertEquals(View.VISIBLE, imageRow.findViewById(R.id.thumbIv).getVisibility());
        assertEquals(WKApiConfig.getShowUrl("file/preview/chat/u2/station.png"), adapter.getData().get(imagePos).image_url);
        // 1 - imagePos picks the other of the two rows, 0 or 1, which is the text favorite.
        View textRow = row(rv, 1 - imagePos);
        assertEquals("See you at the station", ((TextView) textRow.findViewById(R.id.contentTv)).getText().toString());
        // A text favorite hides the thumbnail view entirely.
        assertEquals(View.GONE, textRow.findViewById(R.id.thumbIv).getVisibility());

        // Deleting from the row updates both the adapter and the server. The remaining favorite is
        // the image, stored with its full URL, so only the path suffix is compared.
        textRow.findViewById(R.id.deleteTv).performClick();
        await("the text favorite gone", () -> adapter.getData().size() == 1);
        assertEquals(list.getString(R.string.favorite_delete_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        JSONArray left = favorites();
        assertEquals(1, left.size());
        assertTrue(left.getJSONObject(0).getString("image_url").endsWith("file/preview/chat/u2/station.png"));
    }

    @Test
    public void openingAFileFavoriteDownloadsItAndHandsItToAViewer() {
        // Stores a PDF under the same path that the favorite's file_url points to, so opening the
        // favorite downloads real bytes.
        TestEnv.server().getState().files.put("file/preview/chat/u2/plan.pdf",
                new State.StoredFile("u2", "application/pdf", "%PDF-1.4 plan".getBytes(StandardCharsets.US_ASCII)));
        JSONObject fav = new JSONObject();
        fav.put("message_id", "m-plan");
        fav.put("channel_id", "u2");
        fav.put("channel_type", 1);
        fav.put("sender_uid", "u2");
        fav.put("file_url", WKApiConfig.getShowUrl("file/preview/chat/u2/plan.pdf"));
        fav.put("file_name", "plan.pdf");
        // 13 is the byte length of "%PDF-1.4 plan", which matches the "13 B" shown in the row.
        fav.put("file_size", 13);
        api("u1", "POST", "favorite", fav);

        FavoriteListActivity list = Robolectric.buildActivity(FavoriteListActivity.class).setup().get();
        FavoriteAdapter adapter = adapterOf(list);
        await("the list", () -> adapter.getData().size() == 1);
        View fileRow = row(list.findViewById(R.id.recyclerView), 0);
        assertEquals("plan.pdf · 13 B", ((TextView) fileRow.findViewById(R.id.fileTv)).getText().toString());

        // Clicking the row downloads the file and starts an ACTION_VIEW intent. The intent carries
        // the stored MIME type, a content URI from the app's file provider, and a read grant so
        // the viewer can open it.
        fileRow.performClick();
        await("the viewer", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("com.fenrovio.app.fileProvider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aCardIsSavedWithItsTextAsContent() {
        // A card map has no message fields. addFromHashMap takes the content from payload.content
        // and stores an empty image_url.
        HashMap<String, Object> card = new HashMap<>();
        card.put("unique_key", "card-1");
        card.put("author_uid", "u2");
        card.put("channel_id", "u2");
        card.put("channel_type", 1);
        JSONObject payload = new JSONObject();
        payload.put("content", "Meeting moved to Friday");
        card.put("payload", payload);

        FavoriteHelper.addFromHashMap(card);

        await("the card saved", () -> favorites().size() == 1);
        JSONObject saved = favorites().getJSONObject(0);
        assertEquals("Meeting moved to Friday", saved.getString("content"));
        assertEquals("", saved.getString("image_url"));
    }
}
