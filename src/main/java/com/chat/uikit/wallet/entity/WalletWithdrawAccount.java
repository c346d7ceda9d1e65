/*
 * Plain data holder for a withdrawal account, with public fields named to match the keys of the
 * data it is read from.
 */
package com.chat.uikit.wallet.entity;

public class WalletWithdrawAccount {
    public String account_id;
    public String channel_type;
    public String holder_name;
    public String account_mask;
    public String bank_name;
    public int status;
    public boolean is_default;
    public boolean existing;
}
