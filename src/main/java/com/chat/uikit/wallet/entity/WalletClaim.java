package com.chat.uikit.wallet.entity;

/**
 * One claim of a red packet share; claimed_at in unix seconds (or milliseconds when above 1e12).
 */
public class WalletClaim {
    public String claimer_uid;
    public String claimer_name;
    public long amount_cents;
    public long claimed_at;
}
