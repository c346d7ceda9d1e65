/*
 * Checks that picking a default avatar on the choose screen saves it on the user and gives the
 * user's channel a new avatar cache key. The test reads its results from two places: the stub
 * server's state for user u1, and the IM SDK's local channel store.
 */
package com.chat.uikit.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.awaitStill;
import static testsupport.TestEnv.row;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ChooseDefaultAvatarActivityTest {
    /**
     * Set by login() before each test, so the assertions read the state of this test's own server
     * session.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() {
        server = TestEnv.startModules("u1");
        // The IM SDK must be initialised as u1 here, because the test later looks up u1's channel
        // through WKIM.
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), "u1", "token-u1");
    }

    /** Alice picks the third default avatar: it becomes her avatar and her own channel gets a new cache key. */
    @Test
    public void aChosenDefaultAvatarBecomesTheUsersAvatar() {
        ChooseDefaultAvatarActivity a = Robolectric.buildActivity(ChooseDefaultAvatarActivity.class).setup().get();
        RecyclerView grid = a.findViewById(R.id.recyclerView);
        // The grid fills in asynchronously, so the test waits until the adapter exists and holds
        // exactly six avatars before it clicks a row.
        awaitStill("the avatars", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6);

        // Row positions start at 0, so position 2 is the third avatar; the asserts below expect
        // avatar_id 3 and the path ending in 3.png.
        row(grid, 2).performClick();
        // Saving the choice is asynchronous, so the toast, result code and server state are only
        // checked once the activity is finishing.
        awaitStill("the choice", a::isFinishing);
        assertEquals(a.getString(R.string.avatar_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JSONObject alice = server.getState().user("u1");
        assertEquals(3, alice.getIntValue("avatar_id"));
        assertEquals("file/preview/avatars/default/3.png", alice.getString("avatar"));
        // The channel is looked up by the user's own uid with channel type 1; it must exist and
        // carry a non-empty cache key.
        WKChannel own = WKIM.getInstance().getChannelManager().getChannel("u1", (byte) 1);
        assertNotNull(own);
        assertFalse(own.avatarCacheKey == null || own.avatarCacheKey.isEmpty());
    }
}
