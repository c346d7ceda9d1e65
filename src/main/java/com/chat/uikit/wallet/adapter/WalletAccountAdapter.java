/*
 * Binds withdraw-account entries to list rows using the shared WalletMoney helpers for channel
 * names. Each row gets an icon picked by channel type, a title made of the channel name and holder
 * name, and a subtitle built from the bank name, the masked account and a disabled marker.
 * Visibility of the default badge follows the item itself, while the check mark also depends on
 * the pick state held in this adapter. convert reads that state at bind time, so rows already on
 * screen keep their old check mark until they are bound again.
 */
package com.chat.uikit.wallet.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

public class WalletAccountAdapter extends BaseQuickAdapter<WalletWithdrawAccount, BaseViewHolder> {

    private boolean pickMode;
    private String selectedId;

    public WalletAccountAdapter() {
        super(R.layout.item_wallet_account_layout);
    }

    /**
     * Stores the state that convert uses for the check mark; a null selectedId hides the check on
     * every row even in pick mode.
     */
    public void setPickMode(boolean pickMode, String selectedId) {
        this.pickMode = pickMode;
        this.selectedId = selectedId;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletWithdrawAccount item) {
        holder.setImageResource(R.id.account_icon_iv, WithdrawIcon(item.channel_type));
        holder.setText(R.id.account_title_tv, WalletMoney.channelTypeName(item.channel_type) + "  " + (item.holder_name == null ? "" : item.holder_name));
        String sub = item.account_mask == null ? "" : item.account_mask;
        // The bank name goes in front only when it is non-empty, so a card account might read
        // "SomeBank  ****1234" while a wallet account shows just the mask.
        if (item.bank_name != null && !item.bank_name.isEmpty()) sub = item.bank_name + "  " + sub;
        // A status of 0 appends the disabled marker after whatever subtitle was built so far.
        if (item.status == 0) sub += "  · 已停用";
        holder.setText(R.id.account_sub_tv, sub);
        holder.getView(R.id.account_default_tv).setVisibility(item.is_default ? View.VISIBLE : View.GONE);
        // The check mark is shown only when all three hold: pick mode is on, an id was selected,
        // and it equals this row's account_id.
        holder.getView(R.id.account_check_iv).setVisibility(pickMode && selectedId != null && selectedId.equals(item.account_id) ? View.VISIBLE : View.GONE);
    }

    /**
     * Any channel type other than the two named ones, including null, falls back to the card icon.
     */
    private static int WithdrawIcon(String channelType) {
        if ("wechat".equals(channelType)) return R.drawable.ic_pay_wechat;
        if ("alipay".equals(channelType)) return R.drawable.ic_pay_alipay;
        return R.drawable.ic_wallet_card;
    }
}
