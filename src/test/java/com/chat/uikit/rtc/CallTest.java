/*
 * Tests one-to-one and group calls between u1, u2 and u3. One user is logged in on this device,
 * and the others are ImPeer links that record the commands they receive. Before each test the
 * RoomFactory.create seam is swapped for one that records each requested URL and token and then
 * suspends. After each test both call managers are ended, the seam is restored and the peers are
 * closed. Calls are placed from ChatActivity's call bar or by posting to the rtc endpoints as a
 * peer. Results are checked through manager states, started screens, peer commands, call-record
 * messages and LiveKit token claims, and timeouts by moving the main looper's clock.
 */
package com.chat.uikit.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.awaitStill;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.chat.ChatActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import kotlinx.coroutines.DelayKt;
import stubserver.StubServer;
import testsupport.ImPeer;
import testsupport.TestEnv;

/**
 * Calls between Alice (u1), Bob (u2) and Carol (u3): one of them on this device through the app's
 * code, the others on their own IM link and the server's API. No Room is made: the call runs up
 * to RoomFactory, which here notes the URL and token and waits.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Set by loginOnDevice.
     */
    private StubServer server;
    /**
     * Every peer made in a test, closed in hangUp.
     */
    private final List<ImPeer> peers = new ArrayList<>();
    /** {url, token} of each Room the controllers asked for. */
    private final List<String[]> rooms = new ArrayList<>();
    /**
     * The real RoomFactory.create, kept so hangUp can restore it.
     */
    private kotlin.jvm.functions.Function4<? super android.content.Context, ? super String, ? super String,
            ? super kotlin.coroutines.Continuation<? super io.livekit.android.room.Room>, ?> liveKit;
    /** Looper time when the last call from this device was placed. */
    private long dialedAt;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void seam() {
        liveKit = RoomFactory.create;
        RoomFactory.create = (context, url, token, continuation) -> {
            rooms.add(new String[]{url, token});
            // awaitCancellation suspends until the coroutine is cancelled, so the call stays at
            // the Room step without a real connection.
            return DelayKt.awaitCancellation(continuation);
        };
    }

    @After
    public void hangUp() throws IOException {
        // Both managers are ended before the seam is restored, so a call left running does not
        // carry into the next test.
        RtcSignalManager.getInstance().endCall("test over");
        GroupCallManager.getInstance().endCall("test over");
        RoomFactory.create = liveKit;
        for (ImPeer p : peers) p.close();
    }

    /** uid logged in on this device and linked to the IM server. */
    private void loginOnDevice(String uid) {
        // The app's session starts as uid. The wait for the IM link ensures that commands sent by
        // peers reach this device's call managers.
        server = TestEnv.startSession(uid);
        TestEnv.awaitImLink();
    }

    private ImPeer peer(String uid) {
        // Each peer has its own IM link to the same server.
        ImPeer p = new ImPeer(server, uid);
        peers.add(p);
        return p;
    }

    /** The chat of this device with channel, its call bar tapped. */
    private static AlertDialog tapCallBar(String channelId, byte channelType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("channelType", channelType);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        if (channelType == WKChannelType.GROUP) {
            // The wait lasts until the group has 3 members, so the member dialog can list the
            // other two.
            awaitStill("the group's members", () -> WKIM.getInstance().getChannelMembersManager().getMemberCount(channelId, channelType) == 3);
        }
        chat.findViewById(R.id.callLayout).performClick();
        // The call bar opens a dialog: call types in a personal chat, members in a group.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Alice calls Bob from their chat: the call bar, then voice. */
    private CallActivity aliceCallsBob() {
        AlertDialog types = tapCallBar("u2", WKChannelType.PERSONAL);
        // Taken just before the call is placed; the dial timeout is measured from here.
        dialedAt = SystemClock.uptimeMillis();
        // The item index is CALL_TYPE_VOICE, so the constant is also the position of the voice
        // entry.
        shadowOf(types).clickOnItem(RtcSignalManager.CALL_TYPE_VOICE);
        return started(CallActivity.class);
    }

    /** The screen the call code started, created as the system would. */
    private <T extends Activity> T started(Class<T> type) {
        // Takes the next started screen off the application's queue, so each call to this method
        // consumes one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void calleeRejectsAndTheCallerIsTold() {
        loginOnDevice("u1");
        ImPeer bob = peer("u2");
        CallActivity screen = aliceCallsBob();
        awaitStill("Bob's invite", () -> bob.cmd("tsdd_rtc_invite") != null);
        JSONObject invite = bob.cmd("tsdd_rtc_invite");
        assertEquals("u1", invite.getString("from_uid"));
        // The room name is built from the two uids.
        assertEquals("p2p_u1_u2", invite.getString("room"));

        api("u2", "rtc/reject", "peer_uid", "u1");
        awaitStill("the call screen to close", screen::isFinishing);
        assertEquals(RtcSignalManager.State.IDLE, RtcSignalManager.getInstance().getState());
        // The record is read from this device's chat with u2, Alice's side of the call.
        awaitStill("Alice's call record", () -> "rejected_outgoing".equals(lastRecord("u2")));
    }

    @Test
    public void incomingCallShowsTheCallerAndRejectingTellsThem() {
        loginOnDevice("u2");
        ImPeer alice = peer("u1");
        // u1 dials u2 through the API with call_type 0.
        api("u1", "rtc/invite", "peer_uid", "u2", "call_type", 0);
        awaitStill("Bob's phone to ring", () -> RtcSignalManager.getInstance().getState() == RtcSignalManager.State.INCOMING);
        CallActivity screen = started(CallActivity.class);
        TextView name = screen.findViewById(R.id.nameTv);
        awaitStill("the caller's name", () -> "Alice".contentEquals(name.getText()));

        screen.findViewById(R.id.btnReject).performClick();
        assertTrue(screen.isFinishing());
        awaitStill("Alice to hear of it", () -> alice.cmd("tsdd_rtc_reject") != null);
        assertEquals("u2", alice.cmd("tsdd_rtc_reject").getString("from_uid"));
        // Bob's record, in his chat with u1, reads rejected_incoming.
        awaitStill("Bob's call record", () -> "rejected_incoming".equals(lastRecord("u1")));
    }

    @Test
    public void callerCancelsBeforeAnAnswer() {
        loginOnDevice("u1");
        ImPeer bob = peer("u2");
        CallActivity screen = aliceCallsBob();
        awaitStill("Bob's invite", () -> bob.cmd("tsdd_rtc_invite") != null);

        screen.findViewById(R.id.btnHangup).performClick();
        assertTrue(screen.isFinishing());
        awaitStill("Bob's ringing to stop", () -> bob.cmd("tsdd_rtc_cancel") != null);
        awaitStill("Alice's call record", () -> "cancelled_outgoing".equals(lastRecord("u2")));
        // Once the call is cancelled, the server refuses Bob a token for it with 403.
        assertEquals(403, TestEnv.status("u2", "POST", "rtc/token", TestEnv.json("peer_uid", "u1")));
    }

    @Test
    public void acceptedCallGivesBothATokenForTheSameRoom() {
        loginOnDevice("u1");
        ImPeer bob = peer("u2");
        CallActivity screen = aliceCallsBob();
        awaitStill("Bob's invite", () -> bob.cmd("tsdd_rtc_invite") != null);

        api("u2", "rtc/accept", "peer_uid", "u1");
        // The accept moves Alice to IN_CALL, and she asks RoomFactory for a Room.
        awaitStill("Alice's call to reach the Room", () -> !rooms.isEmpty());
        assertEquals(RtcSignalManager.State.IN_CALL, RtcSignalManager.getInstance().getState());
        assertEquals("已接通，正在连接…", ((TextView) screen.findViewById(R.id.statusTv)).getText().toString());
        String[] alice = rooms.get(0);
        JSONObject bobToken = api("u2", "rtc/token", "peer_uid", "u1");
        // Both sides get the same LiveKit URL from the server.
        assertEquals("ws://127.0.0.1:7880", alice[0]);
        assertEquals(bobToken.getString("url"), alice[0]);
        // Both tokens grant the same room, and each token's sub is its holder's uid.
        assertEquals("p2p_u1_u2", grant(alice[1]).getJSONObject("video").getString("room"));
        assertEquals("u1", grant(alice[1]).getString("sub"));
        assertEquals("p2p_u1_u2", grant(bobToken.getString("token")).getJSONObject("video").getString("room"));
        assertEquals("u2", grant(bobToken.getString("token")).getString("sub"));
        assertEquals("p2p_u1_u2", RtcSignalManager.getInstance().getRoom());
    }

    /** Alice cancels just as Bob accepts: a stray cancel from Carol leaves his call, Alice's ends it. */
    @Test
    public void aCancelCrossingTheAcceptEndsTheCallee() {
        loginOnDevice("u2");
        ImPeer carol = peer("u3");
        api("u1", "rtc/invite", "peer_uid", "u2", "call_type", 0);
        awaitStill("Bob's phone to ring", () -> RtcSignalManager.getInstance().getState() == RtcSignalManager.State.INCOMING);
        // Bob accepts on this device.
        RtcSignalManager.getInstance().acceptIncoming();
        awaitStill("Bob's call to reach the Room", () -> !rooms.isEmpty());

        // Carol cancels a call she never placed, and Bob's call goes on. Her invite that follows
        // is refused as busy.
        api("u3", "rtc/cancel", "peer_uid", "u2");
        api("u3", "rtc/invite", "peer_uid", "u2", "call_type", 0);
        awaitStill("Carol to hear Bob is busy", () -> carol.cmd("tsdd_rtc_reject") != null);
        assertEquals(RtcSignalManager.State.IN_CALL, RtcSignalManager.getInstance().getState());
        // A cancel from the real caller ends the call even after the accept.
        api("u1", "rtc/cancel", "peer_uid", "u2");
        awaitStill("Bob's call to end", () -> RtcSignalManager.getInstance().getState() == RtcSignalManager.State.IDLE);
    }

    @Test
    public void groupCallInvitesTwoMembers() {
        loginOnDevice("u1");
        ImPeer bob = peer("u2");
        ImPeer carol = peer("u3");
        AlertDialog members = tapCallBar("g1", WKChannelType.GROUP);
        assertEquals("Bob", members.getListView().getAdapter().getItem(0));
        shadowOf(members).clickOnItem(0);
        // Both members are ticked, then the positive button confirms.
        shadowOf(members).clickOnItem(1);
        members.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitStill("the group call screen", () -> GroupCallManager.getInstance().getRoom() != null);
        GroupCallActivity screen = started(GroupCallActivity.class);
        // Only recorded entries with a token count here.
        awaitStill("the call to reach the Room", () -> rooms.stream().anyMatch(r -> r[1] != null));
        String room = GroupCallManager.getInstance().getRoom();
        String token = rooms.stream().filter(r -> r[1] != null).findFirst().get()[1];
        assertEquals(room, grant(token).getJSONObject("video").getString("room"));
        // No invite goes out until the caller's Room is connected.
        assertNull("no invite before the caller is in the room", bob.cmd("tsdd_rtc_group_invite"));

        // What LiveKit reports once the Room is connected.
        GroupCallManager.getInstance().onConnected();
        awaitStill("both invites", () -> bob.cmd("tsdd_rtc_group_invite") != null && carol.cmd("tsdd_rtc_group_invite") != null);
        for (ImPeer p : new ImPeer[]{bob, carol}) {
            JSONObject invite = p.cmd("tsdd_rtc_group_invite");
            assertEquals("u1", invite.getString("from_uid"));
            assertEquals("g1", invite.getString("channel_id"));
            assertEquals(room, invite.getString("room"));
        }
        assertEquals("通话中", ((TextView) screen.findViewById(R.id.statusTv)).getText().toString());
    }

    @Test
    public void unansweredDialEndsAfterItsTimeout() {
        loginOnDevice("u1");
        ImPeer bob = peer("u2");
        CallActivity screen = aliceCallsBob();
        awaitStill("Bob's invite", () -> bob.cmd("tsdd_rtc_invite") != null);

        // At 100 ms before the 30 s mark the call is still dialing; at the mark it ends, Bob gets
        // a cancel and Alice's record says missed_outgoing.
        idleUntil(dialedAt + 29_900);
        assertEquals(RtcSignalManager.State.DIALING, RtcSignalManager.getInstance().getState());
        idleUntil(dialedAt + 30_000);
        assertTrue(screen.isFinishing());
        awaitStill("Bob's ringing to stop", () -> bob.cmd("tsdd_rtc_cancel") != null);
        awaitStill("Alice's call record", () -> "missed_outgoing".equals(lastRecord("u2")));
    }

    @Test
    public void unansweredGroupInviteEndsAfterTheRingTimeout() {
        loginOnDevice("u1");
        ImPeer bob = peer("u2");
        // Bob creates a group call in g1 with u1 and u3 and then invites them. call_type 1 is
        // shown on the screen as a video call.
        api("u2", "rtc/group/create", "channel_id", "g1", "member_uids", Arrays.asList("u1", "u3"), "call_type", 1);
        api("u2", "rtc/group/invite", "channel_id", "g1", "member_uids", Arrays.asList("u1", "u3"), "call_type", 1);
        awaitStill("Alice's phone to ring", () -> GroupCallManager.getInstance().getState() == GroupCallManager.State.INCOMING);
        // Taken when Alice's phone rings; the ring timeout is measured from here.
        long rang = SystemClock.uptimeMillis();
        GroupCallActivity screen = started(GroupCallActivity.class);
        TextView status = screen.findViewById(R.id.statusTv);
        awaitStill("who invites", () -> "Bob 邀请你视频通话".contentEquals(status.getText()));

        // The invite still rings at 44.9 s. At 45 s the screen closes and Bob receives a group
        // reject from u1.
        idleUntil(rang + 44_900);
        assertEquals(GroupCallManager.State.INCOMING, GroupCallManager.getInstance().getState());
        idleUntil(rang + 45_000);
        assertTrue(screen.isFinishing());
        awaitStill("Bob to hear of it", () -> bob.cmd("tsdd_rtc_group_reject") != null);
        assertEquals("u1", bob.cmd("tsdd_rtc_group_reject").getString("from_uid"));
    }

    @Test
    public void inviteWhileRingingIsRejectedBackToItsSender() {
        loginOnDevice("u2");
        ImPeer carol = peer("u3");
        api("u1", "rtc/invite", "peer_uid", "u2", "call_type", 0);
        awaitStill("Bob's phone to ring", () -> RtcSignalManager.getInstance().getState() == RtcSignalManager.State.INCOMING);

        // A second invite arrives while the first is still ringing.
        api("u3", "rtc/invite", "peer_uid", "u2", "call_type", 1);
        awaitStill("Carol to hear Bob is busy", () -> carol.cmd("tsdd_rtc_reject") != null);
        assertEquals("u2", carol.cmd("tsdd_rtc_reject").getString("from_uid"));
        // The first caller stays the peer, and the state stays INCOMING.
        assertEquals("u1", RtcSignalManager.getInstance().getPeerUid());
        assertEquals(RtcSignalManager.State.INCOMING, RtcSignalManager.getInstance().getState());
    }

    /** The result of the newest call record in this device's chat with peer, null when none. */
    private static String lastRecord(String peer) {
        // Stays null if no type-21 message is found.
        String result = null;
        // Looks at up to 100 messages of the personal chat; a later type-21 message overwrites an
        // earlier one, so the last in the returned order wins.
        for (WKMsg m : WKIM.getInstance().getMsgManager().getMessages(peer, WKChannelType.PERSONAL, 0, 100)) {
            // The result sits in the content object nested inside the message content.
            if (m.type == 21) result = JSON.parseObject(m.content).getJSONObject("content").getString("result");
        }
        return result;
    }

    /** The claims of a LiveKit access token. */
    private static JSONObject grant(String jwt) {
        // Decodes the second dot-separated part of the JWT from base64url and parses it as JSON;
        // the signature is not checked.
        return JSON.parseObject(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8));
    }

    private JSONObject api(String uid, String path, Object... kv) {
        // Posts the key-value pairs as a JSON body to path as uid and returns the answer as an
        // object.
        return TestEnv.apiObject(uid, "POST", path, TestEnv.json(kv));
    }

    /** Runs the main looper with its clock moved on to the given uptime. */
    private static void idleUntil(long uptimeMillis) {
        // Idles for the gap between the target uptime and now, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }
}
