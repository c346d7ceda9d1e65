/*
 * Drives the workplace page inside WorkplaceActivity against the stub server, with u1 logged in
 * and Calendar among u1's apps. show() builds the activity and waits for the discover entries, the
 * check-in badge and the category apps. Tests read rows by adapter position through small helpers.
 * They check the text shown, the screens started by taps, and the app-use log kept in the server's
 * State. Some tests edit that State's seed data before the page loads.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.await;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.WorkplaceApi;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class WorkplaceFragmentTest {
    private WorkplaceActivity activity;
    /**
     * The stub server's state for this run, used to read the use log and to edit seed data.
     */
    private State state;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    /** u1 logged in (my apps: Calendar); the fragment is not shown yet. */
    @Before
    public void login() {
        // Only logs in; tests that edit seed data must do so before the activity is built.
        state = TestEnv.startModules("u1").getState();
    }

    /** The workplace page in its host WorkplaceActivity, loaded. */
    private void show() {
        activity = Robolectric.buildActivity(WorkplaceActivity.class).setup().get();
        // Row 1 of the discover list is the check-in entry; its badge text shows in addTv once the
        // check-in status has loaded.
        await("the discover entries and the check-in badge", () -> rv(R.id.discoverRv).getAdapter().getItemCount() > 0
                && row(R.id.discoverRv, 1).findViewById(R.id.addTv).getVisibility() == View.VISIBLE);
        await("the category apps", () -> rv(R.id.appsRv).getAdapter().getItemCount() > 0);
    }

    @Test
    public void entriesBannerAndAppsShow() {
        show();
        // Eight entries in this order; the row positions used by the other tests follow it.
        assertEquals(Arrays.asList("Live", activity.getString(R.string.checkin_title), "Website", "Favorites", "Team",
                activity.getString(R.string.sticker_shop), activity.getString(R.string.location_search), "Mini games"),
                names(R.id.discoverRv));
        ViewPager2 banner = activity.findViewById(R.id.bannerVp);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly one banner page.
        assertEquals(1, banner.getAdapter().getItemCount());
        assertEquals(Arrays.asList("Calendar"), names(R.id.myAppsRv));
        // Office is the first category, so its apps are the ones listed.
        assertEquals(Arrays.asList("Office", "Tools"), texts(R.id.categoryRv, R.id.chipTv));
        assertEquals(Arrays.asList("Calendar", "Notes"), names(R.id.appsRv));
        // Calendar is already in my apps and shows as added; Notes is not and offers add.
        assertEquals(Arrays.asList(activity.getString(R.string.workplace_added), activity.getString(R.string.workplace_add)),
                texts(R.id.appsRv, R.id.addTv));
    }

    @Test
    public void theCheckinEntryCarriesItsBadgeUntilSigned() {
        show();
        // Before signing, the badge shows the pending hint with the amount from the server.
        assertEquals(activity.getString(R.string.checkin_pending_hint) + " ¥0.5", checkinBadge());

        // Signed in the check-in screen; back on the page, a pull refreshes it.
        TestEnv.api("u1", "POST", "checkin/sign", null);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) activity.findViewById(R.id.refreshLayout)).autoRefresh();
        // After one sign-in the badge shows the signed hint with a count of 1 day.
        await("the signed badge", () -> (activity.getString(R.string.checkin_signed_hint) + " · 1"
                + activity.getString(R.string.checkin_days_unit)).equals(checkinBadge()));
    }

    @Test
    public void tappingEntriesOpensTheirScreens() {
        show();
        String[] screens = {"com.chat.uikit.live.LiveListActivity", "com.chat.uikit.checkin.CheckinActivity",
                "com.chat.base.act.WKWebViewActivity", "com.chat.uikit.favorite.FavoriteListActivity",
                "com.chat.uikit.teaminvite.TeamInviteActivity", "com.chat.uikit.sticker.StickerShopActivity",
                "com.chat.uikit.search.remote.GlobalActivity", "com.chat.uikit.workplace.DiscoverPlaceholderActivity"};
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent, so after every tap the next one read is that
        // tap's own.
        for (int i = 0; i < screens.length; i++) {
            row(R.id.discoverRv, i).performClick();
            started.add(shadowOf(activity).getNextStartedActivity());
            assertEquals(screens[i], started.get(i).getComponent().getClassName());
        }
        // The Website entry passes its url to the web view.
        assertEquals("https://www.example.com/", started.get(2).getStringExtra("url"));
        // The last entry has no screen of its own and opens the placeholder, titled with its name.
        assertEquals("Mini games", started.get(7).getStringExtra(DiscoverPlaceholderActivity.EXTRA_TITLE));

        ViewPager2 banner = activity.findViewById(R.id.bannerVp);
        ((RecyclerView) banner.getChildAt(0)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.chat.base.act.WKWebViewActivity", web.getComponent().getClassName());
        assertEquals("https://www.example.com/welcome", web.getStringExtra("url"));

        row(R.id.myAppsRv, 0).performClick();
        // Tapping an app in my apps opens its url in the web view.
        assertEquals("https://www.example.com/calendar", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The use is logged asynchronously, so the test waits for it.
        await("the use log", () -> WorkplaceApi.uses(state, "u1").size() == 1);
        assertEquals("a1", WorkplaceApi.uses(state, "u1").get(0).getString("app_id"));
    }

    @Test
    public void addingAndRemovingAnAppChangesMyApps() {
        show();
        // Tapping the add control on Notes (row 1) adds it to my apps.
        row(R.id.appsRv, 1).findViewById(R.id.addTv).performClick();
        await("Notes in my apps", () -> names(R.id.myAppsRv).equals(Arrays.asList("Calendar", "Notes")));
        assertEquals(activity.getString(R.string.workplace_added), texts(R.id.appsRv, R.id.addTv).get(1));

        // The same control on Calendar, which is already added, removes it.
        row(R.id.appsRv, 0).findViewById(R.id.addTv).performClick();
        await("Calendar out of my apps", () -> names(R.id.myAppsRv).equals(Arrays.asList("Notes")));
        assertEquals(activity.getString(R.string.workplace_add), texts(R.id.appsRv, R.id.addTv).get(0));
    }

    /** A disabled app (status 0) is refused with the page's message: nothing opens, no use is logged. */
    @Test
    public void aDisabledAppDoesNotOpen() {
        show();
        // Category row 1 is Tools.
        row(R.id.categoryRv, 1).performClick();
        await("the Tools apps", () -> names(R.id.appsRv).equals(Arrays.asList("Calculator", "Archive")));

        // Row 1, Archive, is the disabled app.
        row(R.id.appsRv, 1).performClick();

        assertEquals(activity.getString(R.string.workplace_app_disabled), ShadowToast.getTextOfLatestToast());
        // Null: no screen was started for the disabled app.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(R.id.appsRv, 0).performClick();
        assertEquals("https://www.example.com/calc", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // Exactly one use, from Calculator, so the disabled tap logged nothing.
        await("the use log", () -> WorkplaceApi.uses(state, "u1").size() == 1);
    }

    /** The check-in entry goes when the check-in config hides it. */
    @Test
    public void aHiddenCheckinHasNoEntry() {
        // Changed in the seed before the page is built, so the first load already leaves the entry
        // out.
        state.seed().getJSONObject("checkin").getJSONObject("config").put("entry_visible", false);
        activity = Robolectric.buildActivity(WorkplaceActivity.class).setup().get();
        // Seven entries, one fewer than the full eight.
        await("the entries without check-in", () -> names(R.id.discoverRv).size() == 7);
        assertFalse(names(R.id.discoverRv).contains(activity.getString(R.string.checkin_title)));
    }

    // ----- helpers -----

    private String checkinBadge() {
        TextView badge = row(R.id.discoverRv, 1).findViewById(R.id.addTv);
        // Returns null while the badge is hidden.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private RecyclerView rv(int id) {
        return activity.findViewById(id);
    }

    private View row(int rvId, int position) {
        // Fails the test, naming the position, when the row has not been laid out.
        RecyclerView.ViewHolder vh = rv(rvId).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, vh);
        return vh.itemView;
    }

    private List<String> names(int rvId) {
        return texts(rvId, R.id.nameTv);
    }

    private List<String> texts(int rvId, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv(rvId).getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv(rvId).findViewHolderForAdapterPosition(i);
            // A row without a view holder gives null, so a partly laid-out list does not throw
            // here but cannot equal an expected list of names either.
            out.add(vh == null ? null : ((TextView) vh.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }
}
