/*
 * Exercises the chat screen against the stub server. Other users' messages are injected through
 * ImHub, the test waits until the IM SDK's message manager has stored them, and only then is
 * ChatActivity built with the channel id and type as intent extras. position finds a row by
 * message type by scanning the adapter's data, and text reads one view of that row. The tests
 * cover per-type rendering in the one-to-one chat with u4, sending typed text until the server
 * acks it, group sender names, and two same-named files that keep separate download states.
 */
package com.chat.uikit.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testsupport.TestEnv.await;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.msg.ChatAdapter;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.uikit.R;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.ImHub;
import stubserver.State;
import testsupport.TestEnv;

/**
 * Alice (u1) opens the chat with Dave (u4), who is not her friend: every card, tip and media
 * message is drawn by its own provider, the friend-request row shows, and a message Dave sends
 * while the chat is open appears. In the group chat the group's and the senders' names show.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private ChatActivity activity;
    /**
     * Set by each test once the screen is built; position, text and sender read from it.
     */
    private RecyclerView list;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        TestEnv.startSession("u1");
    }

    private static void fromDave(Object... keyValues) {
        // Sent from u4 to u1 in channel type 1, the same channel that stored() counts.
        ImHub.sendMessage("u4", "u1", 1, TestEnv.json(keyValues));
    }

    private static int stored() {
        // Counts the locally stored messages of the one-to-one channel with u4. Tests wait on this
        // count before opening the screen, so the rows already sit in storage.
        return WKIM.getInstance().getMsgManager().getMessages("u4", (byte) 1, 0, 100).size();
    }

    @Test
    public void eachMessageIsDrawnByItsProviderAndAnArrivingOneAppears() {
        // amount_cents 1250 is expected to render as ¥12.50.
        fromDave("type", 2001, "order_no", "T1", "from_uid", "u4", "from_name", "Dave", "to_uid", "u1",
                "amount_cents", 1250, "note", "lunch", "status", "pending");
        fromDave("type", 2002, "packet_id", "P1", "greeting", "Happy new year", "sender_uid", "u4",
                "sender_name", "Dave", "count", 1, "status", "active");
        // Sender u1 and confirmer u4, so the tip takes the wording for the other side confirming,
        // with amount 3.00.
        fromDave("type", 2004, "order_no", "T0", "amount_yuan", "3.00", "sender_uid", "u1", "sender_name", "Alice",
                "confirmer_uid", "u4", "confirmer_name", "Dave");
        // size 1536 bytes is expected to show as 1.5 KB, which is 1536 / 1024.
        fromDave("type", 8, "name", "report.pdf", "size", 1536, "url", "file/preview/chat/u4/report.pdf");
        // The coordinates are expected back with six decimals each.
        fromDave("type", 6, "latitude", 31.2304, "longitude", 121.4737, "address", "People's Square");
        // second 65 is expected to show as 1:05 on the video.
        fromDave("type", 5, "url", "file/preview/chat/u4/clip.mp4", "cover", "", "second", 65);
        fromDave("type", 20);
        // Seven pushes give seven stored messages. The claim tip and the call record below are
        // written locally, not sent over the link.
        await("Dave's messages on the link", () -> stored() == 7);
        WKRedPacketClaimTipContent.insertTip("P1", "u4", (byte) 1, "u1", "Alice", "u4", "Dave");
        // A call record saved straight into storage as sent by u1. Its duration of 65 is expected
        // as 01:05 in the voice-call wording.
        WKMsg call = new WKMsg();
        call.channelID = "u4";
        call.channelType = 1;
        call.fromUID = "u1";
        call.type = 21;
        call.content = "{\"type\":21,\"content\":{\"result\":\"ended\",\"call_type\":0,\"duration\":65}}";
        // Status 1, the same value a sent message reaches once the server acks it in the send
        // test.
        call.status = 1;
        // The timestamp is in seconds, not milliseconds.
        call.timestamp = System.currentTimeMillis() / 1000;
        WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(call, false);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("channelId", "u4");
        intent.putExtra("channelType", (byte) 1);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Row type -9 carries the friend-request prompt, which the screen adds itself.
        await("the friend-request row", () -> position(-9) >= 0);

        assertEquals("¥12.50", text(2001, R.id.transferAmountTv));
        assertEquals("lunch", text(2001, R.id.transferNoteTv));
        assertEquals("Happy new year", text(2002, R.id.redpacketGreetingTv));
        // Type 2003 is the claim tip that insertTip stored: u1 claimed u4's packet.
        assertEquals(activity.getString(R.string.wallet_packet_claim_tip_self, "Dave"), text(2003, R.id.contentTv));
        assertEquals(activity.getString(R.string.wallet_transfer_confirm_tip_other, "Dave", "3.00"), text(2004, R.id.contentTv));
        assertEquals(activity.getString(R.string.call_record_duration_voice, "01:05"), text(21, R.id.contentTv));
        assertEquals("report.pdf", text(8, R.id.fileNameTv));
        assertEquals(activity.getString(R.string.file_status_download, "1.5 KB"), text(8, R.id.fileStatusTv));
        assertEquals("People's Square", text(6, R.id.locationAddressTv));
        assertEquals("31.230400, 121.473700", text(6, R.id.locationCoordTv));
        assertEquals("1:05", text(5, R.id.videoDurationTv));
        assertEquals(activity.getString(R.string.flagship_screenshot_other), text(20, R.id.contentTv));
        assertEquals(activity.getString(R.string.no_relation_request, "Dave"), text(-9, R.id.contentTv));

        fromDave("type", 1, "content", "Are you there?");
        // A text that arrives while the screen is open must appear in the live list.
        await("Dave's new message in the open chat", () -> position(1) >= 0);
        // The text bubble: the first child of chatViewLayout holds the TextView as its own first
        // child.
        ViewGroup bubble = (ViewGroup) ((ViewGroup) TestEnv.row(list, position(1)).findViewById(com.chat.base.R.id.chatViewLayout)).getChildAt(0);
        assertEquals("Are you there?", ((TextView) bubble.getChildAt(0)).getText().toString());
    }

    @Test
    public void typedTextIsSentAndAckedByTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("channelId", "u2");
        intent.putExtra("channelType", (byte) 1);
        // A chat with u2 and no stored history, so the only type-1 row is the one sent here.
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);

        ((TextView) activity.findViewById(R.id.editText)).setText("See you at six");
        activity.findViewById(R.id.sendTv).performClick();

        // The row appears before the ack. Status 1 marks the ack, so the wait needs both.
        await("the server's ack", () -> position(1) >= 0 && ((ChatAdapter) list.getAdapter()).getData().get(position(1)).wkMsg.status == 1);
        WKMsg sent = ((ChatAdapter) list.getAdapter()).getData().get(position(1)).wkMsg;
        assertEquals("See you at six", ((com.xinbida.wukongim.msgmodel.WKTextContent) sent.baseContentMsgModel).content);
        // An acked message has a non-empty message id.
        assertTrue(sent.messageID != null && !sent.messageID.isEmpty());
        // The input box is cleared after the send.
        assertEquals("", ((TextView) activity.findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void groupChatShowsItsNameAndTheSendersNames() {
        // g1's membership is seeded so that messages to the group reach u1.
        TestEnv.server().getState().setChannelMembers("g1", 2, Arrays.asList("u1", "u2", "u3", "u4"));
        ImHub.sendMessage("u2", "g1", 2, TestEnv.json("type", 1, "content", "Hi all"));
        await("Bob's message", () -> WKIM.getInstance().getMsgManager().getMessages("g1", (byte) 2, 0, 100).size() == 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("channelId", "g1");
        intent.putExtra("channelType", (byte) 2);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // This message arrives while the screen is open; the wait below needs both rows and the
        // group title.
        ImHub.sendMessage("u4", "g1", 2, TestEnv.json("type", 1, "content", "Dave here"));

        await("the group's name and Dave's", () -> "Friends".equals(TestEnv.text(activity, com.chat.base.R.id.titleCenterTv))
                && list.getAdapter().getItemCount() == 2 && "Dave".equals(sender(1)));
        assertEquals("Bob", sender(0));
    }

    @Test
    public void aDownloadedFileDoesNotStandForAnotherFileOfTheSameName() throws Exception {
        // Only the first URL has stored bytes, 5 of them, matching its size; the second file is
        // never downloaded.
        TestEnv.server().getState().files.put("file/preview/chat/u4/a/plan.pdf",
                new State.StoredFile("u4", "application/pdf", "first".getBytes()));
        fromDave("type", 8, "name", "plan.pdf", "size", 5, "url", "file/preview/chat/u4/a/plan.pdf");
        fromDave("type", 8, "name", "plan.pdf", "size", 6, "url", "file/preview/chat/u4/b/plan.pdf");
        await("Dave's files on the link", () -> stored() == 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("channelId", "u4");
        intent.putExtra("channelType", (byte) 1);
        activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        // Both file rows must be present, the second right after the first.
        await("both files", () -> position(8) >= 0 && position(8) + 1 < list.getAdapter().getItemCount());
        int first = position(8);

        // The tap starts the download, and the status line then switches to the open wording with
        // "5 B".
        TestEnv.row(list, first).findViewById(R.id.contentLayout).performClick();
        await("the first file downloaded", () -> activity.getString(R.string.file_status_open, "5 B")
                .equals(((TextView) TestEnv.row(list, first).findViewById(R.id.fileStatusTv)).getText().toString()));
        // FileProvider keeps the roots it first resolved, this test's files dir, for the next tests.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Rebinds every row. The second plan.pdf must still offer download at its own 6 B, so the
        // first file's downloaded state is not used for a different URL with the same name.
        list.getAdapter().notifyDataSetChanged();
        assertEquals(activity.getString(R.string.file_status_download, "6 B"),
                ((TextView) TestEnv.row(list, first + 1).findViewById(R.id.fileStatusTv)).getText().toString());
    }

    private String sender(int position) {
        return ((TextView) TestEnv.row(list, position).findViewById(com.chat.base.R.id.chatNameTv)).getText().toString();
    }

    /**
     * Returns the first row of that message type, or -1 when there is none; tests wait for it to
     * be >= 0 before reading a row.
     */
    private int position(int type) {
        List<WKUIChatMsgItemEntity> data = ((ChatAdapter) list.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).wkMsg.type == type) return i;
        }
        return -1;
    }

    private String text(int type, int viewId) {
        int pos = position(type);
        // fail throws, so the lookup below never runs with -1.
        if (pos < 0) fail("no row of type " + type);
        return ((TextView) TestEnv.row(list, pos).findViewById(viewId)).getText().toString();
    }
}
