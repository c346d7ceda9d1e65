package com.chat.uikit.wallet.entity;

/**
 * A manual recharge order: paid to a seeded payee outside the app, then proven by an uploaded
 * voucher and reviewed.
 */
public class WalletManualRecharge {
    public String order_no;
    public long amount_cents;
    public String amount_yuan;
    public String status;
    public String channel_type;
    public String display_name;
    public String payee_name;
    public String account_mask;
    public String qr_image;
    public String reject_reason;
    public long expires_at;
}
