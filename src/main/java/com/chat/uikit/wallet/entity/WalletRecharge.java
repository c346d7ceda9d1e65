package com.chat.uikit.wallet.entity;

/**
 * A gateway recharge order; channel (not channel_type) names the gateway, expires_at in unix
 * seconds.
 */
public class WalletRecharge {
    public String order_no;
    public long amount_cents;
    public String amount_yuan;
    public String channel;
    public String status;
    public boolean is_test;
    public String test_notice;
    public long expires_at;
}
