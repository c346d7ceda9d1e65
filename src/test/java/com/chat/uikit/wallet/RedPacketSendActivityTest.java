package com.chat.uikit.wallet;

import static com.chat.uikit.wallet.WalletTestSupport.PASSWORD;
import static com.chat.uikit.wallet.WalletTestSupport.balance;
import static com.chat.uikit.wallet.WalletTestSupport.chatPayloads;
import static com.chat.uikit.wallet.WalletTestSupport.enterPassword;
import static org.junit.Assert.assertEquals;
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
        enterPassword(PASSWORD);

        await("the success state", () -> activity.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
        assertEquals("¥8.88", ((TextView) activity.findViewById(R.id.successAmountTv)).getText().toString());
        assertEquals(10000 - 888, balance("u1"));
        List<JSONObject> friendChat = chatPayloads("u2");
        assertEquals(1, friendChat.size());
        assertEquals(2002, friendChat.get(0).getIntValue("type"));
        assertEquals("u1", friendChat.get(0).getString("@channel_id"));
        assertEquals(activity.getString(R.string.wallet_packet_greeting_default), friendChat.get(0).getString("greeting"));
    }
}
