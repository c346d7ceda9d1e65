/*
 * Logs u1 in and feeds TPNS-style pushes through PushTest.tpnsPush, reading the results from the
 * shadow NotificationManager by each chat's session notification id. The first test holds a
 * ChatActivity open on u2 and expects a push for u2 to be dropped but one for u3 to show. The
 * second taps a u2 notification and follows the chain: MainActivity starts, reads the channel
 * extras in openPushedChat, and opens ChatActivity on u2, which then becomes the chatting channel.
 */
package com.chat.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.chat.push.push.PushNotificationHelper;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.chat.ChatActivity;
import com.fenrovio.app.MainActivity;
import com.xinbida.wukongim.WKIM;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import testsupport.TestEnv;

/** Chat pushes meeting the chat screen: none for the chat that is open; a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class PushChatTest {
    private Application app;
    private ShadowNotificationManager notifications;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        TestEnv.startSession("u1");
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void logout() {
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    /**
     * These extras are the channel id and channel type that ChatActivity reads; a type of 1 is
     * used for one-to-one chats throughout.
     */
    private static Intent chatWith(Context context, String uid) {
        return new Intent(context, ChatActivity.class).putExtra("channelId", uid).putExtra("channelType", (byte) 1);
    }

    @Test
    public void aMessageForTheChatThatIsOpenShowsNone() {
        // Only the u2 chat is opened; it stays open while both pushes arrive.
        Robolectric.buildActivity(ChatActivity.class, chatWith(app, "u2")).setup();

        // The arguments are the notification number, title and text, then key and value pairs for
        // the push's extras.
        PushTest.tpnsPush(app, 1, "Bob", "Are you there?", "channel_id", "u2", "channel_type", 1,
                "message_id", "m1", "from_uid", "u2");
        PushTest.tpnsPush(app, 2, "Carol", "Meeting moved", "channel_id", "u3", "channel_type", 1,
                "message_id", "m2", "from_uid", "u3");

        assertNull(notifications.getNotification(PushNotificationHelper.sessionNotificationId("u2")));
        assertNotNull(notifications.getNotification(PushNotificationHelper.sessionNotificationId("u3")));
    }

    @Test
    public void tappingTheNotificationOpensThatChat() throws Exception {
        // The tap starts MainActivity, whose Capacitor shell needs the prepared web view.
        TestEnv.webView();
        PushTest.tpnsPush(app, 1, "Bob", "Lunch at noon?", "channel_id", "u2", "channel_type", 1,
                "message_id", "m1", "from_uid", "u2");
        Notification n = notifications.getNotification(PushNotificationHelper.sessionNotificationId("u2"));

        // Sending the content intent records the started activity on the application's shadow,
        // which is read back on the next line.
        n.contentIntent.send();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        // setup() runs onCreate, where openPushedChat takes the channel extras from the tapped
        // intent and asks the "chat_show_chat_view" endpoint to open the chat.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();

        Intent chat = shadowOf(main).getNextStartedActivity();
        assertNotNull("the chat is opened", chat);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u2", chat.getStringExtra("channelId"));
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // Opening ChatActivity sets chattingChannelID to u2; the first test relies on that to drop
        // pushes for the open chat.
        assertEquals("u2", WKUIKitApplication.getInstance().chattingChannelID);
    }
}
