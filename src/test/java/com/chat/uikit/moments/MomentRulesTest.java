/*
 * Checks rules of the moments feature that sit outside any one screen. These are how stored media
 * paths become URLs or Glide models, how server times turn into relative labels, which moments
 * each viewer may see, and that a blank comment is refused. Each test logs in as u1. feedAs
 * switches user and reads a freshly built feed, so every list comes from the server as that
 * viewer.
 */
package com.chat.uikit.moments;

import static com.chat.uikit.moments.MomentsTestSupport.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.switchUser;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.model.GlideUrl;
import com.chat.base.config.WKApiConfig;
import com.chat.uikit.R;
import com.chat.uikit.moments.adapter.MomentsAdapter;
import com.chat.uikit.moments.entity.Moment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class MomentRulesTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.startModules("u1");
    }

    @Test
    public void storedPathsBecomeAuthorisedServerUrls() {
        String stored = "file/preview/moments/u1/a b.png";
        // A path under file/preview becomes the moments/media endpoint with the path form-encoded:
        // slashes become %2F and the space becomes +.
        assertEquals(WKApiConfig.baseUrl + "moments/media?path=file%2Fpreview%2Fmoments%2Fu1%2Fa+b.png", MomentMediaUrl.toUrl(stored));
        // Its Glide model is a GlideUrl carrying the logged-in user's token as a header, here
        // "token-u1".
        GlideUrl glide = (GlideUrl) MomentMediaUrl.toGlideModel(stored);
        assertEquals("token-u1", glide.getHeaders().get("token"));
        // An absolute local path is loaded as a File and never goes to the server.
        assertEquals(new File("/data/cache/x.jpg"), MomentMediaUrl.toGlideModel("/data/cache/x.jpg"));
        // Other relative paths are only prefixed with the base URL and not encoded.
        assertEquals(WKApiConfig.baseUrl + "sticker/a.png", MomentMediaUrl.toUrl("sticker/a.png"));
    }

    @Test
    public void serverTimesShowRelative() {
        // Times are formatted as the server sends them, in this pattern at GMT+08:00, so the
        // result does not depend on the machine's zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        long now = System.currentTimeMillis();
        // 5 s ago gives "刚刚", 5 min 5 s gives "5分钟前", 30 h gives "昨天" and 3 days 1 min gives
        // "3天前". Text that does not parse comes back unchanged.
        assertEquals("刚刚", MomentTime.toRelative(f.format(new Date(now - 5_000))));
        assertEquals("5分钟前", MomentTime.toRelative(f.format(new Date(now - 5 * 60_000 - 5_000))));
        assertEquals("昨天", MomentTime.toRelative(f.format(new Date(now - 30 * 3_600_000L))));
        assertEquals("3天前", MomentTime.toRelative(f.format(new Date(now - 3 * 86_400_000L - 60_000))));
        assertEquals("not a time", MomentTime.toRelative("not a time"));
    }

    @Test
    public void feedShowsOnlyWhatTheAuthorLetsTheViewerSee() {
        publish("u1", "For everyone");
        // Each entry is a visibility code and a text, and each is posted with u2 as its listed
        // user.
        for (Object[] v : new Object[][]{{2, "Only me"}, {3, "Only Bob"}, {4, "Not Bob"}}) {
            JSONObject b = new JSONObject();
            b.put("content", v[1]);
            b.put("visibility", v[0]);
            JSONArray users = new JSONArray();
            users.add("u2");
            b.put("visibility_users", users);
            api("u1", "POST", "moments", b);
        }
        // u1 sees all its own moments, newest first. "Weekend hike, lovely weather" is not posted
        // here, so it comes from the server's starting data.
        assertEquals(List.of("Not Bob", "Only Bob", "Only me", "For everyone", "Weekend hike, lovely weather"), feedAs("u1"));
        // u2 is the listed user, so u2 sees "Only Bob" but neither "Only me" nor "Not Bob".
        assertEquals(List.of("Only Bob", "For everyone", "Weekend hike, lovely weather"), feedAs("u2"));
        // u3 is not listed, so it sees "Not Bob" and not "Only Bob". It also sees "Only for me:
        // shopping list" from the starting data.
        assertEquals(List.of("Not Bob", "For everyone", "Only for me: shopping list", "Weekend hike, lovely weather"), feedAs("u3"));
    }

    /**
     * Switches the logged-in user, builds a new feed, waits for the first rows and returns their
     * texts in display order.
     */
    private static List<String> feedAs(String uid) {
        switchUser(uid);
        MomentsActivity feed = Robolectric.buildActivity(MomentsActivity.class).setup().get();
        MomentsAdapter adapter = (MomentsAdapter) ((RecyclerView) feed.findViewById(R.id.recyclerView)).getAdapter();
        await("the feed of " + uid, () -> !adapter.getData().isEmpty());
        List<String> out = new ArrayList<>();
        for (Moment m : adapter.getData()) out.add(m.content);
        return out;
    }

    @Test
    public void blankCommentIsRefused() {
        String id = publish("u1", "Quiet evening");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class).putExtra("moment_id", id);
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, i).setup().get();
        // The moment's text must show before commenting, so the send acts on a loaded detail
        // screen.
        await("the moment", () -> ((TextView) detail.findViewById(R.id.contentTv)).getText().length() > 0);
        ((EditText) detail.findViewById(R.id.commentEt)).setText("   ");
        detail.findViewById(R.id.sendTv).performClick();

        assertEquals(detail.getString(R.string.moments_comment_empty), ShadowToast.getTextOfLatestToast());
        // No comment was stored on the server.
        assertTrue(((JSONObject) api("u1", "GET", "moments/" + id, null)).getJSONArray("comments").isEmpty());
    }
}
