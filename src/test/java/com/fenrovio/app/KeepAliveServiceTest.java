/*
 * Checks that KeepAliveService goes to the foreground with a minimum-importance, ongoing data-sync
 * notification that opens MainActivity, and that it holds a wake lock. It also checks that
 * destroying the service releases the lock and queues a new start of the same service. Robolectric
 * shadows stand in for the system, so every check reads back what the service asked the framework
 * to do.
 */
package com.fenrovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.os.PowerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {

    @Test
    public void runsInTheForegroundWithItsNotificationThatOpensMainActivity() throws Exception {
        // create() then startCommand(0, 1) runs onStartCommand with no flags and start id 1, which
        // is where the foreground start has to happen for the checks below.
        ServiceController<KeepAliveService> c = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1);
        KeepAliveService service = c.get();

        assertFalse(shadowOf(service).isForegroundStopped());
        // 1001 is the notification id the service is expected to pass to startForeground.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getForegroundServiceType());
        // Android 14 wants the type declared for the service too
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC, service.getPackageManager()
                .getServiceInfo(new ComponentName(service, KeepAliveService.class), 0).getForegroundServiceType());
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("此刻 · 正在保持在线", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("rn_keepalive", n.getChannelId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The channel is looked up through the application's NotificationManager, so the test
        // needs the service to have created it there.
        assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel("rn_keepalive").getImportance());
        PendingIntent open = n.contentIntent;
        assertEquals(MainActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
        // This is the last wake lock created through PowerManager in this run, which is the
        // service's own only because nothing else makes one here.
        PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wl.isHeld());

        // destroyed, it releases the lock and starts itself again
        c.destroy();
        assertFalse(wl.isHeld());
        // getNextStartedService takes the oldest queued start, so the restart must be the first
        // service started in this test.
        assertEquals(KeepAliveService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
