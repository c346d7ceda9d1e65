package zzscratchsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.chat.uikit.chat.msgmodel.WKTransferContent;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKCMD;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.message.WKConnection;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.BooleanSupplier;

import stubserver.ImHub;
import stubserver.StubServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SdkStubScratchTest {
    static void await(BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timeout");
            Thread.sleep(20);
        }
    }

    @Test
    public void exchange() throws Exception {
        StubServer s = TestEnv.server();
        s.reset();
        Context ctx = RuntimeEnvironment.getApplication();
        WKIM im = WKIM.getInstance();
        im.init(ctx, "u1", "token-u1");
        im.getMsgManager().registerContentMsg(WKTransferContent.class);
        List<Integer> statuses = new ArrayList<>();
        List<WKMsg> got = new ArrayList<>();
        List<WKMsg> acks = new ArrayList<>();
        List<WKCMD> cmds = new ArrayList<>();
        im.getConnectionManager().addOnConnectionStatusListener("t", (st, r) -> { statuses.add(st); System.out.println("status " + st + " " + r); });
        im.getMsgManager().addOnNewMsgListener("t", got::addAll);
        im.getMsgManager().addOnSendMsgAckListener("t", acks::add);
        im.getCMDManager().addCmdListener("t", cmds::add);
        im.getConnectionManager().setServerAddress("127.0.0.1", s.getImPort());
        im.getConnectionManager().connection();
        await(() -> statuses.contains(1));
        assertFalse(WKConnection.getInstance().connectionIsNull());

        // second user over a raw link
        Socket u2 = new Socket("127.0.0.1", s.getImPort());
        BufferedReader in = new BufferedReader(new InputStreamReader(u2.getInputStream(), StandardCharsets.UTF_8));
        Writer out = new OutputStreamWriter(u2.getOutputStream(), StandardCharsets.UTF_8);
        out.write("{\"type\":\"auth\",\"uid\":\"u2\",\"token\":\"token-u2\"}\n"); out.flush();
        assertEquals("auth_ok", new JSONObject(in.readLine()).getString("type"));
        out.write("{\"type\":\"send\",\"client_msg_no\":\"c1\",\"channel_id\":\"u1\",\"channel_type\":1,\"payload\":{\"type\":2001,\"order_no\":\"T1\",\"amount_cents\":1234,\"from_uid\":\"u2\",\"to_uid\":\"u1\"}}\n"); out.flush();
        System.out.println("u2 got " + in.readLine());
        await(() -> !got.isEmpty());
        WKMsg m = got.get(0);
        assertEquals("u2", m.channelID);
        assertTrue(m.baseContentMsgModel instanceof WKTransferContent);
        assertEquals(1234, ((WKTransferContent) m.baseContentMsgModel).amountCents);
        WKMsg stored = im.getMsgManager().getWithClientMsgNO("c1");
        assertTrue(stored.baseContentMsgModel instanceof WKTransferContent);
        assertEquals(stored.messageID, im.getMsgManager().getWithMessageID(m.messageID).messageID);
        System.out.println("display " + stored.baseContentMsgModel.getDisplayContent() + " seq " + stored.messageSeq + " order " + stored.orderSeq);

        // u1 -> u2 via SDK
        im.getMsgManager().send(new WKTextContent("hello"), new WKChannel("u2", (byte) 1));
        JSONObject recv = new JSONObject(in.readLine());
        System.out.println("u2 got " + recv);
        assertEquals("u1", recv.getString("channel_id"));
        assertEquals("hello", recv.getJSONObject("payload").getString("content"));
        await(() -> !acks.isEmpty());
        assertEquals(1, acks.get(0).status);
        assertEquals(2, acks.get(0).messageSeq);
        assertEquals(2, im.getMsgManager().getMaxMessageSeqWithChannel("u2", (byte) 1));
        System.out.println("history " + im.getMsgManager().getMessages("u2", (byte) 1, 0, 10).size());

        // command
        org.json.JSONObject dummy = null;
        com.alibaba.fastjson.JSONObject p = new com.alibaba.fastjson.JSONObject();
        p.put("from_uid", "u2"); p.put("room", "r1");
        ImHub.sendCmd("u1", "tsdd_rtc_invite", p);
        await(() -> !cmds.isEmpty());
        assertEquals("tsdd_rtc_invite", cmds.get(0).cmdKey);
        assertEquals("r1", cmds.get(0).paramJsonObject.getString("room"));

        // lastMsgTime by reflection
        Field f = WKConnection.class.getDeclaredField("lastMsgTime");
        f.setAccessible(true);
        assertTrue(f.getLong(WKConnection.getInstance()) > 0);

        // lose the link
        s.reset();
        await(() -> statuses.contains(4));
        assertTrue(WKConnection.getInstance().connectionIsNull());
        im.getMsgManager().send(new WKTextContent("offline"), new WKChannel("u2", (byte) 1));
        List<WKMsg> h = im.getMsgManager().getMessages("u2", (byte) 1, 0, 10);
        assertEquals(2, h.get(h.size() - 1).status);
        // reconnect
        statuses.clear();
        im.getConnectionManager().connection();
        await(() -> statuses.contains(1));
        // server-made message
        org.json.JSONObject dummy2 = null;
        com.alibaba.fastjson.JSONObject pl = new com.alibaba.fastjson.JSONObject();
        pl.put("type", 1); pl.put("content", "sys");
        got.clear();
        ImHub.sendMessage("u2", "u1", 1, pl);
        await(() -> !got.isEmpty());
        assertEquals("sys", ((WKTextContent) got.get(0).baseContentMsgModel).content);
        // local save
        WKMsg local = new WKMsg();
        local.channelID = "u2"; local.channelType = 1; local.type = 1; local.content = "{\"type\":1,\"content\":\"loc\"}";
        local.orderSeq = im.getMsgManager().getMessageOrderSeq(0, "u2", (byte) 1);
        im.getMsgManager().saveAndUpdateConversationMsg(local, false);
        List<WKMsg> found = im.getMsgManager().searchMsgWithChannelAndContentTypes("u2", (byte) 1, 0L, 100, new int[]{1});
        System.out.println("found " + found.size() + " first " + found.get(0).content);
        assertEquals("loc", ((WKTextContent) found.get(0).baseContentMsgModel).content);
        // channels
        WKChannel ch = new WKChannel("g1", (byte) 2); ch.channelName = "G"; ch.remoteExtraMap.put("member_count", 5);
        im.getChannelManager().saveOrUpdateChannel(ch);
        im.getChannelManager().updateAvatarCacheKey("g1", (byte) 2, "k1");
        WKChannel back = im.getChannelManager().getChannel("g1", (byte) 2);
        assertEquals("k1", back.avatarCacheKey);
        assertEquals(5, back.remoteExtraMap.get("member_count"));
        assertEquals(0, im.getChannelMembersManager().getMemberCount("g1", (byte) 2));
        assertTrue(ctx.getDatabasePath("u1.db").exists());
        im.getConnectionManager().disconnect(false);
        u2.close();
    }
}
