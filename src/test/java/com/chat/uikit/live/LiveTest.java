/*
 * Robolectric tests of the live list and live room screens against the stub server that TestEnv
 * starts, always acting on screen as u1. Each test drives an activity through the main looper and
 * reads its views, then checks the server's own state through call, which sends an HTTP request
 * with any seeded user's token as if from a second device. await, heartbeat and the sleep loops
 * mix looper time with short real waits. Looper time fires the screens' timers and posted
 * callbacks, and the real waits let network answers arrive. rows forces a layout pass so
 * RecyclerView holders exist before chat, row and text read them.
 */
package com.chat.uikit.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.live.entity.LiveMessage;
import com.chat.uikit.live.service.LiveModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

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

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.TestEnv;

/**
 * Live rooms as seeded: room 1 "Guitar by the window" by Bob (u2) and room 2 by Carol (u3) are
 * live, room 3 by Dave (u4) has ended; a reward of ¥0.20 for each minute watched, one heartbeat
 * every 30 s. Alice (u1, balance ¥100) watches.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
    @BeforeClass
    public static void server() {
        // Makes sure the stub server exists before any test; call and the screens both reach it
        // through the same TestEnv.server().
        TestEnv.server();
    }

    @Before
    public void setUp() {
        // Pins the animator duration scale at 1, the normal speed, before each test.
        android.animation.ValueAnimator.setDurationScale(1f);
        // Every screen built below therefore acts as u1, while call can still act as any seeded
        // uid.
        TestEnv.login("u1");
    }

    @Test
    public void theListShowsTheSeededRoomsAndRefreshes() {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class)).setup().get();
        // The row indexes below rely on the server's order: row 0 is room 1 and row 2 is the ended
        // room 3.
        await("the rooms", () -> rows(list, R.id.recyclerView).size() == 3);
        View first = row(list, R.id.recyclerView, 0);
        assertEquals("Bob", text(first, R.id.hostTv));
        assertEquals("Guitar by the window", text(first, R.id.titleTv));
        // Online is 0 because nobody has joined room 1 yet, and the visit count is the seeded one.
        assertEquals("正在直播 · 在线 0 人 · 累计访问 25 次", text(first, R.id.statusTv));
        assertEquals("已结束 · 在线 0 人 · 累计访问 60 次", text(row(list, R.id.recyclerView, 2), R.id.statusTv));

        // Bob ends his live and Carol enters it; a pull on the list shows both.
        call("u3", "POST", "live/rooms/2/join", null);
        call("u2", "POST", "live/rooms/1/end", null);
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();

        // Row 0 is still room 1, now ended, and row 1 (room 2) counts the one viewer u3. await
        // keeps idling the looper so the refresh's answer gets bound.
        await("the refreshed rows", () -> text(row(list, R.id.recyclerView, 0), R.id.statusTv).startsWith("已结束")
                && "1 人在线".equals(text(row(list, R.id.recyclerView, 1), R.id.onlineTv)));
        // An ended room's row hides its live badge entirely, GONE rather than INVISIBLE.
        assertEquals(View.GONE, row(list, R.id.recyclerView, 0).findViewById(R.id.liveBadgeTv).getVisibility());
    }

    @Test
    public void aRoomOpensWithItsHostTitleAndCounts() {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveListActivity.class)).setup().get();
        await("the rooms", () -> rows(list, R.id.recyclerView).size() == 3);
        // u3 joins first, so the room shows two online once u1 joins by opening it.
        call("u3", "POST", "live/rooms/1/join", null);

        row(list, R.id.recyclerView, 0).performClick();
        // Robolectric records the start but does not launch it, so the room is built from the
        // recorded intent, which carries the room id extra.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, started).setup().get();

        // The online count shows only after u1's own join has been answered.
        await("the joined room", () -> "2 人在线".equals(text(room, R.id.onlineTv)));
        assertEquals("Bob", text(room, R.id.hostNameTv));
        // The avatar text is the first letter of the host's name.
        assertEquals("B", text(room, R.id.hostAvatarTv));
        assertEquals("Guitar by the window", text(room, R.id.titleTv));
        assertEquals("公告：Song requests in the chat", text(room, R.id.announcementTv));
        // At zero watched seconds the progress line offers the first ¥0.2 after one more minute.
        assertEquals("已看 0 分钟 · 再看 1 分钟得 ¥0.2", text(room, R.id.rewardProgressTv));
        JSONObject server = call("u1", "GET", "live/rooms/1", null);
        // 27 is the 25 visits the list showed plus one for u3's join and one for u1's.
        assertEquals(27, server.getIntValue("visit_count"));
        assertEquals(2, server.getIntValue("online_count"));
    }

    /**
     * The send's own poll and the 3 s poll both go out with the same cursor before either answer
     * is back; the message still shows once. The host's line carries the host badge.
     */
    @Test
    public void aChatMessageSentAppearsOnceInTheRoom() {
        // openRoom returns only after the welcome line shows, that is, after u1 has joined.
        LiveRoomActivity room = openRoom(1);
        // The host joins and posts from another device, so the screen learns of the line only by
        // polling.
        call("u2", "POST", "live/rooms/1/join", null);
        call("u2", "POST", "live/rooms/1/messages", "{\"content\":\"Welcome all\"}");
        await("the host's line", () -> chat(room).contains("[主播] Bob: Welcome all"));

        ((EditText) room.findViewById(R.id.inputEt)).setText("  Play Wonderwall!  ");
        room.findViewById(R.id.sendBtn).performClick();
        // The input is cleared right after the click, before the send is answered.
        assertEquals("", text(room, R.id.inputEt));
        // Waits in wall-clock time only, without idling the looper, until the server stores the
        // second message (up to 250 rounds of 20 ms).
        for (int i = 0; i < 250 && call("u1", "GET", "live/rooms/1/messages?since_id=0", null).getJSONArray("list").size() < 2; i++) {
            sleep();
        }
        sleep();
        // Advancing the looper 3 s fires the periodic poll while the send's own poll is still
        // unhandled, which is the race in the method's comment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        await("the sent line", () -> chat(room).contains("Alice: Play Wonderwall!"));
        // Ten more seconds of looper time with real waits, enough for several more polls, so a
        // duplicated line would show in the counts below.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            sleep();
        }
        // The surrounding spaces typed in the input are gone, so the content is trimmed before it
        // is shown.
        assertEquals(1, Collections.frequency(chat(room), "Alice: Play Wonderwall!"));
        assertEquals(1, Collections.frequency(chat(room), "[主播] Bob: Welcome all"));
        // The system welcome line stays the first chat row.
        assertEquals("欢迎来到直播间，请文明发言", chat(room).get(0));
    }

    @Test
    public void aLikeRaisesTheCount() {
        LiveRoomActivity room = openRoom(1);

        room.findViewById(R.id.likeBtn).performClick();
        room.findViewById(R.id.likeBtn).performClick();

        // The check polls the server, not the screen; 42 counts both clicks on top of room 1's
        // seeded likes, so neither click may be lost.
        await("two likes", () -> call("u1", "GET", "live/rooms/1", null).getIntValue("like_count") == 42);
    }

    @Test
    public void afterTheWatchThresholdTheRewardShowsAndTheWalletIsCredited() {
        LiveRoomActivity room = openRoom(1);
        // Collects the text of each view added to the danmaku layer. The listener is set before
        // any heartbeat so the reward line is caught even if its view is removed later.
        List<String> danmaku = new ArrayList<>();
        ((ViewGroup) room.findViewById(R.id.rewardDanmakuLayer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                danmaku.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // One 30 s period: the server records 30 watched seconds, under the one-minute threshold,
        // so the progress line and the balance stay as they were.
        heartbeat();
        await("half a minute", () -> "已看 0 分钟 · 再看 1 分钟得 ¥0.2".equals(text(room, R.id.rewardProgressTv))
                && call("u1", "GET", "live/rooms/1", null).getJSONObject("reward_progress").getIntValue("watched_seconds") == 30);
        // 10000 cents is the seeded ¥100 balance.
        assertEquals(10000, call("u1", "GET", "wallet/account", null).getLongValue("balance_cents"));
        // The second period brings the total to 60 s, exactly one minute, which crosses the
        // threshold.
        heartbeat();

        await("the reward dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows 20 cents as ¥0.2 with the trailing zero dropped, while the danmaku
        // below writes ¥0.20.
        assertEquals("恭喜你达到 1 分钟，奖励 ¥0.2 已到账", shadowOf(d).getMessage().toString());
        // The progress line now counts one minute and points at the next reward.
        assertEquals("已看 1 分钟 · 再看 1 分钟得 ¥0.2", text(room, R.id.rewardProgressTv));
        // 10000 + 20 = 10020 cents: ¥0.20 for the one minute watched.
        assertEquals(10020, call("u1", "GET", "wallet/account", null).getLongValue("balance_cents"));
        // The reward line runs over the video as a danmaku, not in the chat.
        await("the reward danmaku", () -> !danmaku.isEmpty());
        assertEquals(Collections.singletonList("Alice 观看 1 分钟，获得 ¥0.20"), danmaku);
        // All chat lines joined together must not contain the reward wording, so the reward goes
        // only to the danmaku.
        assertFalse(String.join("|", chat(room)).contains("获得"));
    }

    @Test
    public void leavingTheRoomEndsTheHeartbeats() {
        // The controller is kept so the test can drive the lifecycle past setup.
        ActivityController<LiveRoomActivity> c = Robolectric.buildActivity(LiveRoomActivity.class, roomIntent(1)).setup();
        await("the joined room", () -> "1 人在线".equals(text(c.get(), R.id.onlineTv)));
        heartbeat();
        // watched reads the server's recorded seconds, so 30 means the heartbeat reached the
        // server.
        await("one heartbeat", () -> watched(1) == 30);

        c.pause().stop().destroy();

        // Destroying the screen must leave the room on the server.
        await("the leave", () -> call("u1", "GET", "live/rooms/1", null).getIntValue("online_count") == 0);
        // Four more periods (120 s of looper time) after destroy; watched time staying at 30 shows
        // the heartbeat timer died with the screen.
        for (int i = 0; i < 4; i++) heartbeat();
        sleep();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, watched(1));
        assertEquals(0, call("u1", "GET", "live/rooms/1", null).getIntValue("online_count"));
    }

    /** Closed before the room has loaded: the late answer joins nothing. */
    @Test
    public void closingBeforeTheRoomLoadsLeavesNoOneInIt() {
        // Only create runs, so the room's first network answer is still outstanding when the
        // screen is destroyed.
        Robolectric.buildActivity(LiveRoomActivity.class, roomIntent(1)).create().destroy();
        // 50 rounds of real waits and looper idling give the late answer time to arrive and be
        // handled.
        for (int i = 0; i < 50; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Zero online shows the late answer did not join u1.
        assertEquals(0, call("u1", "GET", "live/rooms/1", null).getIntValue("online_count"));
    }

    /** An ended room has no stream and refuses the join: the page says so and closes. */
    @Test
    public void anEndedRoomClosesWithTheServersMessage() {
        // Room 3 is the seeded ended room.
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, roomIntent(3)).setup().get();

        await("the close", room::isFinishing);
        assertEquals("直播未开始或已结束", ShadowToast.getTextOfLatestToast());
        // Visits stay at the seeded 60, so a refused join counts no visit.
        assertEquals(60, call("u1", "GET", "live/rooms/3", null).getIntValue("visit_count"));
    }

    @Test
    public void formatYuanDropsTrailingZerosAndKeepsTheSign() {
        // formatYuan takes cents: 1200 gives "12", 1250 gives "12.5", 1205 gives "12.05", and -5
        // gives "-0.05" with the sign kept.
        assertEquals("0", LiveRoomActivity.formatYuan(0));
        assertEquals("12", LiveRoomActivity.formatYuan(1200));
        assertEquals("12.5", LiveRoomActivity.formatYuan(1250));
        assertEquals("12.05", LiveRoomActivity.formatYuan(1205));
        assertEquals("0.01", LiveRoomActivity.formatYuan(1));
        assertEquals("-0.05", LiveRoomActivity.formatYuan(-5));
    }

    @Test
    public void messageFlagsAreTrueOnlyForOne() {
        // is_host is 2, so it parses false, and the absent is_system is false; only a value of
        // exactly 1 sets a flag.
        LiveMessage m = LiveModel.parseMessage(JSON.parseObject(
                "{\"id\":7,\"uid\":\"u2\",\"user_name\":\"Bob\",\"content\":\"hi\",\"is_host\":2,\"is_manager\":1,\"is_reward\":1}"));
        assertFalse(m.isHost);
        assertTrue(m.isManager);
        assertTrue(m.isReward);
        assertFalse(m.isSystem);
        assertEquals(7, m.id);
    }

    // ----- helpers -----

    private static Intent roomIntent(long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class);
        // The same extra key the list screen puts on the intent it starts.
        i.putExtra(LiveListActivity.EXTRA_ROOM_ID, id);
        return i;
    }

    /** The room opened from its extra, joined (the welcome line shown). */
    private static LiveRoomActivity openRoom(long id) {
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, roomIntent(id)).setup().get();
        // The chat turns non-empty when the welcome system line appears after the join.
        await("the joined room", () -> !chat(room).isEmpty());
        return room;
    }

    /** Runs the main looper over one heartbeat period of the screen (30 s). */
    private static void heartbeat() {
        // Only main-looper time moves; a heartbeat's request still needs real time, which callers
        // get from await or sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    }

    private static long watched(long roomId) {
        return call("u1", "GET", "live/rooms/" + roomId, null).getJSONObject("reward_progress").getLongValue("watched_seconds");
    }

    /** The chat lines as shown: a system line's text, else "name: content". */
    private static List<String> chat(LiveRoomActivity room) {
        List<String> out = new ArrayList<>();
        for (View v : rows(room, R.id.chatRv)) {
            // System rows show systemTv; other rows are read as name and content.
            TextView system = v.findViewById(R.id.systemTv);
            out.add(system.getVisibility() == View.VISIBLE ? system.getText().toString()
                    : text(v, R.id.nameTv) + ": " + text(v, R.id.contentTv));
        }
        return out;
    }

    /** The bound rows of a list, after a layout pass. */
    private static List<View> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // At 1080 by 8000 px every row of these short lists gets laid out and bound. A position
        // that was not laid out returns a null holder and is skipped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh != null) out.add(vh.itemView);
        }
        return out;
    }

    private static View row(Activity a, int listId, int position) {
        // An out-of-range position throws from get and fails the test.
        View v = rows(a, listId).get(position);
        assertNotNull(v);
        return v;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void sleep() {
        try {
            // A short real wait that lets background threads, such as network answers, make
            // progress.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the main looper until cond holds, at most 5 s. */
    private static void await(String what, BooleanSupplier cond) {
        // Each round idles 20 ms of looper time, checks the condition, then waits 20 ms in real
        // time. After 250 rounds, about 5 s of looper time, the test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            sleep();
        }
        fail("timed out waiting for " + what);
    }

    /** The server's answer to a call made as uid from another device. */
    private static JSONObject call(String uid, String method, String path, String body) {
        try {
            // The path is relative to the stub server's base URL, for example "live/rooms/1".
            HttpURLConnection c = (HttpURLConnection) new URL(TestEnv.server().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            // Uses the token the server state holds for uid, so the request acts as that user
            // whatever the screens are logged in as.
            c.setRequestProperty("token", TestEnv.server().getState().user(uid).getString("token"));
            if (body != null) {
                // Output is enabled only when there is a body, so GETs go out without one.
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = c.getResponseCode();
            // Codes of 400 and above come from the error stream. Both kinds of answer are parsed
            // as JSON so a failure message carries the server's reply.
            try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                JSONObject o = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (code >= 400) fail(method + " " + path + " -> " + code + " " + o);
                return o;
            }
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError so the test fails instead of needing a
            // throws clause.
            throw new AssertionError(e);
        }
    }
}
