/*
 * Drives the transfer screen under Robolectric against the stub server. Before each test, u1 is
 * logged in with 100.00 and the test password set, and the screen is open for friend u2. Each test
 * types an amount, taps submit and answers the password dialog through WalletTestSupport. Balances
 * and delivered chat payloads are then read from the server's API, so the checks rest on the
 * server's ledger and not on what the screen shows.
 */
package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.PASSWORD;
import static com.chat.uikit.wallet.WalletTestSupport.balance;
import static com.chat.uikit.wallet.WalletTestSupport.chatPayloads;
import static com.chat.uikit.wallet.WalletTestSupport.enterPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestEnv.await;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {
    /**
     * Rebuilt before every test by open(), so no test sees another test's screen.
     */
    private TransferActivity activity;

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    /** u1 (100.00, password set) opens the transfer screen for friend u2, as the contacts pick hands it on. */
    @Before
    public void open() {
        WalletTestSupport.start("u1");
        WalletTestSupport.setPassword("u1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransferActivity.class).putExtra("to_uid", "u2");
        activity = Robolectric.buildActivity(TransferActivity.class, i).setup().get();
        // Waits until the account has loaded and the balance row shows, because the amount checks
        // below depend on the 100.00 balance.
        await("the balance", () -> activity.findViewById(R.id.balanceTv).getVisibility() == View.VISIBLE);
    }

    /**
     * Setting the text runs the screen's own amount validation before the click, as typing would.
     */
    private void submit(String amount) {
        ((EditText) activity.findViewById(R.id.amountEt)).setText(amount);
        activity.findViewById(R.id.submitBtn).performClick();
    }

    @Test
    public void transferOf1250DebitsAtOnceAndPutsTheCardInTheFriendsChat() {
        submit("12.50");
        enterPassword(PASSWORD);

        // Success arrives asynchronously; the order number shown on it is read back to match it
        // against the card.
        await("the success state", () -> activity.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        String orderNo = ((TextView) activity.findViewById(R.id.successOrderTv)).getText().toString();
        assertEquals(activity.getString(R.string.wallet_transfer_card_sent),
                ((TextView) activity.findViewById(R.id.successNoteTv)).getText().toString());
        // 10000 - 1250 = 8750: the sender is debited at once, while u2 stays at 5000 because the
        // transfer is still pending.
        assertEquals(8750, balance("u1"));
        assertEquals(5000, balance("u2"));
        // Reads what the IM link delivers to u2 on connect; exactly one payload means one card and
        // no duplicate.
        List<JSONObject> friendChat = chatPayloads("u2");
        assertEquals(1, friendChat.size());
        JSONObject card = friendChat.get(0);
        assertEquals(2001, card.getIntValue("type"));
        assertEquals(orderNo, card.getString("order_no"));
        // The card reaches u2 on the channel named by the sender's uid.
        assertEquals("u1", card.getString("@channel_id"));
        assertEquals("pending", card.getString("status"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndTheRetryDebitsOnce() {
        submit("12.50");
        // Six digits other than PASSWORD, so the server refuses them.
        enterPassword("000000");
        await("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the server's own message text, not a string from the app's resources.
        assertEquals("交易密码错误", ShadowToast.getTextOfLatestToast());
        // Still 10000: a refused password debits nothing.
        assertEquals(10000, balance("u1"));

        // Only submit is tapped again; the field still holds 12.50, so the retry is for the same
        // amount.
        activity.findViewById(R.id.submitBtn).performClick();
        enterPassword(PASSWORD);
        await("the success state", () -> activity.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        // 8750 and not 7500: the refused attempt and the retry together debit 12.50 only once.
        assertEquals(8750, balance("u1"));
    }

    @Test
    public void badAmountsAndMoreThanTheBalanceCannotBeSubmitted() {
        View submit = activity.findViewById(R.id.submitBtn);
        ((EditText) activity.findViewById(R.id.amountEt)).setText("1.234");
        // Three decimals are refused before any request is made.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.amountEt)).setText("0");
        // Zero is not a positive amount.
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.amountEt)).setText("100.01");
        // One cent over the 100.00 balance disables submit and shows the shortfall hint.
        assertFalse(submit.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shortHintTv).getVisibility());
        ((EditText) activity.findViewById(R.id.amountEt)).setText("100");
        // An amount equal to the whole balance is allowed.
        assertTrue(submit.isEnabled());
    }
}
