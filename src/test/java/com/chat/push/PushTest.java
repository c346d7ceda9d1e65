/*
 * Drives the push path under Robolectric for u1's session. Each test injects push broadcasts
 * through tpnsPush and then reads what the shadowed notification manager holds. chatPush fills in
 * the custom fields that a one-to-one chat message carries, and it numbers every broadcast from
 * the per-instance tpnsMsgId counter. chatNotification looks a chat up by the id
 * PushNotificationHelper derives from its channel. The token test works differently: it waits for
 * the stub server to record a device token for u1 and then compares that token with the one the
 * push SDK holds.
 */
package com.chat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.awaitStill;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.push.push.PushNotificationHelper;
import com.fenrovio.app.MainActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.xinbida.wukongim.WKIM;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

import testsupport.TestEnv;

/**
 * Alice (u1) is logged in and agreed to the privacy terms: the TPNS channel registers and uploads
 * its token, and chat pushes arriving through TPNS show, group, dedupe and recall their notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    /**
     * Shadow of the system notification manager, taken again in every setup; tests use it to count
     * notifications and look them up by id.
     */
    private ShadowNotificationManager notifications;
    /**
     * Push message id counter. JUnit builds a new instance for each test, so the ids start at 1 in
     * every test and each broadcast gets a new one, even when the chat message id repeats.
     */
    private long tpnsMsgId;

    @BeforeClass
    public static void startServer() {
        // Brings up the stub server once for the class, before any session logs in.
        TestEnv.server();
    }

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        // Consent is stored before the session starts, so the session starts with the privacy
        // terms already agreed.
        WKSharedPreferencesUtil.getInstance().putBoolean(MainActivity.KEY_PRIVACY_AGREED, true);
        TestEnv.startSession("u1");
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void logout() {
        // Closes the IM connection the session opened, so one test's link does not carry over into
        // the next.
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    /** A pass-through message as TPNS hands it to the app: the broadcast its receiver gets. */
    public static void tpnsPush(Context app, long msgId, String title, String content, Object... custom) {
        // custom alternates keys and values, such as "channel_id","u2","channel_type",1, and
        // becomes the JSON sent as the custom-content extra.
        JSONObject c = TestEnv.json(custom);
        // The intent is limited to the app's own package, so only the app's receiver gets it.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, msgId)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, c.toJSONString()));
        // The broadcast is delivered on the main looper. Idling it lets the receiver, and anything
        // it posts there, finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void chatPush(String messageId, String fromUid, String name, String text) {
        // Channel type 1 with the sender's uid as the channel id, so chatNotification(fromUid)
        // finds the result. The push id is bumped on every call while messageId comes from the
        // caller, which lets a test repeat a chat message id under a fresh push id.
        tpnsPush(app, ++tpnsMsgId, name, text, "channel_id", fromUid, "channel_type", 1,
                "message_id", messageId, "from_uid", fromUid, "sender_name", name);
    }

    private Notification chatNotification(String channelId) {
        // Returns null when that chat has no notification showing, which is what the recall test
        // asserts.
        return notifications.getNotification(PushNotificationHelper.sessionNotificationId(channelId));
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void theTpnsChannelRegistersAndItsTokenReachesTheServer() throws Exception {
        // The token upload runs after the session starts, so the test waits until the server lists
        // a token for u1 before checking its fields.
        awaitStill("the push token upload", () -> !TestEnv.deviceTokens("u1").isEmpty());

        List<JSONObject> tokens = TestEnv.deviceTokens("u1");
        assertEquals(1, tokens.size());
        assertNotNull(XGPushConfig.getToken(app));
        // The uploaded token must equal the one the push SDK holds locally.
        assertEquals(XGPushConfig.getToken(app), tokens.get(0).getString("device_token"));
        assertEquals("com.fenrovio.app", tokens.get(0).getString("bundle_id"));
        assertEquals("SELFBUILT", tokens.get(0).getString("channel"));
        // Tokens are stored per uid, and u2 never logged in here, so it has none.
        assertTrue(TestEnv.deviceTokens("u2").isEmpty());
    }

    @Test
    public void aPushedTextMessageShowsOneNotificationForItsChat() {
        chatPush("m1", "u2", "Bob", "Lunch at noon?");

        // One chat gives exactly one notification and no group summary; the summary appears only
        // once a second chat shows.
        assertEquals(1, notifications.size());
        Notification n = chatNotification("u2");
        assertNotNull(n);
        assertEquals("Bob", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Lunch at noon?", text(n));
        assertEquals(PushNotificationHelper.GROUP_KEY, n.getGroup());
        // A non-null content intent means a tap on the notification opens something.
        assertNotNull(n.contentIntent);
    }

    @Test
    public void aSecondChatAddsTheGroupSummary() {
        chatPush("m1", "u2", "Bob", "Lunch at noon?");
        chatPush("m2", "u3", "Carol", "Meeting moved");

        // Three notifications: two chat notifications plus the group summary.
        assertEquals(3, notifications.size());
        assertNotNull(chatNotification("u2"));
        assertNotNull(chatNotification("u3"));
        Notification summary = notifications.getNotification(PushNotificationHelper.groupSummaryNotificationId());
        assertNotNull(summary);
        assertTrue((summary.flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        // The summary text carries the number of chats with news, here 2.
        assertEquals("2 个会话有新消息", String.valueOf(summary.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void aChatAfterTheOthersWereDismissedShowsAlone() {
        chatPush("m1", "u2", "Bob", "Lunch at noon?");
        chatPush("m2", "u3", "Carol", "Meeting moved");
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // After cancelAll empties the manager, a third chat is expected to show alone, without a
        // summary, so the count is 1.
        chatPush("m3", "u4", "Dave", "See you");
        assertEquals(1, notifications.size());
        assertNotNull(chatNotification("u4"));
    }

    @Test
    public void aRepeatedMessageIdShowsNothingNew() {
        chatPush("m1", "u2", "Bob", "Lunch at noon?");
        // Same message id under a new push id: the count and the text must stay those of the first
        // push.
        chatPush("m1", "u2", "Bob", "Lunch at noon? (again)");

        assertEquals(1, notifications.size());
        assertEquals("Lunch at noon?", text(chatNotification("u2")));
    }

    @Test
    public void aRecallRemovesItsChatsNotification() {
        chatPush("m1", "u2", "Bob", "Lunch at noon?");
        chatPush("m2", "u3", "Carol", "Meeting moved");

        // A recall carries action "recall" and the message id to take back; the title and content
        // are empty.
        tpnsPush(app, ++tpnsMsgId, "", "", "channel_id", "u2", "channel_type", 1, "message_id", "m1",
                "action", "recall");

        assertNull(chatNotification("u2"));
        assertNotNull(chatNotification("u3"));
        // With only u3's chat left, the summary is withdrawn as well.
        assertNull("one chat left: no summary",
                notifications.getNotification(PushNotificationHelper.groupSummaryNotificationId()));
        // u3's chat notification is still posted, so the manager is not empty.
        assertFalse(notifications.getAllNotifications().isEmpty());
    }
}
