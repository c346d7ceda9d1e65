/*
 * Binds manual recharge orders to rows of the shared order layout, showing the channel, status
 * with order number, a positive amount and the expiry time.
 */
package com.chat.uikit.wallet.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletManualRecharge;

public class WalletManualRechargeAdapter extends BaseQuickAdapter<WalletManualRecharge, BaseViewHolder> {

    public WalletManualRechargeAdapter() {
        super(R.layout.item_wallet_order_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletManualRecharge item) {
        holder.setText(R.id.order_title_tv, (item.display_name == null ? "" : item.display_name) + "  " + WalletMoney.channelTypeName(item.channel_type));
        // The status label and order number share one subtitle, separated by two spaces.
        holder.setText(R.id.order_sub_tv, WalletMoney.statusName(item.status) + "  " + item.order_no);
        // The amount always gets a plus sign, and the yuan string is preferred over the cents
        // value.
        holder.setText(R.id.order_amount_tv, "+¥" + (item.amount_yuan != null ? item.amount_yuan : WalletMoney.formatCents(item.amount_cents)));
        // The time slot of the shared layout shows the order's expiry time here.
        holder.setText(R.id.order_time_tv, WalletMoney.formatUnix(item.expires_at));
    }
}
