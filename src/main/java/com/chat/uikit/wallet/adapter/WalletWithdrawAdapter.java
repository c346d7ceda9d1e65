/*
 * Binds withdrawal orders to rows of the shared order layout, showing the channel with the masked
 * account, status with order number and a negative amount.
 */
package com.chat.uikit.wallet.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletWithdraw;

public class WalletWithdrawAdapter extends BaseQuickAdapter<WalletWithdraw, BaseViewHolder> {

    public WalletWithdrawAdapter() {
        super(R.layout.item_wallet_order_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletWithdraw item) {
        holder.setText(R.id.order_title_tv, WalletMoney.channelTypeName(item.channel_type) + "  " + (item.account_mask == null ? "" : item.account_mask));
        holder.setText(R.id.order_sub_tv, WalletMoney.statusName(item.status) + "  " + item.order_no);
        // The minus sign is fixed because every withdrawal takes money out; the yuan string is
        // preferred over cents.
        holder.setText(R.id.order_amount_tv, "-¥" + (item.amount_yuan != null ? item.amount_yuan : WalletMoney.formatCents(item.amount_cents)));
        // The shared layout has a time slot that the other order adapters fill, so it is set to
        // empty text here.
        holder.setText(R.id.order_time_tv, "");
    }
}
