/*
 * Covers payout accounts and withdrawals for u1, who starts with 100.00 and the test password set.
 * Accounts are added either through the edit screen or directly over the API with addAccount.
 * WithdrawActivity is then opened and driven, and results are read from wallet/account and the
 * withdrawal list. One test holds the lock on the server's state to delay its replies, so that a
 * picked account arrives before the default account has loaded.
 */
package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.PASSWORD;
import static com.chat.uikit.wallet.WalletTestSupport.enterPassword;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.json;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        WalletTestSupport.start("u1");
        WalletTestSupport.setPassword("u1");
    }

    /**
     * Adds an alipay account marked as default, authorised by the transaction password, and
     * returns its id.
     */
    private static String addAccount() {
        return apiObject("u1", "POST", "wallet/withdraw-accounts", json("channel_type", "alipay", "holder_name", "Alice Wang",
                "bank_name", "", "account", "alice@example.com", "is_default", true, "tx_password", PASSWORD))
                .getString("account_id");
    }

    private static WithdrawActivity openWithdraw() {
        WithdrawActivity w = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // The account row shows a placeholder until the default account has loaded.
        String placeholder = w.getString(R.string.ly_wallet_withdraw_accounttv);
        // Both conditions are needed: the account row has left its placeholder and the balance
        // hint has text, so amounts are checked against a loaded balance.
        await("the account and balance", () -> !placeholder.contentEquals(((TextView) w.findViewById(R.id.accountTv)).getText())
                && ((TextView) w.findViewById(R.id.balanceHintTv)).getText().length() > 0);
        return w;
    }

    @Test
    public void newPayoutAccountIsSavedMasked() {
        // Opened with no extras, so it adds a new account.
        WithdrawAccountEditActivity edit = Robolectric.buildActivity(WithdrawAccountEditActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.holderEt)).setText("Alice Wang");
        ((EditText) edit.findViewById(R.id.accountEt)).setText("13800000001");
        edit.findViewById(R.id.submitBtn).performClick();
        // Saving is authorised through the transaction password dialog.
        enterPassword(PASSWORD);

        await("the editor to close", edit::isFinishing);
        assertEquals(edit.getString(R.string.wallet_account_saved), ShadowToast.getTextOfLatestToast());
        JSONArray list = apiObject("u1", "GET", "wallet/withdraw-accounts", null).getJSONArray("list");
        // Exactly one account, the one just saved.
        assertEquals(1, list.size());
        assertEquals("alipay", list.getJSONObject(0).getString("channel_type"));
        // Only the last four digits of 13800000001 stay visible.
        assertEquals("****0001", list.getJSONObject(0).getString("account_mask"));
    }

    @Test
    public void withdrawOf10IsFrozenAndCancellingReleasesIt() {
        // Gives WithdrawActivity a default account to withdraw to.
        addAccount();
        WithdrawActivity withdraw = openWithdraw();
        ((EditText) withdraw.findViewById(R.id.amountEt)).setText("10.00");
        withdraw.findViewById(R.id.submitBtn).performClick();
        enterPassword(PASSWORD);

        // The array lets the lambda keep the intent it reads, since getNextStartedActivity removes
        // it from the queue.
        Intent[] next = new Intent[1];
        await("the withdrawal detail", () -> (next[0] = shadowOf(withdraw).getNextStartedActivity()) != null);
        JSONObject account = apiObject("u1", "GET", "wallet/account", null);
        // The 10.00 moves 1000 cents out of the 10000 balance into frozen, instead of paying it
        // out.
        assertEquals(9000, account.getLongValue("balance_cents"));
        assertEquals(1000, account.getLongValue("frozen_cents"));

        // The detail screen is built from the exact intent that the withdraw screen started.
        WithdrawDetailActivity detail = Robolectric.buildActivity(WithdrawDetailActivity.class, next[0]).setup().get();
        TextView status = detail.findViewById(R.id.statusTv);
        // The cancel button shows once the order has loaded.
        await("the order", () -> detail.findViewById(R.id.cancelBtn).getVisibility() == View.VISIBLE);
        assertEquals(WalletMoney.statusName("pending_review"), status.getText().toString());
        detail.findViewById(R.id.cancelBtn).performClick();

        // Polls the status text rather than waiting a fixed time.
        await("the cancelled state", () -> WalletMoney.statusName("cancelled").contentEquals(status.getText()));
        account = apiObject("u1", "GET", "wallet/account", null);
        assertEquals(10000, account.getLongValue("balance_cents"));
        // Cancelling returns the frozen 1000 cents to the balance.
        assertEquals(0, account.getLongValue("frozen_cents"));
    }

    @Test
    public void anAccountPickedBeforeTheDefaultHasLoadedIsTheOneWithdrawnTo() {
        addAccount();
        // A second, non-default bank account; the default alipay account would be used unless the
        // pick takes effect.
        String picked = apiObject("u1", "POST", "wallet/withdraw-accounts", json("channel_type", "bank", "holder_name", "Alice Wang",
                "bank_name", "City Bank", "account", "6222000000001234", "is_default", false, "tx_password", PASSWORD))
                .getString("account_id");
        WithdrawActivity withdraw;
        // The server answers nothing until the user has picked, so the list of accounts is still on its way.
        synchronized (TestEnv.server().getState()) {
            withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
            withdraw.findViewById(R.id.accountRow).performClick();
            // The picker's result is handed back while the lock is still held, so it is in place
            // before the default account can load; leaving the block lets the server reply.
            shadowOf(withdraw).receiveResult(shadowOf(withdraw).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("account_id", picked).putExtra("channel_type", "bank"));
        }
        ((EditText) withdraw.findViewById(R.id.amountEt)).setText("10.00");
        withdraw.findViewById(R.id.submitBtn).performClick();
        enterPassword(PASSWORD);

        await("the withdrawal detail", () -> shadowOf(withdraw).getNextStartedActivity() != null);
        // The withdrawal went to the picked bank account, not to the default account that loaded
        // after it.
        assertEquals(picked, apiObject("u1", "GET", "wallet/withdraw/list", null).getJSONArray("list").getJSONObject(0).getString("account_id"));
    }

    @Test
    public void badAmountsAndMoreThanTheBalanceAreRefusedWithTheScreensMessage() {
        addAccount();
        WithdrawActivity withdraw = openWithdraw();
        String[][] cases = {
                {"1.234", withdraw.getString(R.string.wallet_amount_invalid)},
                {"0", withdraw.getString(R.string.wallet_amount_invalid)},
                {"100.01", withdraw.getString(R.string.wallet_balance_not_enough)}};
        for (String[] c : cases) {
            // Clears the last toast, so each await waits for this case's own toast.
            ShadowToast.reset();
            ((EditText) withdraw.findViewById(R.id.amountEt)).setText(c[0]);
            withdraw.findViewById(R.id.submitBtn).performClick();
            await("the refusal of " + c[0], () -> ShadowToast.getTextOfLatestToast() != null);
            // The amount is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused amounts created an order on the server.
        assertEquals(0, apiObject("u1", "GET", "wallet/withdraw/list", null).getJSONArray("list").size());
    }

    @Test
    public void editingABankAccountIsTitledAsAnEditAndShowsTheBankName() {
        // Extras describe an existing bank account; the title and field checks need no server
        // call.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WithdrawAccountEditActivity.class)
                .putExtra("account_id", "WA1001").putExtra("channel_type", "bank")
                .putExtra("holder_name", "Alice Wang").putExtra("bank_name", "City Bank");
        WithdrawAccountEditActivity edit = Robolectric.buildActivity(WithdrawAccountEditActivity.class, i).setup().get();

        TextView title = edit.findViewById(R.id.titleCenterTv);
        assertEquals(edit.getString(R.string.wallet_account_edit), title.getText().toString());
        // The bank name field is shown for the bank channel.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bankEt).getVisibility());
    }
}
