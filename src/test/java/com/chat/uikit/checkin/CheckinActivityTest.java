package com.chat.uikit.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.WKBaseApplication;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {
    private CheckinActivity activity;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void setUp() {
        android.animation.ValueAnimator.setDurationScale(0f);
    }

    /** Seed state again, uid logged in as the program's start leaves it, the check-in screen opened and loaded. */
    private void open(String uid) {
        login(uid);
        show();
    }

    private static void login(String uid) {
        TestEnv.login(uid);
        // The device and the server keep one calendar day.
        TestEnv.server().getState().seed().getJSONObject("checkin").getJSONObject("config")
                .put("timezone", java.util.TimeZone.getDefault().getID());
        Application app = RuntimeEnvironment.getApplication();
        WKBaseApplication.getInstance().init(app);
        WKUIKitApplication.getInstance().init(app);
    }

    private void show() {
        activity = Robolectric.buildActivity(CheckinActivity.class).setup().get();
        await("the sign button", () -> !text(R.id.signBtn).equals(activity.getString(R.string.checkin_loading)));
    }

    @Test
    public void signMarksTodayCountsTheStreakShowsTheRewardAndCreditsTheWallet() {
        open("u1");
        assertEquals(activity.getString(R.string.checkin_sign_now), text(R.id.signBtn));
        assertEquals("0", text(R.id.streakTv));

        activity.findViewById(R.id.signBtn).performClick();

        await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        await("the amount", () -> "¥0.50".equals(((TextView) d.findViewById(R.id.rewardAmountTv)).getText().toString()));
        assertEquals(activity.getString(R.string.checkin_streak_after, 1),
                ((TextView) d.findViewById(R.id.rewardStreakTv)).getText().toString());
        await("streak 1", () -> "1".equals(text(R.id.streakTv)));
        assertEquals(activity.getString(R.string.checkin_signed_today), text(R.id.signBtn));
        assertFalse(activity.findViewById(R.id.signBtn).isEnabled());
        assertEquals("✓", cellMark(today()));
        assertEquals(10050, api("u1", "GET", "wallet/account").getLongValue("balance_cents"));
    }

    @Test
    public void signingAgainIsRefusedWithTheServersMessage() {
        open("u1");
        // Signed meanwhile on another device: the screen still offers the sign.
        api("u1", "POST", "checkin/sign");

        activity.findViewById(R.id.signBtn).performClick();

        await("the refusal", () -> "Already signed in today".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(10050, api("u1", "GET", "wallet/account").getLongValue("balance_cents"));
    }

    @Test
    public void previousMonthAndBackShowEveryDayInItsWeekdayColumn() {
        open("u1");
        LocalDate today = today();
        assertFalse(activity.findViewById(R.id.nextMonthBtn).isEnabled());

        activity.findViewById(R.id.prevMonthBtn).performClick();
        LocalDate first = today.withDayOfMonth(1).minusMonths(1);
        assertEquals(first.getYear() + "年" + first.getMonthValue() + "月", text(R.id.monthTitleTv));
        await("the previous month", () -> cellMark(first) != null);
        RecyclerView rv = activity.findViewById(R.id.calendarRv);
        int blanks = first.getDayOfWeek().getValue() - 1;
        assertEquals(blanks + first.lengthOfMonth(), rv.getAdapter().getItemCount());
        for (LocalDate day = first; day.getMonthValue() == first.getMonthValue(); day = day.plusDays(1)) {
            assertEquals(day.toString(), blanks + day.getDayOfMonth() - 1, position(day));
            assertEquals(day.toString(), "—", cellMark(day));
        }

        activity.findViewById(R.id.nextMonthBtn).performClick();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(R.id.monthTitleTv));
        await("this month", () -> cellMark(today) != null);
        for (LocalDate day = today.withDayOfMonth(1); day.getMonthValue() == today.getMonthValue(); day = day.plusDays(1)) {
            String expected = day.isBefore(today) ? "—" : day.equals(today) ? "待签" : "";
            assertEquals(day.toString(), expected, cellMark(day));
        }
    }

    @Test
    public void historyListsTheSignIn() {
        login("u1");
        api("u1", "POST", "checkin/sign");
        show();

        RecyclerView rv = activity.findViewById(R.id.historyRv);
        await("a history row", () -> rv.getAdapter().getItemCount() == 1);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(today().toString(), ((TextView) row.findViewById(R.id.historyDateTv)).getText().toString());
        assertEquals("连续 1 天", ((TextView) row.findViewById(R.id.historyStreakTv)).getText().toString());
        assertEquals("+¥0.5", ((TextView) row.findViewById(R.id.historyRewardTv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.historyEmptyTv).getVisibility());
    }

    /** u2 signed yesterday and the day before: today's sign makes a streak of 3 and grants the 3-day tier. */
    @Test
    public void aContinuedStreakGrantsTheTierReached() {
        open("u2");
        assertEquals("2", text(R.id.streakTv));
        assertEquals(activity.getString(R.string.checkin_next_tier_hint, 1, "2"), text(R.id.nextTierTv));

        activity.findViewById(R.id.signBtn).performClick();

        await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView grants = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rewardGrantsTv);
        assertEquals(activity.getString(R.string.checkin_tier_grant_hint, 3, "2"), grants.getText().toString());
        assertEquals(View.VISIBLE, grants.getVisibility());
        await("streak 3", () -> "3".equals(text(R.id.streakTv)));
        assertEquals(activity.getString(R.string.checkin_next_tier_hint, 4, "8"), text(R.id.nextTierTv));
        assertEquals(5000 + 50 + 200, api("u2", "GET", "wallet/account").getLongValue("balance_cents"));
    }

    /** u3 signed 2 and 3 days ago, not yesterday: the streak is broken and starts again at 1, with no grant. */
    @Test
    public void aBrokenStreakStartsAgainAtOne() {
        open("u3");
        assertEquals("0", text(R.id.streakTv));

        activity.findViewById(R.id.signBtn).performClick();

        await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.checkin_streak_after, 1),
                ((TextView) d.findViewById(R.id.rewardStreakTv)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.rewardGrantsTv)).getText().toString().isEmpty());
        await("streak 1", () -> "1".equals(text(R.id.streakTv)));
        assertEquals("3", text(R.id.totalDaysTv));
    }

    // ----- helpers -----

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int position(LocalDate day) {
        RecyclerView rv = activity.findViewById(R.id.calendarRv);
        return ((com.chat.uikit.checkin.adapter.CheckinCalendarAdapter) rv.getAdapter()).positionOf(day.toString());
    }

    /** The mark the calendar cell of day shows ("" when hidden), null when the day is not shown. */
    private String cellMark(LocalDate day) {
        int pos = position(day);
        if (pos < 0) return null;
        RecyclerView rv = activity.findViewById(R.id.calendarRv);
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        if (vh == null) return null;
        TextView mark = vh.itemView.findViewById(R.id.markTv);
        return mark.getVisibility() == View.VISIBLE ? mark.getText().toString() : "";
    }

    /** The server's today. */
    private static LocalDate today() {
        return LocalDate.parse(api("u1", "GET", "checkin/status").getString("today"));
    }

    /** Runs the main looper (and the animation clock) until cond holds, at most 5 s. */
    private static void await(String what, BooleanSupplier cond) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The server's answer to a call made as uid from another device. */
    private static JSONObject api(String uid, String method, String path) {
        try {
            StubServer s = TestEnv.server();
            HttpURLConnection c = (HttpURLConnection) new URL(s.getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", s.getState().user(uid).getString("token"));
            int code = c.getResponseCode();
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                JSONObject o = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (code >= 400) fail(method + " " + path + " -> " + code + " " + o);
                return o;
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
