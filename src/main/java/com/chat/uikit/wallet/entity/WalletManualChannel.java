package com.chat.uikit.wallet.entity;

/**
 * A payee offered for manual recharge.
 */
public class WalletManualChannel {
    public String channel_id;
    public String channel_type;
    public String display_name;
    public String payee_name;
    public String account_mask;
}
