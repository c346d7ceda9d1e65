/*
 * Binds each Label to an item_label_layout row: the name, the member count formatted through
 * label_member_count, and the created_at text as-is. A missing name or null timestamp is shown
 * blank.
 */
package com.chat.uikit.label.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.label.entity.Label;

public class LabelAdapter extends BaseQuickAdapter<Label, BaseViewHolder> {
    public LabelAdapter() {
        super(R.layout.item_label_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, Label item) {
        holder.setText(R.id.nameTv, TextUtils.isEmpty(item.name) ? "" : item.name);
        holder.setText(R.id.countTv, holder.itemView.getContext().getString(R.string.label_member_count, item.member_count));
        holder.setText(R.id.timeTv, item.created_at == null ? "" : item.created_at);
    }
}
