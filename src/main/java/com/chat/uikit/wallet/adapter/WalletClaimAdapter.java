/*
 * Binds red-packet claim entries to rows showing the claimer, the amount in yuan formatted from
 * cents, an optional best badge and an optional claim time. The best badge is driven by a uid
 * handed in through setBestUid rather than by a field on each claim.
 */
package com.chat.uikit.wallet.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletClaim;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WalletClaimAdapter extends BaseQuickAdapter<WalletClaim, BaseViewHolder> {

    /**
     * Uid of the claimer to mark as best; null marks no row.
     */
    private String bestUid;

    public WalletClaimAdapter() {
        super(R.layout.item_wallet_claim_layout);
    }

    public void setBestUid(String bestUid) {
        this.bestUid = bestUid;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletClaim item) {
        // An empty or null claimer_name falls back to the uid, and a null uid then shows as an
        // empty string.
        String displayName = (item.claimer_name == null || item.claimer_name.isEmpty())
                ? item.claimer_uid : item.claimer_name;
        holder.setText(R.id.claim_name_tv, displayName == null ? "" : displayName);
        holder.setText(R.id.claim_amount_tv, "¥" + WalletMoney.formatCents(item.amount_cents));
        // Matching is by uid, so every claim carrying that uid gets the badge.
        boolean isBest = bestUid != null && bestUid.equals(item.claimer_uid);
        holder.getView(R.id.claim_best_tv).setVisibility(isBest ? View.VISIBLE : View.GONE);

        if (item.claimed_at > 0) {
            // Values above this threshold are already in milliseconds, otherwise seconds
            long millis = item.claimed_at > 1000000000000L ? item.claimed_at : item.claimed_at * 1000L;
            // The time is formatted in the device's default time zone and locale, and the year is
            // left out.
            String timeStr = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
            holder.setText(R.id.claim_time_tv, timeStr);
            holder.getView(R.id.claim_time_tv).setVisibility(View.VISIBLE);
        } else {
            // Hiding the view, rather than only clearing its text, keeps the row from showing a
            // time left over from an earlier bind.
            holder.getView(R.id.claim_time_tv).setVisibility(View.GONE);
        }
    }
}
