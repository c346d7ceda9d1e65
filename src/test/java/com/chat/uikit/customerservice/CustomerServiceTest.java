/*
 * Drives CustomerServiceActivity under Robolectric against the test server that TestEnv brings up
 * for the class, with each test first logging in or starting a session as one of the seeded users.
 * The consult helper clicks the consult button and returns the activity intent that the click
 * started. Tests either inspect that intent for the chat target or replay it into a ChatActivity
 * to send a message. Server-side effects are checked through TestEnv.api and the server state,
 * such as whether u1 is a member of u4's type-3 channel. An ImPeer opened as u4 shows what reaches
 * the agent's connection. Screens load and post asynchronously, so every check on them waits with
 * TestEnv.await.
 */
package com.chat.uikit.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.row;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.base.msg.ChatAdapter;
import com.chat.uikit.chat.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.ImPeer;
import testsupport.TestEnv;

/**
 * The customer-service centre: Alice (u1) consults and gets Dave (u4), the seed's agent, on a
 * channel-type-3 chat; Dave sees her session among his and closes it; Bob (u2) sees the visitor view.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    /**
     * The server must be up before any test builds the activity, because the screen starts its
     * requests as soon as it is set up.
     */
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    /**
     * setup() runs the whole lifecycle through resume, so the screen's loading starts here; the
     * caller must already be logged in.
     */
    private static CustomerServiceActivity open() {
        return Robolectric.buildActivity(CustomerServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)).setup().get();
    }

    /**
     * The click leads to a started activity only after the server answers. So the await only
     * peeks, which leaves the intent queued, and then getNextStartedActivity takes it off the
     * shadow's queue. A second call would wait for a new start.
     */
    private static Intent consult(CustomerServiceActivity activity) {
        activity.findViewById(R.id.consultBtn).performClick();
        await("the chat to open", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aVisitorsConsultOpensTheChatWithTheAssignedAgent() {
        TestEnv.login("u1");
        Intent chat = consult(open());

        // The chat targets the agent: its channel id is u4, its channel type is 3, and the server
        // has made u1 a member of u4's type-3 channel.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u4", chat.getStringExtra("channelId"));
        assertEquals(3, chat.getByteExtra("channelType", (byte) 0));
        assertTrue(TestEnv.server().getState().channelMembers("u4", 3).contains("u1"));
    }

    @Test
    public void aMessageFromTheVisitorReachesTheAgent() throws Exception {
        TestEnv.startSession("u1");
        Intent chat = consult(open());
        // The agent's peer connects before the visitor sends, and try-with-resources closes it
        // afterwards. The list from frames() is taken once and then polled by the await, so frames
        // arriving later land in it.
        try (ImPeer agent = new ImPeer(TestEnv.server(), "u4")) {
            List<JSONObject> received = agent.frames();
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            ((TextView) activity.findViewById(R.id.editText)).setText("My order has not arrived");
            activity.findViewById(R.id.sendTv).performClick();

            await("the message on Dave's link", () -> received.stream().anyMatch(f -> "recv".equals(f.getString("type"))));
            JSONObject f = received.stream().filter(x -> "recv".equals(x.getString("type"))).findFirst().get();
            assertEquals("u1", f.getString("from_uid"));
            // On the agent's link the frame's channel_id is the visitor's uid u1, while the
            // visitor's intent named u4; the channel type stays 3.
            assertEquals("u1", f.getString("channel_id"));
            assertEquals(3, f.getIntValue("channel_type"));
            assertEquals("My order has not arrived", f.getJSONObject("payload").getString("content"));
        }
    }

    @Test
    public void theAgentSeesTheSessionAsPendingAndClosesIt() throws Exception {
        TestEnv.login("u4");
        // The session is opened on the server as visitor u1 through the API, so the agent u4 sees
        // it without going through the consult screen.
        TestEnv.api("u1", "POST", "customerservice/sessions", TestEnv.json());
        CustomerServiceActivity activity = open();
        Button agentBtn = activity.findViewById(R.id.agentBtn);
        TextView nodata = activity.findViewById(R.id.nodataTv);
        // The no-data label becomes visible once the agent's own sessions (none) have loaded. By
        // then the agent button shows the unregister text, which is how this test confirms that u4
        // is a registered agent.
        await("Dave's identity and own sessions", () -> nodata.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.cs_unregister_agent), agentBtn.getText().toString());
        // The pending tab must list exactly the one session created above.
        activity.findViewById(R.id.pendingBtn).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        await("the pending session", () -> list.getAdapter().getItemCount() == 1);
        // The name row joins the visitor label and the nickname with a full-width colon.
        assertEquals(activity.getString(R.string.cs_visitor) + "：Alice", text(list, R.id.nameTv));
        assertEquals(activity.getString(R.string.cs_open), text(list, R.id.contentTv));

        // Closing from the row does four things: it empties the pending list, shows the success
        // toast, shows the no-sessions text, and removes u1 from u4's type-3 channel on the
        // server.
        row(list, 0).findViewById(R.id.closeBtn).performClick();
        await("the closed session to leave the pending list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(activity.getString(R.string.cs_close_success), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.cs_no_sessions), nodata.getText().toString());
        assertFalse(TestEnv.server().getState().channelMembers("u4", 3).contains("u1"));
    }

    @Test
    public void aMessageAfterTheSessionClosedIsNotSent() throws Exception {
        TestEnv.startSession("u1");
        Intent chat = consult(open());
        // The visitor's own session list holds the one session that the consult opened. The agent
        // closes it through the API before the chat screen is built, so the send below goes to a
        // closed session.
        String session = ((JSONArray) TestEnv.api("u1", "GET", "customerservice/sessions/mine", null)).getJSONObject(0).getString("session_id");
        TestEnv.api("u4", "POST", "customerservice/sessions/" + session + "/close", TestEnv.json());
        try (ImPeer agent = new ImPeer(TestEnv.server(), "u4")) {
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView);
            ((TextView) activity.findViewById(R.id.editText)).setText("Are you still there?");
            activity.findViewById(R.id.sendTv).performClick();

            ChatAdapter rows = (ChatAdapter) list.getAdapter();
            // Waits for the last adapter row's message to reach status 2. Its time text must then
            // end with the send-failed string.
            await("the refused send", () -> rows.getItemCount() > 0 && rows.getData().get(rows.getItemCount() - 1).wkMsg.status == 2);
            String time = ((TextView) row(list, rows.getItemCount() - 1).findViewById(com.chat.base.R.id.chatTimeTv)).getText().toString();
            assertTrue(time, time.endsWith(activity.getString(com.chat.base.R.string.chat_msg_send_failed)));
            // The agent's link must have received no recv frame at all.
            assertFalse(agent.frames().stream().anyMatch(f -> "recv".equals(f.getString("type"))));
        }
    }

    @Test
    public void aUserWhoIsNoAgentSeesTheVisitorView() {
        TestEnv.login("u2");
        CustomerServiceActivity activity = open();
        TextView nodata = activity.findViewById(R.id.nodataTv);
        // For a user who is not an agent, the loaded screen offers registering as an agent and
        // shows the no-sessions text.
        await("Bob's own sessions", () -> nodata.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.cs_register_agent), ((Button) activity.findViewById(R.id.agentBtn)).getText().toString());
        assertEquals(activity.getString(R.string.cs_no_sessions), nodata.getText().toString());

        // The pending tab is refused with a toast instead of showing a list.
        activity.findViewById(R.id.pendingBtn).performClick();
        assertEquals(activity.getString(R.string.cs_agent_only), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConsultWithNoOtherAgentOpensNoChat() {
        // Here the consulting user is u4, the seed's agent. The server finds no other agent, and
        // its refusal text appears verbatim as the toast. No activity is started.
        TestEnv.login("u4");
        CustomerServiceActivity activity = open();
        activity.findViewById(R.id.consultBtn).performClick();
        await("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无可接待的客服", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Reads a view of the first row only, so it fits only lists that are expected to hold a single
     * row.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) row(list, 0).findViewById(id)).getText().toString();
    }
}
