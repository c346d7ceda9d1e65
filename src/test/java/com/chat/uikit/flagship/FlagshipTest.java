package com.chat.uikit.flagship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.flagship.FlagshipReadCache;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.uikit.R;
import com.chat.uikit.chat.ChatActivity;
import com.fenrovio.app.FenrovioApplication;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ImHub;
import stubserver.StubServer;
import testsupport.TestEnv;

/**
 * Read receipts and likes in Alice's (u1) chat with Bob (u2): Alice on this device, Bob through
 * the server (his messages and reads).
 */
@RunWith(RobolectricTestRunner.class)
public class FlagshipTest {
    private StubServer server;
    private ChatActivity chat;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() {
        server = TestEnv.login("u1");
        FenrovioApplication.startSession(RuntimeEnvironment.getApplication());
        await("Alice's IM link", () -> ImHub.sendCmd("u1", "link_check", null) > 0);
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
        await("the message to be sent", () -> sentId() != null);
        String id = sentId();
        api("u2", "POST", "flagship/read", "channel_id", "u1", "channel_type", 1, "message_ids", List.of(id));

        openChatWithBob();
        await("the read count on Alice's message", () -> timeText(position(id)).endsWith("1人已读"));
        clickMenuItem(position(id), chat.getString(R.string.flagship_read_detail));
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertNotNull(next);
        ReadDetailActivity detail = Robolectric.buildActivity(ReadDetailActivity.class, next).setup().get();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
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
        await("Bob's message read and its likes counted", () -> position(id) >= 0
                && FlagshipReadCache.getInstance().hasLikeCount(id));

        clickMenuItem(position(id), chat.getString(R.string.flagship_like_with_count, 0));
        await("the like", () -> chat.getString(R.string.flagship_liked_with_count, 1).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray likers = JSON.parseArray(api("u2", "GET", "flagship/like/users?channel_type=1&channel_id=u1&message_id=" + id));
        assertEquals(1, likers.size());
        assertEquals("u1", likers.getJSONObject(0).getString("uid"));
        assertEquals("Alice", likers.getJSONObject(0).getString("nickname"));

        clickMenuItem(position(id), chat.getString(R.string.flagship_unlike_with_count, 1));
        await("the like taken back", () -> chat.getString(R.string.flagship_unliked_with_count, 0).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[]", api("u2", "GET", "flagship/like/users?channel_type=1&channel_id=u1&message_id=" + id));
    }

    /** Server id of the message Alice sent to Bob, null until acknowledged. */
    private static String sentId() {
        for (WKMsg m : WKIM.getInstance().getMsgManager().getMessages("u2", (byte) 1, 0, 100)) {
            if ("u1".equals(m.fromUID) && m.messageID != null && !m.messageID.isEmpty()) return m.messageID;
        }
        return null;
    }

    private int position(String messageId) {
        List<WKUIChatMsgItemEntity> data = ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView)).getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (messageId.equals(data.get(i).wkMsg.messageID)) return i;
        }
        return -1;
    }

    private View row(int pos) {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        if (holder == null) fail("no row at " + pos);
        return holder.itemView;
    }

    private String timeText(int pos) {
        return pos < 0 ? "" : ((TextView) row(pos).findViewById(com.chat.base.R.id.chatTimeTv)).getText().toString();
    }

    /** Long-presses the message's bubble and picks the menu item with this text. */
    private void clickMenuItem(int pos, String text) {
        ViewGroup viewLayout = row(pos).findViewById(com.chat.base.R.id.chatViewLayout);
        assertTrue(viewLayout.getChildAt(0).performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (text.contentEquals(item.getTitle())) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        fail("no menu item " + text);
    }

    private static String rowText(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return ((TextView) list.findViewHolderForAdapterPosition(pos).itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    /** The server's answer to a call made as uid (what that user's app sends). */
    private String api(String uid, String method, String path, Object... kv) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("token", server.getState().user(uid).getString("token"));
            if (kv.length > 0) {
                JSONObject body = new JSONObject();
                for (int i = 0; i < kv.length; i += 2) body.put((String) kv[i], kv[i + 1]);
                c.setDoOutput(true);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(method + " " + path, 200, c.getResponseCode());
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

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
}
