/*
 * Covers sending red packets from RedPacketSendActivity. A private packet of 8.88 to u2 is checked
 * on the success screen, in the sender's balance and in u2's chat payloads. A group packet is
 * opened from the group chat's toolbar. Its count is checked against the member count, two members
 * claim it through the API, and the test reads the claim tips from the chat's rows.
 */
package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.PASSWORD;
import static com.chat.uikit.wallet.WalletTestSupport.balance;
import static com.chat.uikit.wallet.WalletTestSupport.chatPayloads;
import static com.chat.uikit.wallet.WalletTestSupport.enterPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.await;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msgitem.WKUIChatMsgItemEntity;
import com.chat.uikit.R;
import com.chat.uikit.chat.ChatActivity;
import com.fenrovio.app.FenrovioApplication;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class RedPacketSendActivityTest {

    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        // Each test sends as u1, so u1 needs a wallet session and a transaction password set
        // before it.
        WalletTestSupport.start("u1");
        WalletTestSupport.setPassword("u1");
    }

    @Test
    public void privatePacketOf888IsPaidAndItsCardReachesTheFriend() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RedPacketSendActivity.class)
                .putExtra("scope", "private").putExtra("to_uid", "u2");
        RedPacketSendActivity activity = Robolectric.buildActivity(RedPacketSendActivity.class, i).setup().get();
        ((EditText) activity.findViewById(R.id.totalEt)).setText("8.88");
        activity.findViewById(R.id.submitBtn).performClick();
        // Submitting asks for the transaction password, and the payment only goes through after it
        // is entered.
        enterPassword(PASSWORD);

        await("the success state", () -> activity.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        assertEquals("¥8.88", ((TextView) activity.findViewById(R.id.successAmountTv)).getText().toString());
        assertEquals(10000 - 888, balance("u1"));
        List<JSONObject> friendChat = chatPayloads("u2");
        // u2 receives exactly one payload, of type 2002. From u2's side its @channel_id is the
        // sender u1.
        assertEquals(1, friendChat.size());
        assertEquals(2002, friendChat.get(0).getIntValue("type"));
        assertEquals("u1", friendChat.get(0).getString("@channel_id"));
        // No greeting was typed, so the card carries the default greeting string.
        assertEquals(activity.getString(R.string.wallet_packet_greeting_default), friendChat.get(0).getString("greeting"));
    }

    @Test
    public void groupPacketFromTheGroupChatHasAShareAMemberAndBothClaimsShowToTheSender() {
        // The session is started before the chat activity is built, which lets the chat load g1's
        // members.
        FenrovioApplication.startSession(RuntimeEnvironment.getApplication());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("channelId", "g1").putExtra("channelType", (byte) 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        // The send screen's count hint depends on the member count, so the test waits until g1 has
        // its three members.
        await("the group's members", () -> WKIM.getInstance().getChannelMembersManager().getMemberCount("g1", (byte) 2) == 3);
        chat.findViewById(R.id.plusIv).performClick();
        // The plus button opens the toolbar, and its first row starts the send screen with the
        // group scope and group_no g1.
        TestEnv.row(chat.findViewById(R.id.toolbarRecyclerView), 0).performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals("group", started.getStringExtra("scope"));
        assertEquals("g1", started.getStringExtra("group_no"));

        RedPacketSendActivity activity = Robolectric.buildActivity(RedPacketSendActivity.class, started).setup().get();
        // The count hint is formatted with the member count, 3.
        assertEquals(activity.getString(R.string.wallet_packet_count_hint_n, 3), ((TextView) activity.findViewById(R.id.countLabelTv)).getText().toString());
        ((EditText) activity.findViewById(R.id.totalEt)).setText("3.00");
        ((EditText) activity.findViewById(R.id.countEt)).setText("4");
        // A count of 4 is more than the 3 members, so submit stays disabled; a count of 2 enables
        // it.
        assertFalse(activity.findViewById(R.id.submitBtn).isEnabled());
        ((EditText) activity.findViewById(R.id.countEt)).setText("2");
        activity.findViewById(R.id.submitBtn).performClick();
        enterPassword(PASSWORD);
        await("the success state", () -> activity.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);

        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        // The packet card is the chat row of type 2002; its packet_id is then claimed by each
        // member.
        await("the card in the group chat", () -> rows(rows, 2002).size() == 1);
        String packetId = JSON.parseObject(rows(rows, 2002).get(0).content).getString("packet_id");
        for (String member : new String[]{"u2", "u3"}) {
            // u2 and u3 claim directly through the API, in that order.
            TestEnv.apiObject(member, "POST", "wallet/redpacket/claim", TestEnv.json("packet_id", packetId));
        }
        await("both claim tips", () -> rows(rows, 2003).size() == 2);
        // The tip texts follow the claim order: u2 first as "Bob", then u3 as "Carol".
        assertEquals(Arrays.asList(activity.getString(R.string.wallet_packet_claim_tip_other, "Bob"),
                activity.getString(R.string.wallet_packet_claim_tip_other, "Carol")), tips(rows));
    }

    /** The messages of a type in the chat's rows, in order. */
    private static List<WKMsg> rows(RecyclerView rows, int type) {
        // The loop walks the adapter's data, which is in row order, and keeps the wkMsg of each
        // item whose type matches.
        List<WKMsg> out = new ArrayList<>();
        for (WKUIChatMsgItemEntity item : ((ChatAdapter) rows.getAdapter()).getData()) {
            if (item.wkMsg.type == type) out.add(item.wkMsg);
        }
        return out;
    }

    /** The texts of the claim tips' rows, in order. */
    private static List<String> tips(RecyclerView rows) {
        // The data index is used as the row position when binding each row, so index p of the data
        // is row p.
        List<String> out = new ArrayList<>();
        List<WKUIChatMsgItemEntity> data = ((ChatAdapter) rows.getAdapter()).getData();
        for (int p = 0; p < data.size(); p++) {
            if (data.get(p).wkMsg.type == 2003) out.add(((TextView) TestEnv.row(rows, p).findViewById(R.id.contentTv)).getText().toString());
        }
        return out;
    }
}
