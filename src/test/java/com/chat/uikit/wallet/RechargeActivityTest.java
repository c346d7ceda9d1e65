package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.chat.uikit.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        WalletTestSupport.start("u1");
    }

    @Test
    public void sandboxRechargeOf50IsPaidAndTheWalletShows150() {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        recharge.findViewById(R.id.chip50).performClick();
        recharge.findViewById(R.id.submitBtn).performClick();

        Intent[] next = new Intent[1];
        await("the order detail to open", () -> (next[0] = shadowOf(recharge).getNextStartedActivity()) != null);
        assertEquals("gateway", next[0].getStringExtra("kind"));
        RechargeDetailActivity detail = Robolectric.buildActivity(RechargeDetailActivity.class, next[0]).setup().get();
        TextView status = detail.findViewById(R.id.statusTv);
        await("the order status", () -> status.getText().length() > 0);
        assertEquals(WalletMoney.statusName("paid"), status.getText().toString());

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.balanceTv);
        await("the balance", () -> balance.getText().length() > 0);
        assertEquals("150.00", balance.getText().toString());
    }
}
