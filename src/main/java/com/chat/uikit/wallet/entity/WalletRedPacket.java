package com.chat.uikit.wallet.entity;

import java.util.List;

/**
 * A red packet (wallet/redpacket/{packet_id}); scope private / group, status active / finished /
 * expired; channel_id is the chat the packet belongs to, seen from the viewer.
 */
public class WalletRedPacket {
    public String packet_id;
    public String scope;
    public String channel_id;
    public String sender_uid;
    public String sender_name;
    public String greeting;
    public String status;
    public long total_cents;
    public long claimed_cents;
    public int claimed_count;
    public long refunded_cents;
    public String best_claimer_uid;
    public List<WalletClaim> claims;
}
