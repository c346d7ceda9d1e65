/*
 * Checks that the transaction record screen lists every wallet movement newest first, and that its
 * filter chips narrow the list. Through the API, u1 has a paid recharge, a transfer, and a
 * withdrawal that is created and then cancelled. The adapter's rows are then compared as
 * "biz_type/direction/amount_cents" strings.
 */
package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.PASSWORD;
import static org.junit.Assert.assertEquals;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.json;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;
import com.chat.uikit.wallet.adapter.WalletLedgerAdapter;
import com.chat.uikit.wallet.entity.WalletLedgerItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.TestGateway;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordActivityTest {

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
     * Each row becomes biz_type/direction/amount_cents, for example "transfer/debit/1250", so
     * whole lists can be compared with equals.
     */
    private static List<String> rows(WalletLedgerAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (WalletLedgerItem it : adapter.getData()) out.add(it.biz_type + "/" + it.direction + "/" + it.amount_cents);
        return out;
    }

    @Test
    public void billsListEachMovementNewestFirstAndTheChipsFilterThem() {
        // The recharge order is paid by test code right after it is created, which yields the
        // "recharge/credit/5000" row.
        TestGateway.pay(TestEnv.server().getState(),
                apiObject("u1", "POST", "wallet/recharge/create", json("amount_cents", 5000, "channel", "sandbox")).getString("order_no"));
        apiObject("u1", "POST", "wallet/transfer", json("to_uid", "u2", "amount_cents", 1250, "note", "", "tx_password", PASSWORD));
        // A withdraw account must exist before a withdrawal can be created against its account_id.
        String account = apiObject("u1", "POST", "wallet/withdraw-accounts", json("channel_type", "alipay", "holder_name", "Alice Wang",
                "bank_name", "", "account", "alice@example.com", "is_default", true, "tx_password", PASSWORD)).getString("account_id");
        // Creating the 1000 cent withdrawal makes a freeze row, and cancelling it makes an
        // unfreeze row, so one withdrawal gives two rows.
        String order = apiObject("u1", "POST", "wallet/withdraw/create",
                json("account_id", account, "amount_cents", 1000, "tx_password", PASSWORD)).getString("order_no");
        apiObject("u1", "POST", "wallet/withdraw/" + order + "/cancel", json());

        TransactionRecordActivity activity = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        WalletLedgerAdapter adapter = (WalletLedgerAdapter) list.getAdapter();
        await("the bills", () -> !adapter.getData().isEmpty());
        // The order is the reverse of the calls above, newest first: unfreeze, freeze, transfer,
        // recharge.
        assertEquals(List.of("withdraw/unfreeze/1000", "withdraw/freeze/1000", "transfer/debit/1250", "recharge/credit/5000"),
                rows(adapter));

        ViewGroup chips = activity.findViewById(R.id.filterRow);
        // The list is checked right after the click with no wait, so the chip filter applies at
        // once. The sixth chip, whose label is checked next, keeps only the transfer row.
        chips.getChildAt(5).performClick();
        assertEquals("转账", ((TextView) chips.getChildAt(5)).getText().toString());
        assertEquals(List.of("transfer/debit/1250"), rows(adapter));
        // The seventh chip matches none of these movements, so the empty view is shown with the
        // filter-empty text.
        chips.getChildAt(6).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyTv).getVisibility());
        assertEquals(activity.getString(R.string.wallet_filter_empty),
                ((TextView) activity.findViewById(R.id.emptyTv)).getText().toString());
    }
}
