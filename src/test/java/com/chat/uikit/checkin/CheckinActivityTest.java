/*
 * Runs the check-in screen against the stub server, where each user's seeded history decides the
 * streak. open logs a user in and builds the screen, waiting until the sign button leaves its
 * loading text. Tests then tap the button and check the reward dialog, the calendar and the wallet
 * balance the server reports. apiObject calls the server directly, either to sign behind the
 * screen's back or to read state such as the server's today. position maps a date to its calendar
 * cell and cellMark reads that cell's mark, so assertions can check weekday columns and marks day
 * by day.
 */
package com.chat.uikit.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import testsupport.TestEnv;

/**
 * Every test logs in on its own, because u1, u2 and u3 differ in their seeded sign-in history.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinActivityTest {
    private CheckinActivity activity;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void setUp() {
        // A duration scale of zero makes animators end at once, so views reach their end state
        // without the clock being advanced.
        android.animation.ValueAnimator.setDurationScale(0f);
    }

    /** Seed state again, uid logged in as the program's start leaves it, the check-in screen opened and loaded. */
    private void open(String uid) {
        login(uid);
        show();
    }

    private static void login(String uid) {
        // Starts the program's modules for uid.
        TestEnv.startModules(uid);
        // The device and the server keep one calendar day.
        TestEnv.server().getState().seed().getJSONObject("checkin").getJSONObject("config")
                .put("timezone", java.util.TimeZone.getDefault().getID());
    }

    private void show() {
        activity = Robolectric.buildActivity(CheckinActivity.class).setup().get();
        // The button shows the loading string until the status has loaded, so any other text means
        // the screen has its data.
        await("the sign button", () -> !text(R.id.signBtn).equals(activity.getString(R.string.checkin_loading)));
    }

    @Test
    public void signMarksTodayCountsTheStreakShowsTheRewardAndCreditsTheWallet() {
        open("u1");
        assertEquals(activity.getString(R.string.checkin_sign_now), text(R.id.signBtn));
        // u1 has no sign-ins before this test, so the streak starts at 0.
        assertEquals("0", text(R.id.streakTv));

        activity.findViewById(R.id.signBtn).performClick();

        await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A reward of 50 cents. The balance check below expects 10050, so u1's seeded balance is
        // 10000.
        await("the amount", () -> "¥0.50".equals(((TextView) d.findViewById(R.id.rewardAmountTv)).getText().toString()));
        assertEquals(activity.getString(R.string.checkin_streak_after, 1),
                ((TextView) d.findViewById(R.id.rewardStreakTv)).getText().toString());
        await("streak 1", () -> "1".equals(text(R.id.streakTv)));
        assertEquals(activity.getString(R.string.checkin_signed_today), text(R.id.signBtn));
        assertFalse(activity.findViewById(R.id.signBtn).isEnabled());
        // Today's cell carries the check mark once the sign is done.
        assertEquals("✓", cellMark(today()));
        assertEquals(10050, apiObject("u1", "GET", "wallet/account", null).getLongValue("balance_cents"));
    }

    @Test
    public void signingAgainIsRefusedWithTheServersMessage() {
        open("u1");
        // Signed meanwhile on another device: the screen still offers the sign.
        apiObject("u1", "POST", "checkin/sign", null);

        activity.findViewById(R.id.signBtn).performClick();

        // The screen shows the server's refusal text as a toast.
        await("the refusal", () -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 10050 comes from the sign made through the API alone; the refused tap added nothing.
        assertEquals(10050, apiObject("u1", "GET", "wallet/account", null).getLongValue("balance_cents"));
    }

    @Test
    public void previousMonthAndBackShowEveryDayInItsWeekdayColumn() {
        open("u1");
        LocalDate today = today();
        // The screen opens on the current month, and it cannot page past it.
        assertFalse(activity.findViewById(R.id.nextMonthBtn).isEnabled());

        activity.findViewById(R.id.prevMonthBtn).performClick();
        LocalDate first = today.withDayOfMonth(1).minusMonths(1);
        assertEquals(first.getYear() + "年" + first.getMonthValue() + "月", text(R.id.monthTitleTv));
        await("the previous month", () -> cellMark(first) != null);
        RecyclerView rv = activity.findViewById(R.id.calendarRv);
        // The grid starts on Monday and getValue is 1 for Monday, so a month that begins on a
        // Wednesday has 2 blank cells before day 1.
        int blanks = first.getDayOfWeek().getValue() - 1;
        // Blanks plus days: for example 2 + 30 = 32 cells for a 30-day month starting on a
        // Wednesday.
        assertEquals(blanks + first.lengthOfMonth(), rv.getAdapter().getItemCount());
        for (LocalDate day = first; day.getMonthValue() == first.getMonthValue(); day = day.plusDays(1)) {
            // Day d sits at blanks + d - 1, so each date falls in its own weekday column.
            assertEquals(day.toString(), blanks + day.getDayOfMonth() - 1, position(day));
            assertEquals(day.toString(), "—", cellMark(day));
        }

        activity.findViewById(R.id.nextMonthBtn).performClick();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(R.id.monthTitleTv));
        await("this month", () -> cellMark(today) != null);
        for (LocalDate day = today.withDayOfMonth(1); day.getMonthValue() == today.getMonthValue(); day = day.plusDays(1)) {
            // Earlier days of this month show the missed mark, today the pending mark, and later
            // days no visible mark, which cellMark returns as "".
            String expected = day.isBefore(today) ? "—" : day.equals(today) ? "待签" : "";
            assertEquals(day.toString(), expected, cellMark(day));
        }
    }

    @Test
    public void historyListsTheSignIn() {
        login("u1");
        // The sign is made before the screen is built, so the history loads with one row.
        apiObject("u1", "POST", "checkin/sign", null);
        show();

        RecyclerView rv = activity.findViewById(R.id.historyRv);
        await("a history row", () -> rv.getAdapter().getItemCount() == 1);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(today().toString(), ((TextView) row.findViewById(R.id.historyDateTv)).getText().toString());
        assertEquals("连续 1 天", ((TextView) row.findViewById(R.id.historyStreakTv)).getText().toString());
        // The history row shows the same 50 cents as the dialog, formatted "+¥0.5" instead of
        // "¥0.50".
        assertEquals("+¥0.5", ((TextView) row.findViewById(R.id.historyRewardTv)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.historyEmptyTv).getVisibility());
    }

    /** u2 signed yesterday and the day before: today's sign makes a streak of 3 and grants the 3-day tier. */
    @Test
    public void aContinuedStreakGrantsTheTierReached() {
        open("u2");
        assertEquals("2", text(R.id.streakTv));
        // u2 starts at streak 2, one day short of the 3-day tier.
        assertEquals(activity.getString(R.string.checkin_next_tier_hint, 1, "2"), text(R.id.nextTierTv));

        activity.findViewById(R.id.signBtn).performClick();

        await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView grants = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rewardGrantsTv);
        assertEquals(activity.getString(R.string.checkin_tier_grant_hint, 3, "2"), grants.getText().toString());
        assertEquals(View.VISIBLE, grants.getVisibility());
        await("streak 3", () -> "3".equals(text(R.id.streakTv)));
        assertEquals(activity.getString(R.string.checkin_next_tier_hint, 4, "8"), text(R.id.nextTierTv));
        // 5000 seeded, plus the 50-cent daily reward, plus the 200-cent tier grant whose amount
        // "2" the grant hint shows.
        assertEquals(5000 + 50 + 200, apiObject("u2", "GET", "wallet/account", null).getLongValue("balance_cents"));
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
        // An empty grants text means no tier was reached.
        assertTrue(((TextView) d.findViewById(R.id.rewardGrantsTv)).getText().toString().isEmpty());
        await("streak 1", () -> "1".equals(text(R.id.streakTv)));
        // The total counts all sign-ins: the two earlier ones plus today.
        assertEquals("3", text(R.id.totalDaysTv));
    }

    // ----- helpers -----

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int position(LocalDate day) {
        RecyclerView rv = activity.findViewById(R.id.calendarRv);
        // The adapter is looked up by ISO date string; a negative result means that date is not in
        // the shown month.
        return ((com.chat.uikit.checkin.adapter.CheckinCalendarAdapter) rv.getAdapter()).positionOf(day.toString());
    }

    /** The mark the calendar cell of day shows ("" when hidden), null when the day is not shown. */
    private String cellMark(LocalDate day) {
        int pos = position(day);
        if (pos < 0) return null;
        RecyclerView rv = activity.findViewById(R.id.calendarRv);
        // Null when the cell has not been laid out; cellMark reports that as not shown too.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(pos);
        if (vh == null) return null;
        TextView mark = vh.itemView.findViewById(R.id.markTv);
        return mark.getVisibility() == View.VISIBLE ? mark.getText().toString() : "";
    }

    /** The server's today. */
    private static LocalDate today() {
        // The calendar follows the server's day, so today comes from the server's status rather
        // than the device clock.
        return LocalDate.parse(apiObject("u1", "GET", "checkin/status", null).getString("today"));
    }
}
