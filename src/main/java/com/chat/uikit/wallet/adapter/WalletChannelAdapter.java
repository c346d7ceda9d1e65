/*
 * Binds manual payment-channel entries to list rows, each with a title line and a subtitle line.
 */
package com.chat.uikit.wallet.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletManualChannel;

public class WalletChannelAdapter extends BaseQuickAdapter<WalletManualChannel, BaseViewHolder> {

    public WalletChannelAdapter() {
        super(R.layout.item_wallet_channel_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletManualChannel item) {
        // Null text fields become empty strings so the two-space separator stays and "null" is
        // never shown.
        holder.setText(R.id.channel_title_tv, (item.display_name == null ? "" : item.display_name) + "  " + WalletMoney.channelTypeName(item.channel_type));
        holder.setText(R.id.channel_sub_tv, (item.payee_name == null ? "" : item.payee_name) + "  " + (item.account_mask == null ? "" : item.account_mask));
    }
}
