/*
 * Models a red-packet claim notice of content type 2003 that is only written to the local message
 * store. insertTip skips blank channels and asks hasTip whether a matching notice exists. If none
 * exists, it wraps encodeMsg output in a type/content JSON body, builds a WKMsg and saves it with
 * saveAndUpdateConversationMsg. hasTip and getDisplayContent both rely on decodeMsg, which reads
 * the content wrapper that insertTip writes, or the bare object. getDisplayContent compares
 * claimerUid with the logged-in uid from WKConfig to choose the self or the other wording.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.chat.base.config.WKConfig;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import java.util.List;

import org.json.JSONObject;

/**
 * 红包领取提示消息。
 *
 * <p>content type = 2003。仅本地写入数据库，不通过 MsgManager.sendMsg 发出，
 * 但保留在会话记录中展示。
 *
 * <p>显示文案区分领取人自己与其他人。
 */
public class WKRedPacketClaimTipContent extends WKMessageContent {
    /**
     * Fields start as null, but decodeMsg turns missing keys into empty strings, so readers treat
     * null and empty alike through isEmpty.
     */
    public String packetId;
    public String claimerUid;
    public String claimerName;
    public String senderUid;
    public String senderName;

    public WKRedPacketClaimTipContent() {
        this.type = 2003;
    }

    public WKRedPacketClaimTipContent(String packetId, String claimerUid, String claimerName,
                                      String senderUid, String senderName) {
        this.type = 2003;
        this.packetId = packetId;
        this.claimerUid = claimerUid;
        this.claimerName = claimerName;
        this.senderUid = senderUid;
        this.senderName = senderName;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            o.put("packet_id", packetId);
            o.put("claimer_uid", claimerUid);
            o.put("claimer_name", claimerName);
            o.put("sender_uid", senderUid);
            o.put("sender_name", senderName);
        } catch (Exception ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject src = jsonObject.optJSONObject("content");
            if (src == null) src = jsonObject;
            packetId = src.optString("packet_id");
            claimerUid = src.optString("claimer_uid");
            claimerName = src.optString("claimer_name");
            senderUid = src.optString("sender_uid");
            senderName = src.optString("sender_name");
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        Context ctx = WKUIKitApplication.getInstance().getContext();
        String myUid = WKConfig.getInstance().getUid();
        // When the current user is the claimer, the text names the sender (senderName, else
        // senderUid); otherwise it names the claimer with the same fallback. A null name becomes
        // the empty string.
        if (claimerUid != null && myUid != null && claimerUid.equals(myUid)) {
            String who = !isEmpty(senderName) ? senderName : senderUid;
            return ctx.getString(R.string.wallet_packet_claim_tip_self, who != null ? who : "");
        }
        String who = !isEmpty(claimerName) ? claimerName : claimerUid;
        return ctx.getString(R.string.wallet_packet_claim_tip_other, who != null ? who : "");
    }

    @Override
    public String getSearchableWord() {
        return "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** 仅本地存储 - 幂等：若已存在同 packetId+claimerUid 不再写入 */
    public static void insertTip(String packetId,
                                 String channelID,
                                 byte channelType,
                                 String claimerUid,
                                 String claimerName,
                                 String senderUid,
                                 String senderName) {
        // A null or empty channel ID stops the method before any lookup or write.
        if (channelID == null || channelID.isEmpty()) return;
        // An exception from the duplicate check is swallowed and the insert still proceeds.
        try {
            // 幂等：扫已有 tip 类型为 2003 的消息
            if (hasTip(packetId, channelID, channelType, claimerUid)) return;
        } catch (Exception ignored) {
        }
        try {
            WKRedPacketClaimTipContent tip = new WKRedPacketClaimTipContent(
                    packetId, claimerUid, claimerName, senderUid, senderName);
            // 把 tip 用 WKMsg 包装并落库，但**不通过 sendMsg 发出**
            JSONObject jsonBody = new JSONObject();
            // The body repeats the type and nests the payload under content, which is the shape
            // decodeMsg unwraps.
            jsonBody.put("type", 2003);
            jsonBody.put("content", tip.encodeMsg());

            WKMsg msg = new WKMsg();
            msg.channelID = channelID;
            msg.channelType = channelType;
            msg.type = 2003;
            msg.content = jsonBody.toString();
            // The claimer is recorded as the sender, and the timestamp is in whole seconds since
            // the epoch.
            msg.fromUID = claimerUid;
            msg.timestamp = System.currentTimeMillis() / 1000;
            msg.orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(0L, channelID, channelType);
            msg.status = 1;
            // 仅落库不上行：纯本地
            WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(msg, false);
        } catch (Exception ignored) {
        }
    }

    private static boolean hasTip(String packetId, String channelID, byte channelType, String claimerUid) {
        try {
            // Only the type-2003 messages of this channel that the search returns are compared;
            // the search is called with 0L and a limit of 100.
            List<WKMsg> existing = WKIM.getInstance()
                    .getMsgManager().searchMsgWithChannelAndContentTypes(channelID, channelType, 0L, 100, new int[]{2003});
            if (existing == null) return false;
            for (WKMsg m : existing) {
                if (m == null || m.content == null || m.content.isEmpty()) continue;
                WKRedPacketClaimTipContent t = new WKRedPacketClaimTipContent();
                // Stored content that is not valid JSON throws, which ends the scan and returns
                // false even if a later message would have matched.
                t.decodeMsg(new JSONObject(m.content));
                // Two empty values count as equal, so a blank packetId matches a stored tip whose
                // packetId is also blank; otherwise the strings must be equal.
                boolean samePacket = isEmpty(packetId) ? isEmpty(t.packetId) : packetId.equals(t.packetId);
                boolean sameClaimer = isEmpty(claimerUid) ? isEmpty(t.claimerUid) : claimerUid.equals(t.claimerUid);
                if (samePacket && sameClaimer) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    protected WKRedPacketClaimTipContent(Parcel in) {
        // Fields are read after the base state in the same order writeToParcel writes them; keep
        // both in step.
        super(in);
        packetId = in.readString();
        claimerUid = in.readString();
        claimerName = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(packetId);
        dest.writeString(claimerUid);
        dest.writeString(claimerName);
        dest.writeString(senderUid);
        dest.writeString(senderName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WKRedPacketClaimTipContent> CREATOR = new Parcelable.Creator<WKRedPacketClaimTipContent>() {
        @Override
        public WKRedPacketClaimTipContent createFromParcel(Parcel in) {
            return new WKRedPacketClaimTipContent(in);
        }

        @Override
        public WKRedPacketClaimTipContent[] newArray(int size) {
            return new WKRedPacketClaimTipContent[size];
        }
    };
}
