/*
 * Checks that a user without a verified real name cannot withdraw. The wallet screen shows the
 * unverified status, and tapping withdraw opens a gate dialog instead of a screen. Only the
 * dialog's positive button starts RealNameActivity.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.await;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.chat.uikit.R;
import com.chat.uikit.realname.RealNameActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class WalletGateTest {

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    /** u4 has not verified a real name. */
    @Before
    public void login() {
        WalletTestSupport.start("u4");
    }

    @Test
    public void anUnverifiedUserIsSentToRealNameInsteadOfWithdrawing() {
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView realName = wallet.findViewById(R.id.realnameSubTv);
        // The subtitle stays empty until the account answer arrives.
        await("the account", () -> realName.getText().length() > 0);
        assertEquals(wallet.getString(R.string.realname_status_unverified), realName.getText().toString());

        wallet.findViewById(R.id.withdrawBtn).performClick();
        await("the gate", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(wallet.getString(R.string.realname_gate_msg), shadowOf(gate).getMessage().toString());
        // peekNextStartedActivity leaves the intent queued; null here means nothing was started
        // before the dialog was answered.
        assertNull(shadowOf(wallet).peekNextStartedActivity());
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Peeking again keeps the intent so that getNextStartedActivity below can still read it.
        await("the real-name screen", () -> shadowOf(wallet).peekNextStartedActivity() != null);
        assertEquals(RealNameActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
