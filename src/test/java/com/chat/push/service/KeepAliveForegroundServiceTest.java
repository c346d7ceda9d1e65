/*
 * Checks the foreground keep-alive service that starting a session launches. Setup logs u1 into
 * the stub server, records every IM connection status through a listener, stores privacy consent,
 * starts the session and waits for a successful link. startedService walks through the services
 * the app asked to start, then builds the keep-alive one from its own intent and runs its start
 * command. One test drops the link on the server side and advances the main looper so the service
 * can bring the link back. The other test follows the guide notification into the settings screen
 * and checks that the guide is not posted a second time.
 */
package com.chat.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.awaitStill;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.uikit.setting.MsgNoticesSettingActivity;
import com.fenrovio.app.FenrovioApplication;
import com.fenrovio.app.MainActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;
import com.xinbida.wukongim.message.WKConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;
import testsupport.TestEnv;

/**
 * Alice's session (privacy terms agreed) keeps its IM link through the keep-alive service, which
 * guides to its settings once.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveForegroundServiceTest {
    private Application app;
    /**
     * The stub server from login; the reconnect test calls its reset() to drop the live link.
     */
    private StubServer server;
    /**
     * A CopyOnWriteArrayList, so the listener can append to it while a test is iterating it in
     * contains().
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestEnv.login("u1");
        // The listener is added before the session starts, so the first SUCCESS status is
        // recorded.
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("test", (s, r) -> statuses.add(s));
        WKSharedPreferencesUtil.getInstance().putBoolean(MainActivity.KEY_PRIVACY_AGREED, true);
        FenrovioApplication.startSession(app);
        // Every test begins with the IM link already up.
        awaitStill("the IM link", () -> statuses.contains(WKConnectStatus.SUCCESS));
    }

    @After
    public void logout() {
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    /** The service the session started, run as Android runs it. */
    private KeepAliveForegroundService startedService() {
        Intent started;
        // getNextStartedService returns the started intents one at a time, in order, and null once
        // none are left. Other services the session started are skipped.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (KeepAliveForegroundService.class.getName().equals(started.getComponent().getClassName())) {
                // Creates the service from the session's own intent and runs its start command
                // with flags 0 and start id 1, as the system would.
                return Robolectric.buildService(KeepAliveForegroundService.class, started).create().startCommand(0, 1).get();
            }
        }
        // Reached only when no started intent names the keep-alive class.
        throw new AssertionError("the session started no keep-alive service");
    }

    @Test
    public void theServiceRunsWithItsNotificationAndReconnectsADroppedLink() throws Exception {
        KeepAliveForegroundService service = startedService();
        assertTrue(KeepAliveForegroundService.isRunning());
        Notification ongoing = shadowOf(service).getLastForegroundNotification();
        assertNotNull(ongoing);
        // The ongoing notification is the one posted as the foreground notification, under the
        // service's NOTIFICATION_ID.
        assertEquals(KeepAliveForegroundService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("同频正在运行", String.valueOf(ongoing.extras.getCharSequence(Notification.EXTRA_TITLE)));

        // Cleared so that only statuses after the drop count toward the reconnect check.
        statuses.clear();
        server.reset();
        // Wait until the client has seen the link go before advancing time.
        awaitStill("the link to drop", () -> WKConnection.getInstance().connectionIsNull());
        // Moves the main looper's clock forward 30 seconds so delayed work posted there runs. A
        // new SUCCESS status then shows that the link came back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        awaitStill("the watchdog's new link", () -> statuses.contains(WKConnectStatus.SUCCESS));
    }

    @Test
    public void theGuideNotificationShowsOnceAndOpensTheKeepAliveSettings() throws Exception {
        startedService();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The guide notification is read from the manager under id 1002.
        Notification guide = shadowOf(nm).getNotification(1002);
        assertNotNull(guide);
        assertNotNull("a notification without a small icon is refused", guide.getSmallIcon());

        // send() fires the PendingIntent as a tap would, and the activity it starts is then read
        // from the app's shadow.
        guide.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgNoticesSettingActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, so its views exist.
        MsgNoticesSettingActivity screen = Robolectric.buildActivity(MsgNoticesSettingActivity.class, opened).setup().get();
        View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        // The first child of the content root's top view shows the keep-alive label, so the guide
        // lands on that setting.
        assertEquals("后台保活", ((TextView) ((ViewGroup) content).getChildAt(0)).getText().toString());
        assertEquals("新消息通知", String.valueOf(screen.getTitle()));

        nm.cancel(1002);
        // A second service instance is started, with start id 2, after the guide was cancelled.
        // The slot must stay empty, so the guide shows only once, even across instances.
        Robolectric.buildService(KeepAliveForegroundService.class).create().startCommand(0, 2);
        assertEquals(null, shadowOf(nm).getNotification(1002));
    }
}
