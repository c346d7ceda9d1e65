/*
 * Models a transfer chat message of content type 2001 that holds order number, payer, payee,
 * amount, note and status. decodeMsg reads from a nested data object or from the object itself.
 * getDisplayContent shows the amount after a ¥ sign, preferring the decoded amount_yuan and
 * otherwise formatting amountCents through WalletMoney.formatCents. Search uses that same text.
 */
package com.chat.uikit.chat.msgmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.chat.uikit.wallet.WalletMoney;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账消息 contentType = 2001
 * 客户端展示形态：气泡内容 "[转账] ¥{amount}"。
 */
public class WKTransferContent extends WKMessageContent {
    public String orderNo;
    public String fromUid;
    public String fromName;
    public String toUid;
    /**
     * encodeMsg writes the amount in cents; amountYuan is only filled by decodeMsg or by
     * parcelling.
     */
    public long amountCents;
    public String amountYuan;
    public String note;
    public String status;

    public WKTransferContent() {
        this.type = 2001;
    }

    @Override
    public JSONObject encodeMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_no", orderNo);
            jsonObject.put("from_uid", fromUid);
            jsonObject.put("from_name", fromName);
            jsonObject.put("to_uid", toUid);
            jsonObject.put("amount_cents", amountCents);
            jsonObject.put("note", note);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public WKMessageContent decodeMsg(JSONObject jsonObject) {
        JSONObject source = jsonObject.optJSONObject("data");
        if (source == null) source = jsonObject;
        orderNo = source.optString("order_no");
        fromUid = source.optString("from_uid");
        fromName = source.optString("from_name");
        toUid = source.optString("to_uid");
        // Missing keys give 0 for amountCents and the empty string for the other fields, so an
        // absent amount_yuan later falls back to the cents value.
        amountCents = source.optLong("amount_cents");
        amountYuan = source.optString("amount_yuan");
        note = source.optString("note");
        status = source.optString("status");
        return this;
    }

    @Override
    public String getDisplayContent() {
        // Example: with amountYuan empty, the text comes from WalletMoney.formatCents applied to
        // amountCents.
        String amount = (amountYuan != null && !amountYuan.isEmpty()) ? amountYuan : WalletMoney.formatCents(amountCents);
        return "[转账] ¥" + amount;
    }

    @Override
    public String getSearchableWord() {
        return getDisplayContent();
    }

    protected WKTransferContent(Parcel in) {
        // Reads happen after the base state in exactly writeToParcel's order, including the long
        // between the string fields.
        super(in);
        orderNo = in.readString();
        fromUid = in.readString();
        fromName = in.readString();
        toUid = in.readString();
        amountCents = in.readLong();
        amountYuan = in.readString();
        note = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(orderNo);
        dest.writeString(fromUid);
        dest.writeString(fromName);
        dest.writeString(toUid);
        dest.writeLong(amountCents);
        dest.writeString(amountYuan);
        dest.writeString(note);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WKTransferContent> CREATOR = new Parcelable.Creator<WKTransferContent>() {
        @Override
        public WKTransferContent createFromParcel(Parcel in) {
            return new WKTransferContent(in);
        }

        @Override
        public WKTransferContent[] newArray(int size) {
            return new WKTransferContent[size];
        }
    };
}
