/*
 * Binds recharge orders to rows of the shared order layout, showing the channel with an optional
 * test marker, status and order number, a positive amount and the expiry time.
 */
package com.chat.uikit.wallet.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletRecharge;

public class WalletRechargeAdapter extends BaseQuickAdapter<WalletRecharge, BaseViewHolder> {

    public WalletRechargeAdapter() {
        super(R.layout.item_wallet_order_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletRecharge item) {
        String channel = WalletMoney.channelTypeName(item.channel);
        // Test orders get the test suffix on the title so they can be told apart in the list.
        if (item.is_test) channel += " · 测试";
        holder.setText(R.id.order_title_tv, channel);
        holder.setText(R.id.order_sub_tv, WalletMoney.statusName(item.status) + "  " + item.order_no);
        holder.setText(R.id.order_amount_tv, "+¥" + (item.amount_yuan != null ? item.amount_yuan : WalletMoney.formatCents(item.amount_cents)));
        // The layout's time slot shows expires_at, formatted as a Unix time by WalletMoney.
        holder.setText(R.id.order_time_tv, WalletMoney.formatUnix(item.expires_at));
    }
}
