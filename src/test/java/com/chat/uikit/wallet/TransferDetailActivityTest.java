/*
 * Checks the receiver's side of a transfer. open() has u1 send 12.50 to u2 directly through the
 * wallet API, switches the session to u2, and opens the detail screen for the returned order
 * number. The tests then confirm or refund on screen. They verify both balances, u2's income total
 * and the tip that reaches u1's chat, all through the server API.
 */
package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.balance;
import static com.chat.uikit.wallet.WalletTestSupport.chatPayloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.json;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class TransferDetailActivityTest {
    private TransferDetailActivity activity;
    private TextView status;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    /** u1 sent u2 12.50; u2 opens the transfer from the card in the chat. */
    @Before
    public void open() {
        WalletTestSupport.start("u1");
        WalletTestSupport.setPassword("u1");
        // The transfer goes over the API so that only the detail screen is under test; 123456
        // matches the password that setPassword just stored.
        String orderNo = apiObject("u1", "POST", "wallet/transfer",
                json("to_uid", "u2", "amount_cents", 1250, "note", "lunch", "tx_password", "123456")).getString("order_no");
        // From here on the app acts as u2, the receiver, who is the one offered the confirm
        // button.
        TestEnv.switchUser("u2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransferDetailActivity.class).putExtra("order_no", orderNo);
        activity = Robolectric.buildActivity(TransferDetailActivity.class, i).setup().get();
        status = activity.findViewById(R.id.statusTv);
        // The confirm button shows only once the pending order has loaded.
        await("the transfer", () -> activity.findViewById(R.id.confirmBtn).getVisibility() == View.VISIBLE);
    }

    @Test
    public void receiverConfirmsIsCreditedAndTheSenderGetsTheTip() {
        activity.findViewById(R.id.confirmBtn).performClick();

        // contentEquals is used because getText returns a CharSequence, not a String.
        await("the confirmed state", () -> activity.getString(R.string.wallet_transfer_received).contentEquals(status.getText()));
        assertEquals(View.GONE, activity.findViewById(R.id.confirmBtn).getVisibility());
        // 5000 + 1250 = 6250: the credit lands on confirmation.
        assertEquals(6250, balance("u2"));
        assertEquals(1250, apiObject("u2", "GET", "wallet/account", null).getLongValue("total_income_cents"));
        // Takes the first type 2004 payload in u1's chat; if there is none, the result is null and
        // the next line fails.
        JSONObject tip = chatPayloads("u1").stream().filter(p -> p.getIntValue("type") == 2004).findFirst().orElse(null);
        assertEquals("u2", tip.getString("confirmer_uid"));
        assertEquals("12.50", tip.getString("amount_yuan"));
    }

    @Test
    public void receiverRefundsAndTheSenderGetsTheMoneyBack() {
        // The sender is already debited (10000 - 1250) before the refund.
        assertEquals(8750, balance("u1"));
        activity.findViewById(R.id.refundLinkTv).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The refund runs only after the positive button of the confirmation dialog.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("the refunded state", () -> activity.getString(R.string.wallet_transfer_refunded).contentEquals(status.getText()));
        // The sender is back to 10000 and the receiver is unchanged at 5000, so the money returns
        // without passing through u2's balance.
        assertEquals(10000, balance("u1"));
        assertEquals(5000, balance("u2"));
    }
}
