package com.chat.uikit.wallet.entity;

/**
 * One ledger (bill) row; biz_type and direction drive the labels and the filter chips, created_at
 * is "yyyy-MM-dd HH:mm:ss".
 */
public class WalletLedgerItem {
    public String order_no;
    public String biz_type;
    public String direction;
    public long amount_cents;
    public String amount_yuan;
    public String note;
    public String created_at;
}
