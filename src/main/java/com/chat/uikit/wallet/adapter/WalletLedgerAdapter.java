/*
 * Binds ledger entries to rows with a business-type title, a time and direction line, a signed
 * amount coloured by direction, and a note. All labels come from WalletMoney, which maps the raw
 * type, direction and time fields to text.
 */
package com.chat.uikit.wallet.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.wallet.WalletMoney;
import com.chat.uikit.wallet.entity.WalletLedgerItem;

public class WalletLedgerAdapter extends BaseQuickAdapter<WalletLedgerItem, BaseViewHolder> {

    public WalletLedgerAdapter() {
        super(R.layout.item_wallet_ledger_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WalletLedgerItem item) {
        holder.setText(R.id.ledger_title_tv, WalletMoney.bizTypeName(item.biz_type));
        String direction = WalletMoney.directionName(item.direction);
        String time = WalletMoney.shortTime(item.created_at);
        // When the direction has no name, the separator is dropped so the line shows only the
        // time.
        holder.setText(R.id.ledger_time_tv, direction.isEmpty() ? time : time + " · " + direction);
        String sign = WalletMoney.directionSign(item.direction);
        // The server-supplied yuan string is used when present; otherwise the amount is formatted
        // from cents.
        String amount = sign + "¥" + (item.amount_yuan != null ? item.amount_yuan : WalletMoney.formatCents(item.amount_cents));
        holder.setText(R.id.ledger_amount_tv, amount);
        // Only the exact direction "credit" gets the income colour; every other value, including
        // null, uses the normal amount colour.
        holder.setTextColor(R.id.ledger_amount_tv, ContextCompat.getColor(holder.itemView.getContext(),
                "credit".equals(item.direction) ? R.color.wallet_income : R.color.wallet_amount));
        // A note that is null or only whitespace is replaced by the order number, or by an empty
        // string when that is null too.
        String note = (item.note == null || item.note.trim().isEmpty()) ? (item.order_no == null ? "" : item.order_no) : item.note;
        holder.setText(R.id.ledger_note_tv, note);
    }
}
