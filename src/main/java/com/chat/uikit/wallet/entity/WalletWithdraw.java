package com.chat.uikit.wallet.entity;

/**
 * A withdraw order to a payout account.
 */
public class WalletWithdraw {
    public String order_no;
    public long amount_cents;
    public String amount_yuan;
    public String status;
    public String channel_type;
    public String holder_name;
    public String account_mask;
    public String fail_reason;
}
