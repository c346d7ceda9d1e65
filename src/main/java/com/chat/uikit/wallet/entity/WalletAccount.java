package com.chat.uikit.wallet.entity;

/**
 * GET wallet/account: balance, frozen amount and income in cents (the *_yuan strings, when sent,
 * are shown as they are), whether a transaction password is set, and the real-name status
 * (approved / pending / rejected / unverified).
 */
public class WalletAccount {
    public long balance_cents;
    public String balance_yuan;
    public long frozen_cents;
    public String frozen_yuan;
    public long total_income_cents;
    public boolean has_tx_password;
    public String realname_status;
}
