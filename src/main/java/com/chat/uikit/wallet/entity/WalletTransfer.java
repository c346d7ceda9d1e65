package com.chat.uikit.wallet.entity;

/**
 * One transfer (wallet/transfer and its detail, confirm and refund answers); status pending /
 * success / refunded / expired. card_pushed tells whether the server put the transfer card into
 * the chat.
 */
public class WalletTransfer {
    public String order_no;
    public String from_uid;
    public String to_uid;
    public String claim_from_name;
    public String claim_to_name;
    public long amount_cents;
    public String amount_yuan;
    public String note;
    public String status;
    public boolean card_pushed;
}
