/*
 * Checks that starting the session twice for a logged-in user ends in exactly one successful IM
 * connection as that user. The server is started once before the class. The test logs in u1,
 * records every connection status through a listener, calls startSession twice and waits for a
 * SUCCESS. After each test the link is dropped so the next test starts unconnected.
 */
package com.fenrovio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class FenrovioApplicationTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @After
    public void close() {
        // Disconnecting here keeps one test's IM link from carrying into the next test in the same
        // JVM.
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    @Test
    public void theLoggedInUsersSessionLinksToTheImServerOfTheSetting() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FenrovioApplication);
        TestEnv.login("u1");
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        // The list is copy-on-write because the listener may be called off the test thread while
        // the test reads it.
        WKIM.getInstance().getConnectionManager().addOnConnectionStatusListener("test", (s, r) -> statuses.add(s));

        FenrovioApplication.startSession(RuntimeEnvironment.getApplication());
        // The repeated call is the case under test: the count check below fails if it opened a
        // second link.
        FenrovioApplication.startSession(RuntimeEnvironment.getApplication());

        TestEnv.awaitStill("the IM link", () -> statuses.contains(WKConnectStatus.SUCCESS));
        assertTrue(statuses.toString(), statuses.contains(WKConnectStatus.SUCCESS));
        assertEquals("u1", WKIM.getInstance().getUid());
        assertEquals(1, statuses.stream().filter(s -> s == WKConnectStatus.SUCCESS).count());
    }
}
