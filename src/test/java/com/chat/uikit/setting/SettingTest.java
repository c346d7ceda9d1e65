/*
 * Robolectric tests of user u1's security screens: the app-lock PIN, the blacklist and the login
 * password. The stub server is started once for the class, and TestEnv.startModules("u1") supplies
 * the StubServer before each test. That server's state is read back for the blacklist and the
 * password. Dialog-driven steps go through open, which returns the newly shown AlertDialog for
 * answerDialog to fill in. Outcomes are read from the latest toast, from views and from the server
 * state.
 */
package com.chat.uikit.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.answerDialog;
import static testsupport.TestEnv.awaitStill;
import static testsupport.TestEnv.row;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.UserApi;
import testsupport.TestEnv;

/** Alice (u1) in her security settings: app lock, blacklist and login password. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestEnv.server();
    }

    @Before
    public void login() {
        server = TestEnv.startModules("u1");
    }

    /** Taps v (past the repeat-tap guard) and returns the dialog it opened. */
    private static AlertDialog open(View v) {
        // Advancing the main looper by one second lets the click below get past the repeat-tap
        // guard. Without it, a second open on the same view straight after the first would show no
        // new dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The previous latest dialog is kept because getLatestAlertDialog keeps returning the last
        // one shown. Comparing against it lets the condition tell a newly opened dialog from an
        // old one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        v.performClick();
        awaitStill("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void appLockPinIsSetChangedAndCleared() {
        AppLockActivity a = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        TextView status = a.findViewById(R.id.statusTv);
        assertEquals(a.getString(R.string.app_lock_status_off), status.getText().toString());

        // A three-digit PIN is refused as invalid, and a confirmation that differs is refused as a
        // mismatch. Neither enables the lock, which isEnabled confirms afterwards.
        answerDialog(open(a.findViewById(R.id.setPinLayout)), "123", "123");
        assertEquals(a.getString(R.string.app_lock_pin_invalid), toast());
        answerDialog(open(a.findViewById(R.id.setPinLayout)), "1234", "4321");
        assertEquals(a.getString(R.string.app_lock_pin_mismatch), toast());
        assertFalse(SecurityLockManager.isEnabled());

        answerDialog(open(a.findViewById(R.id.setPinLayout)), "1234", "1234");
        assertEquals(a.getString(R.string.app_lock_set_success), toast());
        assertEquals(a.getString(R.string.app_lock_status_on), status.getText().toString());
        // The PIN is stored under a uid-prefixed key in the wkSharedPreferences file. A stored
        // value 64 characters long shows it is not the four-digit PIN itself.
        String stored = a.getSharedPreferences("wkSharedPreferences", Context.MODE_PRIVATE).getString("u1_app_lock_pin", "");
        assertEquals(64, stored.length());
        // With a PIN set, the set option asks for the current one first.
        answerDialog(open(a.findViewById(R.id.setPinLayout)), "9999", "5555", "5555");
        assertEquals(a.getString(R.string.app_lock_old_wrong), toast());

        // Changing the PIN first checks the old one: 9999 is refused, then 1234 is accepted.
        // Afterwards verifyPin("1234") is false, so the old PIN no longer works.
        answerDialog(open(a.findViewById(R.id.changePinLayout)), "9999", "567890", "567890");
        assertEquals(a.getString(R.string.app_lock_old_wrong), toast());
        answerDialog(open(a.findViewById(R.id.changePinLayout)), "1234", "567890", "567890");
        assertEquals(a.getString(R.string.app_lock_change_success), toast());
        assertFalse(SecurityLockManager.verifyPin("1234"));

        // Disabling asks only for the current PIN, now 567890, and turns both the status text and
        // isEnabled back off.
        answerDialog(open(a.findViewById(R.id.disablePinLayout)), "567890");
        assertEquals(a.getString(R.string.app_lock_disable_success), toast());
        assertEquals(a.getString(R.string.app_lock_status_off), status.getText().toString());
        assertFalse(SecurityLockManager.isEnabled());
    }

    @Test
    public void aBlockedUserIsListedAndUnblocked() {
        BlacklistActivity a = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TextView empty = a.findViewById(R.id.nodataTv);
        // The empty text must be visible before anything is blocked, so u1 starts with no blocked
        // users.
        awaitStill("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.blacklist_empty), empty.getText().toString());

        // The title-right action asks for a keyword. "Nobody" gives the not-found toast, while
        // "Dave" opens a second, confirming dialog whose positive button blocks that user.
        answerDialog(open(a.findViewById(R.id.titleRightLayout)), "Nobody");
        awaitStill("the search", () -> a.getString(R.string.blacklist_user_not_found).equals(toast()));
        AlertDialog keyword = open(a.findViewById(R.id.titleRightLayout));
        answerDialog(keyword, "Dave");
        // The keyword dialog is kept so that this condition holds only once a different dialog,
        // the confirmation, has become the latest.
        awaitStill("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != keyword);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStill("the listed user", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Dave", ((TextView) row(list, 0).findViewById(R.id.nameTv)).getText().toString());
        // The server state confirms that u4, the user found for "Dave", is on u1's blacklist, not
        // only shown in the adapter.
        assertTrue(UserApi.blacklist(server.getState(), "u1").contains("u4"));

        // Tapping the listed row opens a confirmation whose positive button unblocks. The
        // condition then needs both an empty adapter and the empty text visible again.
        AlertDialog confirm = open(row(list, 0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStill("the unblock", () -> list.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.blacklist_remove_success), toast());
        assertTrue(UserApi.blacklist(server.getState(), "u1").isEmpty());
    }

    @Test
    public void loginPasswordIsChangedAfterTheFormChecks() {
        ChangeLoginPwdActivity a = Robolectric.buildActivity(ChangeLoginPwdActivity.class).setup().get();
        // Each row holds the old password, the new one, the confirmation and the expected toast. A
        // five-character new password fails the length check, differing entries fail the match
        // check, and reusing the old password is refused. The server still holds login123
        // afterwards, so none of the three reached it.
        String[][] refused = {
                {"login123", "12345", "12345", a.getString(R.string.change_login_pwd_length_error)},
                {"login123", "newpass1", "newpass2", a.getString(R.string.change_login_pwd_mismatch)},
                {"login123", "login123", "login123", a.getString(R.string.change_login_pwd_same_as_old)}};
        for (String[] f : refused) {
            submit(a, f[0], f[1], f[2]);
            assertEquals(f[3], toast());
        }
        assertEquals("login123", UserApi.loginPassword(server.getState(), "u1"));

        submit(a, "login123", "newpass1", "newpass1");
        // A valid form finishes only after the server answers, so the success toast is awaited
        // rather than read at once.
        awaitStill("the change", () -> a.getString(R.string.change_login_pwd_success).equals(toast()));
        assertEquals("newpass1", UserApi.loginPassword(server.getState(), "u1"));
    }

    private static void submit(ChangeLoginPwdActivity a, String old, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.oldPwdEt)).setText(old);
        ((EditText) a.findViewById(R.id.newPwdEt)).setText(pwd);
        ((EditText) a.findViewById(R.id.confirmPwdEt)).setText(confirm);
        // As in open, idling one second before each click keeps back-to-back submits from being
        // dropped by the repeat-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.confirmBtn).performClick();
    }
}
