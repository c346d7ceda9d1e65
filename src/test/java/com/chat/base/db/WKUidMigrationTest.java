/*
 * Logs u1 in against the stub server and has ImHub deliver one message, so the IM SDK's wk_u1.db
 * holds data. It then adds an app database u1.db and preferences keyed by u1 and u2, and calls
 * WKUidMigration.migrateOnUidChange("u1", "u9"). After the move the app database and chat
 * background follow the new uid, the sync version doesn't, and the SDK, re-initialised for u9,
 * finds no messages.
 */
package com.chat.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.xinbida.wukongim.WKIM;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImHub;
import testsupport.TestEnv;

/** Alice's uid changes from u1 to u9: her database and her own settings go with her; the IM SDK's database is dropped. */
@RunWith(RobolectricTestRunner.class)
public class WKUidMigrationTest {
    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    /**
     * Disconnecting after the test keeps the IM link from leaking into the next test class in the
     * same process.
     */
    @After
    public void logout() {
        WKIM.getInstance().getConnectionManager().disconnect(true);
    }

    @Test
    public void migratingMovesTheUsersDatabaseAndPreferencesAndDropsTheSdkDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestEnv.startSession("u1");
        ImHub.sendMessage("u2", "u1", 1, TestEnv.json("type", 1, "content", "see you at eight"));
        TestEnv.awaitStill("Bob's message", () -> !WKIM.getInstance().getMsgManager().getMessages("u2", (byte) 1, 0, 10).isEmpty());
        assertTrue(app.getDatabasePath("wk_u1.db").exists());
        // An empty u1.db is created here so the migration has a file to move to u9.db.
        SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("u1.db"), null).close();
        SharedPreferences prefs = app.getSharedPreferences("wkSharedPreferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the migration reads these values; the u2 key is a
        // setting of another uid.
        prefs.edit().putString("u1_chat_bg", "blue").putLong("u1_sync_version", 7).putString("u2_chat_bg", "red").commit();

        assertTrue(WKUidMigration.migrateOnUidChange("u1", "u9"));

        assertFalse(app.getDatabasePath("u1.db").exists());
        assertTrue(app.getDatabasePath("u9.db").exists());
        assertFalse(app.getDatabasePath("wk_u1.db").exists());
        // The SDK is re-initialised as u9 to show that its database for the new uid starts empty.
        WKIM.getInstance().init(app, "u9", "token-u1");
        assertTrue(WKIM.getInstance().getMsgManager().getMessages("u2", (byte) 1, 0, 10).isEmpty());
        assertEquals("blue", prefs.getString("u9_chat_bg", null));
        assertFalse("sync versions start again", prefs.contains("u9_sync_version"));
    }
}
