package com.chat.uikit.setting;

import static com.chat.uikit.contacts.ContactsTestSupport.await;
import static com.chat.uikit.contacts.ContactsTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.WKBaseApplication;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        server = TestEnv.login("u1");
        Application app = RuntimeEnvironment.getApplication();
        WKBaseApplication.getInstance().init(app);
        WKUIKitApplication.getInstance().init(app);
    }

    /** Taps v (past the repeat-tap guard) and returns the dialog it opened. */
    private static AlertDialog open(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        v.performClick();
        await("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types texts into the dialog's fields in order and presses OK. */
    private static void answer(AlertDialog d, String... texts) {
        List<EditText> fields = new ArrayList<>();
        collect(d.getWindow().getDecorView(), fields);
        assertEquals(texts.length, fields.size());
        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void appLockPinIsSetChangedAndCleared() {
        AppLockActivity a = Robolectric.buildActivity(AppLockActivity.class).setup().get();
        TextView status = a.findViewById(R.id.statusTv);
        assertEquals(a.getString(R.string.app_lock_status_off), status.getText().toString());

        answer(open(a.findViewById(R.id.setPinLayout)), "123", "123");
        assertEquals(a.getString(R.string.app_lock_pin_invalid), toast());
        answer(open(a.findViewById(R.id.setPinLayout)), "1234", "4321");
        assertEquals(a.getString(R.string.app_lock_pin_mismatch), toast());
        assertFalse(SecurityLockManager.isEnabled());

        answer(open(a.findViewById(R.id.setPinLayout)), "1234", "1234");
        assertEquals(a.getString(R.string.app_lock_set_success), toast());
        assertEquals(a.getString(R.string.app_lock_status_on), status.getText().toString());
        String stored = a.getSharedPreferences("wkSharedPreferences", Context.MODE_PRIVATE).getString("u1_app_lock_pin", "");
        assertEquals(64, stored.length());

        answer(open(a.findViewById(R.id.changePinLayout)), "9999", "567890", "567890");
        assertEquals(a.getString(R.string.app_lock_old_wrong), toast());
        answer(open(a.findViewById(R.id.changePinLayout)), "1234", "567890", "567890");
        assertEquals(a.getString(R.string.app_lock_change_success), toast());
        assertFalse(SecurityLockManager.verifyPin("1234"));

        answer(open(a.findViewById(R.id.disablePinLayout)), "567890");
        assertEquals(a.getString(R.string.app_lock_disable_success), toast());
        assertEquals(a.getString(R.string.app_lock_status_off), status.getText().toString());
        assertFalse(SecurityLockManager.isEnabled());
    }

    @Test
    public void aBlockedUserIsListedAndUnblocked() {
        BlacklistActivity a = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        TextView empty = a.findViewById(R.id.nodataTv);
        await("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.blacklist_empty), empty.getText().toString());

        answer(open(a.findViewById(R.id.titleRightLayout)), "Nobody");
        await("the search", () -> a.getString(R.string.blacklist_user_not_found).equals(toast()));
        AlertDialog keyword = open(a.findViewById(R.id.titleRightLayout));
        answer(keyword, "Dave");
        await("the confirmation", () -> ShadowAlertDialog.getLatestAlertDialog() != keyword);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the listed user", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Dave", ((TextView) row(list, 0).findViewById(R.id.nameTv)).getText().toString());
        assertTrue(UserApi.blacklist(server.getState(), "u1").contains("u4"));

        AlertDialog confirm = open(row(list, 0));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the unblock", () -> list.getAdapter().getItemCount() == 0 && empty.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.blacklist_remove_success), toast());
        assertTrue(UserApi.blacklist(server.getState(), "u1").isEmpty());
    }

    @Test
    public void loginPasswordIsChangedAfterTheFormChecks() {
        ChangeLoginPwdActivity a = Robolectric.buildActivity(ChangeLoginPwdActivity.class).setup().get();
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
        await("the change", () -> a.getString(R.string.change_login_pwd_success).equals(toast()));
        assertEquals("newpass1", UserApi.loginPassword(server.getState(), "u1"));
    }

    private static void submit(ChangeLoginPwdActivity a, String old, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.oldPwdEt)).setText(old);
        ((EditText) a.findViewById(R.id.newPwdEt)).setText(pwd);
        ((EditText) a.findViewById(R.id.confirmPwdEt)).setText(confirm);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.confirmBtn).performClick();
    }
}
