/*
 * Models a transfer-received notice of content type 2004. decodeMsg reads from a content wrapper
 * or the bare object. When amount_yuan is absent or empty but amount_cents exists, it derives the
 * yuan string with WalletMoney.formatCents. encodeMsg writes only the yuan form. getDisplayContent
 * compares confirmerUid with the logged-in uid: the self wording shows just the amount, and the
 * other wording also names the confirmer.
 */
package com.chat.uikit.chat.msgmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.chat.base.config.WKConfig;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.wallet.WalletMoney;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONObject;

/**
 * 转账"已收款"提示消息 contentType = 2004。
 *
 * <p>显示文案区分确认收款人自己与其他人。
 * 缺少 amount_yuan 时由 amount_cents 换算。
 */
public class WKTransferConfirmTipContent extends WKMessageContent {
    public String orderNo;
    /**
     * Held as a preformatted string; this class keeps no cents field, so the converted value is
     * what gets encoded and parcelled.
     */
    public String amountYuan;
    public String senderUid;
    public String senderName;
    public String confirmerUid;
    public String confirmerName;

    public WKTransferConfirmTipContent() {
        this.type = 2004;
    }

    public WKTransferConfirmTipContent(String orderNo, String amountYuan,
                                       String senderUid, String senderName,
                                       String confirmerUid, String confirmerName) {
        this.type = 2004;
        this.orderNo = orderNo;
        this.amountYuan = amountYuan;
        this.senderUid = senderUid;
        this.senderName = senderName;
        this.confirmerUid = confirmerUid;
        this.confirmerName = confirmerName;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject o = new JSONObject();
        try {
            o.put("order_no", orderNo);
            o.put("amount_yuan", amountYuan);
            o.put("sender_uid", senderUid);
            o.put("sender_name", senderName);
            o.put("confirmer_uid", confirmerUid);
            o.put("confirmer_name", confirmerName);
        } catch (Exception ignored) {
        }
        return o;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject src = jsonObject.optJSONObject("content");
            if (src == null) src = jsonObject;
            orderNo = src.optString("order_no");
            amountYuan = src.optString("amount_yuan");
            // has is checked so that an absent amount_cents leaves amountYuan empty instead of
            // formatting 0. If formatting throws, amountYuan stays the empty string that optString
            // returned.
            if (isEmpty(amountYuan) && src.has("amount_cents")) {
                try {
                    amountYuan = WalletMoney.formatCents(src.optLong("amount_cents"));
                } catch (Exception ignored) {
                }
            }
            senderUid = src.optString("sender_uid");
            senderName = src.optString("sender_name");
            confirmerUid = src.optString("confirmer_uid");
            confirmerName = src.optString("confirmer_name");
        }
        return this;
    }

    @Override
    public String getDisplayContent() {
        Context ctx = WKUIKitApplication.getInstance().getContext();
        String myUid = WKConfig.getInstance().getUid();
        // A missing amount shows as an empty string rather than null in either wording.
        String amt = !isEmpty(amountYuan) ? amountYuan : "";
        if (confirmerUid != null && myUid != null && confirmerUid.equals(myUid)) {
            return ctx.getString(R.string.wallet_transfer_confirm_tip_self, amt);
        }
        // The confirmer is named by confirmerName, else confirmerUid, else the empty string; the
        // sender fields are not used in either wording.
        String who = !isEmpty(confirmerName) ? confirmerName : confirmerUid;
        return ctx.getString(R.string.wallet_transfer_confirm_tip_other,
                who != null ? who : "", amt);
    }

    @Override
    public String getSearchableWord() {
        // These notices yield no search text.
        return "";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    protected WKTransferConfirmTipContent(Parcel in) {
        // Fields are read after the base state in the same order writeToParcel writes them.
        super(in);
        orderNo = in.readString();
        amountYuan = in.readString();
        senderUid = in.readString();
        senderName = in.readString();
        confirmerUid = in.readString();
        confirmerName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderNo);
        dest.writeString(amountYuan);
        dest.writeString(senderUid);
        dest.writeString(senderName);
        dest.writeString(confirmerUid);
        dest.writeString(confirmerName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WKTransferConfirmTipContent> CREATOR = new Parcelable.Creator<WKTransferConfirmTipContent>() {
        @Override
        public WKTransferConfirmTipContent createFromParcel(Parcel in) {
            return new WKTransferConfirmTipContent(in);
        }

        @Override
        public WKTransferConfirmTipContent[] newArray(int size) {
            return new WKTransferConfirmTipContent[size];
        }
    };
}
