/*
 * Covers the read counts and likes that ChatActivity shows in the chat between u1 and u2; u2 acts
 * through the server API or ImHub. Before each test, reflection clears the shared
 * FlagshipReadCache and the chat listeners left by earlier tests, and then u1's session and IM
 * link start. A message's menu is reached in four steps: position() locates its row, the bubble is
 * long-pressed, the popup item with the matching title is found, and its listener is invoked.
 * Every row helper reads the chat field, which always holds the most recently opened ChatActivity.
 */
package com.chat.uikit.flagship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.await;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.flagship.FlagshipReadCache;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.uikit.R;
import com.chat.uikit.chat.ChatActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.manager.MsgManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import stubserver.ImHub;
import testsupport.TestEnv;

/**
 * Read receipts and likes in Alice's (u1) chat with Bob (u2): Alice on this device, Bob through
 * the server (his messages and reads).
 */
@RunWith(RobolectricTestRunner.class)
public class FlagshipTest {
    private ChatActivity chat;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() throws ReflectiveOperationException {
        // Clearing runs before the session starts, so nothing cached earlier meets this test's
        // messages.
        forgetCounts();
        TestEnv.startSession("u1");
        // Both tests send or receive over the IM link right away, so the link must be up first.
        TestEnv.awaitImLink();
    }

    /**
     * Empties the process-wide read/like cache: the stand-in server numbers messages again from
     * its seed in each test, so counts an earlier test cached would stand for this test's messages.
     */
    private static void forgetCounts() throws ReflectiveOperationException {
        for (String name : new String[]{"readCounts", "likeCounts", "likedIds"}) {
            Field f = FlagshipReadCache.class.getDeclaredField(name);
            f.setAccessible(true);
            Object held = f.get(FlagshipReadCache.getInstance());
            // Each field is either a map or another collection, and each is emptied in place, so
            // the cache keeps its own instances.
            if (held instanceof Map) ((Map<?, ?>) held).clear();
            else ((Collection<?>) held).clear();
        }
        // Chats that earlier tests left open would still report this test's messages read and
        // fetch their counts, which could land after a like.
        Field listeners = MsgManager.class.getDeclaredField("newMsgListeners");
        listeners.setAccessible(true);
        ((Map<?, ?>) listeners.get(WKIM.getInstance().getMsgManager())).keySet()
                .removeIf(key -> key.toString().startsWith("chat_activity_"));
    }

    private ChatActivity openChatWithBob() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("channelId", "u2");
        intent.putExtra("channelType", (byte) 1);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        return chat;
    }

    @Test
    public void readMessageShowsItsReadCountAndTheReader() {
        openChatWithBob();
        ((EditText) chat.findViewById(R.id.editText)).setText("Lunch at noon?");
        chat.findViewById(R.id.sendTv).performClick();
        // The server id exists only after the send is acknowledged, so the test polls sentId.
        await("the message to be sent", () -> sentId() != null);
        String id = sentId();
        // u2 marks the message read in its own view of the channel, which is named after u1.
        TestEnv.api("u2", "POST", "flagship/read", TestEnv.json("channel_id", "u1", "channel_type", 1, "message_ids", List.of(id)));

        // A freshly built chat loads its rows, read count included.
        openChatWithBob();
        // While the message has no row, timeText returns "", so the await keeps polling until the
        // count text appears.
        await("the read count on Alice's message", () -> timeText(position(id)).endsWith("1人已读"));
        clickMenuItem(position(id), chat.getString(R.string.flagship_read_detail));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertNotNull(next);
        ReadDetailActivity detail = Robolectric.buildActivity(ReadDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        // Three rows are expected: the readers header, the single reader, and the unread header
        // with nobody under it.
        await("the readers", () -> list.getAdapter().getItemCount() == 3);
        assertEquals("已读（1）", rowText(list, 0));
        assertEquals("Bob", rowText(list, 1));
        assertEquals("未读（0）", rowText(list, 2));
    }

    @Test
    public void likingAMessageCountsAndListsTheLiker() {
        JSONObject msg = new JSONObject();
        msg.put("type", 1);
        msg.put("content", "Look at this sunset");
        String id = ImHub.sendMessage("u2", "u1", 1, msg).getString("message_id");
        openChatWithBob();
        // The like item's title carries the count, so the test waits until this id's like count is
        // cached before long-pressing.
        await("Bob's message read and its likes counted", () -> position(id) >= 0
                && FlagshipReadCache.getInstance().hasLikeCount(id));

        // The title to match comes from the same format string with count 0; after the like, the
        // item reads as unlike with count 1.
        clickMenuItem(position(id), chat.getString(R.string.flagship_like_with_count, 0));
        await("the like", () -> chat.getString(R.string.flagship_liked_with_count, 1).equals(ShadowToast.getTextOfLatestToast()));
        // Checked from u2's side, where the channel is named after u1, the liker list holds u1
        // with its nickname.
        JSONArray likers = (JSONArray) TestEnv.api("u2", "GET", "flagship/like/users?channel_type=1&channel_id=u1&message_id=" + id, null);
        assertEquals(1, likers.size());
        assertEquals("u1", likers.getJSONObject(0).getString("uid"));
        assertEquals("Alice", likers.getJSONObject(0).getString("nickname"));

        clickMenuItem(position(id), chat.getString(R.string.flagship_unlike_with_count, 1));
        await("the like taken back", () -> chat.getString(R.string.flagship_unliked_with_count, 0).equals(ShadowToast.getTextOfLatestToast()));
        // Once the like is taken back, the raw response is an empty JSON array.
        assertEquals("[]", TestEnv.apiText("u2", "GET", "flagship/like/users?channel_type=1&channel_id=u1&message_id=" + id, null));
    }

    /** Server id of the message Alice sent to Bob, null until acknowledged. */
    private static String sentId() {
        // Scans up to 100 stored messages of the chat with u2 and returns the first one from u1
        // that has a non-empty server id.
        for (WKMsg m : WKIM.getInstance().getMsgManager().getMessages("u2", (byte) 1, 0, 100)) {
            if ("u1".equals(m.fromUID) && m.messageID != null && !m.messageID.isEmpty()) return m.messageID;
        }
        return null;
    }

    /**
     * Returns the adapter index of the message, or -1 while it has no row.
     */
    private int position(String messageId) {
        List<WKUIChatMsgItemEntity> data = ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (messageId.equals(data.get(i).wkMsg.messageID)) return i;
        }
        return -1;
    }

    private View row(int pos) {
        return TestEnv.row(chat.findViewById(R.id.recyclerView), pos);
    }

    private String timeText(int pos) {
        // A negative position gives "", which lets awaits on the text keep waiting instead of
        // failing.
        return pos < 0 ? "" : ((TextView) row(pos).findViewById(com.chat.base.R.id.chatTimeTv)).getText().toString();
    }

    /** Long-presses the message's bubble and picks the menu item with this text. */
    private void clickMenuItem(int pos, String text) {
        // The bubble is the first child of the row's view layout. The assert requires the long
        // press to be handled.
        ViewGroup viewLayout = row(pos).findViewById(com.chat.base.R.id.chatViewLayout);
        assertTrue(viewLayout.getChildAt(0).performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (text.contentEquals(item.getTitle())) {
                // The shadow's listener is called directly with the matched item, with no tap on
                // the popup.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // Reached when no title matches exactly, for instance when the count inside a title
        // differs.
        fail("no menu item " + text);
    }

    private static String rowText(RecyclerView list, int pos) {
        // Read-detail rows show their text in android.R.id.text1.
        return ((TextView) TestEnv.row(list, pos).findViewById(android.R.id.text1)).getText().toString();
    }
}
