/*
 * Drives recharge end to end through the activities. A recharge screen submission opens a detail
 * screen, and the test rebuilds that screen from the started Intent. The order's state is then
 * compared with the wallet balance in cents. One test covers a gateway order that is closed while
 * unpaid, and a second order that test code pays. The other covers a manual order that moves from
 * voucher upload through admin review to credit.
 */
package com.chat.uikit.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.json;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import stubserver.TestGateway;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        // Before each test, WalletTestSupport.start sets up the wallet session for u1. The later
        // balance checks assume that u1 starts at 10000 cents.
        WalletTestSupport.start("u1");
    }

    @Test
    public void aSandboxOrderStaysUnpaidUntilClosedAndOnlyAPaidOneIsCredited() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // The 50 chip picks the amount; the paid order later in this test is created separately
        // through the API with 5000 cents.
        recharge.findViewById(R.id.chip50).performClick();
        recharge.findViewById(R.id.submitBtn).performClick();

        Intent[] next = new Intent[1];
        // A one-element array holds the Intent because the lambda can only capture an effectively
        // final variable; the poll stores the Intent as it checks it.
        await("the order detail to open", () -> (next[0] = shadowOf(recharge).getNextStartedActivity()) != null);
        assertEquals("gateway", next[0].getStringExtra("kind"));
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, next[0]).setup().get();
        TextView status = detail.findViewById(R.id.statusTv);
        await("the order status", () -> status.getText().length() > 0);
        // A freshly submitted sandbox order is shown as pending, so the gateway has not credited
        // it.
        assertEquals(WalletMoney.statusName("pending"), status.getText().toString());
        detail.findViewById(R.id.closeBtn).performClick();
        await("the closed order", () -> WalletMoney.statusName("closed").contentEquals(status.getText()));
        // The close button is hidden once the order is closed, and it is also hidden for the paid
        // order below, so only a pending order offers it.
        assertEquals(View.GONE, detail.findViewById(R.id.closeBtn).getVisibility());
        // The closed order added nothing: the balance is still the starting 10000 cents.
        assertEquals(10000, WalletTestSupport.balance("u1"));

        // The stand-in gateway never pays; test code pays this one.
        String paid = apiObject("u1", "POST", "wallet/recharge/create", json("amount_cents", 5000, "channel", "sandbox")).getString("order_no");
        // The order is paid in the server's state before its detail screen is built, so the first
        // load already sees it as paid.
        TestGateway.pay(TestEnv.server().getState(), paid);
        RechargeDetailActivity paidDetail = Robolectric.buildActivity(RechargeDetailActivity.class,
                new Intent().putExtra("order_no", paid).putExtra("kind", "gateway")).setup().get();
        TextView paidStatus = paidDetail.findViewById(R.id.statusTv);
        await("the paid order", () -> WalletMoney.statusName("paid").contentEquals(paidStatus.getText()));
        assertEquals(View.GONE, paidDetail.findViewById(R.id.closeBtn).getVisibility());
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.balanceTv);
        await("the balance", () -> balance.getText().length() > 0);
        // The balance is 10000 start + 5000 paid = 15000 cents, shown as "150.00"; the closed 50
        // chip order adds nothing.
        assertEquals("150.00", balance.getText().toString());
    }

    @Test
    public void manualRechargeTakesAnUploadedVoucherAndIsCreditedAfterReview() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ViewGroup channels = recharge.findViewById(R.id.channelGroup);
        // Channels load asynchronously; the test waits for four of them and takes the fourth,
        // index 3, as the manual channel.
        await("the manual channel", () -> channels.getChildCount() == 4);
        channels.getChildAt(3).performClick();
        ((EditText) recharge.findViewById(R.id.customAmountEt)).setText("20");
        recharge.findViewById(R.id.submitBtn).performClick();
        Intent[] next = new Intent[1];
        await("the order detail to open", () -> (next[0] = shadowOf(recharge).getNextStartedActivity()) != null);
        assertEquals("manual", next[0].getStringExtra("kind"));

        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, next[0]).setup().get();
        TextView status = detail.findViewById(R.id.statusTv);
        await("the order", () -> WalletMoney.statusName("pending_voucher").contentEquals(status.getText()));
        detail.findViewById(R.id.voucherBtn).performClick();
        File picked = new File(detail.getCacheDir(), "picked.jpg");
        // A small file in the detail's cache directory is handed back as the picker's result.
        Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The voucher button started an activity for a result; that result is delivered here with
        // the file Uri, as a picker would return it.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        detail.findViewById(R.id.voucherSubmitBtn).performClick();
        await("the review state", () -> WalletMoney.statusName("pending_review").contentEquals(status.getText()));
        // A voucher under review credits nothing yet.
        assertEquals(10000, WalletTestSupport.balance("u1"));

        // Approval goes through the admin review endpoint for this order_no, called as u1 and
        // outside the UI.
        apiObject("u1", "POST", "admin/wallet/manual-recharge/" + next[0].getStringExtra("order_no") + "/review", json("approve", true));
        // The detail screen is refreshed with its own button before the test waits for the
        // credited state.
        detail.findViewById(R.id.refreshBtn).performClick();
        await("the credited state", () -> WalletMoney.statusName("credited").contentEquals(status.getText()));
        assertEquals(12000, WalletTestSupport.balance("u1"));
    }
}
