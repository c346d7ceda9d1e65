/*
 * Exercises setting the transaction password in "set" mode. The same hidden six-digit field is
 * filled once for the new password and once for the confirmation. The outcome is checked through
 * the toast, the prompt and the server's has_tx_password flag. Unlike the transfer tests, u1
 * starts here with no password.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class TxPasswordActivityTest {
    private TxPasswordActivity activity;
    private EditText input;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void open() {
        WalletTestSupport.start("u1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TxPasswordActivity.class).putExtra("mode", "set");
        activity = Robolectric.buildActivity(TxPasswordActivity.class, i).setup().get();
        // The digits go into the hidden EditText nested in the password widget, not into the
        // widget itself.
        input = activity.findViewById(R.id.tx_pwd_input).findViewById(R.id.pwd_hidden_input);
    }

    @Test
    public void setPasswordTwiceSetsIt() {
        input.setText("123456");
        // The second entry is the confirmation of the first.
        input.setText("123456");

        // Waits for the screen to close before checking the toast and the server flag.
        await("the screen to close", activity::isFinishing);
        assertEquals(activity.getString(R.string.wallet_txpwd_set_success), ShadowToast.getTextOfLatestToast());
        assertTrue(apiObject("u1", "GET", "wallet/account", null).getBooleanValue("has_tx_password"));
    }

    @Test
    public void mismatchedConfirmationIsRefusedByTheServerAndStartsAgain() {
        input.setText("123456");
        // Differs from the first entry, so the pair is refused by the server.
        input.setText("654321");

        await("the server's refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        TextView prompt = activity.findViewById(R.id.tx_pwd_prompt_tv);
        // The prompt is back to asking for a new password, so the user starts again from the first
        // entry.
        assertEquals(activity.getString(R.string.wallet_txpwd_new), prompt.getText().toString());
        // Nothing was stored on the server.
        assertFalse(apiObject("u1", "GET", "wallet/account", null).getBooleanValue("has_tx_password"));
    }
}
