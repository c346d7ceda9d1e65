/*
 * Checks that a friend who opens a private red packet can claim it, and that the claim updates the
 * screen, the balance, the ledger and the chat. u1 sends the packet through the API. The test then
 * switches the environment and the IM SDK to u2 and claims the packet on the detail screen. Last,
 * it waits for the claim tip to arrive in u2's local message store.
 */
package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.PASSWORD;
import static com.chat.uikit.wallet.WalletTestSupport.balance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.TestEnv.apiObject;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.json;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailActivityTest {

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        // The test sends as u1, so u1 needs a wallet session and a transaction password set before
        // each test.
        WalletTestSupport.start("u1");
        WalletTestSupport.setPassword("u1");
    }

    @Test
    public void friendOpensAndClaimsItAndTheClaimTipIsWrittenInTheirChat() {
        // A packet of 888 cents with a count of 1 goes wholly to the one claimer.
        String packetId = apiObject("u1", "POST", "wallet/redpacket/private", json("to_uid", "u2", "packet_type", "normal",
                "total_cents", 888, "count", 1, "greeting", "Best wishes", "tx_password", PASSWORD)).getString("packet_id");
        // Both the test environment and the IM SDK are switched to u2 before the activity is
        // built, so the screen and the later message search act as u2.
        TestEnv.switchUser("u2");
        WKIM.getInstance().init(RuntimeEnvironment.getApplication(), "u2", "token-u2");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RedPacketDetailActivity.class).putExtra("packet_id", packetId);
        RedPacketDetailActivity activity = Robolectric.buildActivity(RedPacketDetailActivity.class, i).setup().get();
        // The claim button is enabled once the packet has loaded; clicking it sooner would test
        // nothing.
        await("the packet", () -> activity.findViewById(R.id.claimBtn).isEnabled());
        activity.findViewById(R.id.claimBtn).performClick();

        TextView claimed = activity.findViewById(R.id.claimedTv);
        // 888 cents is shown as "¥8.88" in both the claimed and the result fields.
        await("the packet to be taken", () -> "¥8.88".contentEquals(claimed.getText()));
        assertEquals("¥8.88", ((TextView) activity.findViewById(R.id.resultAmountTv)).getText().toString());
        assertEquals(WalletMoney.statusName("finished"), ((TextView) activity.findViewById(R.id.statusTv)).getText().toString());
        // u2's balance is the starting 5000 cents plus the 888 claimed.
        assertEquals(5000 + 888, balance("u2"));
        // The tip comes over the IM link, after the claim's answer.
        await("the claim tip", () -> claimTips().size() == 1);
        List<WKMsg> tips = claimTips();
        // The message content is JSON whose nested "content" object holds packet_id and
        // claimer_uid.
        JSONObject tip = JSON.parseObject(tips.get(0).content).getJSONObject("content");
        assertEquals(packetId, tip.getString("packet_id"));
        assertEquals("u2", tip.getString("claimer_uid"));
        // The first ledger entry returned for u2 is the claim.
        assertTrue(apiObject("u2", "GET", "wallet/ledger", null).getJSONArray("list").getJSONObject(0)
                .getString("biz_type").equals("redpacket_claim"));
    }

    /**
     * Searches u2's local store in the channel "u1" with type 1 for messages of content type 2003
     * only.
     */
    private static List<WKMsg> claimTips() {
        return WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes("u1", (byte) 1, 0, 10, new int[]{2003});
    }
}
