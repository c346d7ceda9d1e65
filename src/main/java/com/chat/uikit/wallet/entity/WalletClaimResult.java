package com.chat.uikit.wallet.entity;

/**
 * The answer of wallet/redpacket/claim: the share taken and whether it is the best luck.
 */
public class WalletClaimResult {
    public long amount_cents;
    public String amount_yuan;
    public boolean is_best_luck;
}
