/*
 * Binds each blacklist entry into the shared label-row layout, writing its name and usename to the
 * two text lines, turning empty or null values into blank text and always clearing the time slot.
 */
package com.chat.uikit.setting.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.setting.entity.BlacklistUser;

/**
 * 黑名单 Adapter：nameTv 显示 name，countTv 显示 usename。
 */
public class BlacklistAdapter extends BaseQuickAdapter<BlacklistUser, BaseViewHolder> {

    public BlacklistAdapter() {
        super(R.layout.item_label_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, BlacklistUser item) {
        holder.setText(R.id.nameTv, TextUtils.isEmpty(item.name) ? "" : item.name);
        holder.setText(R.id.countTv, TextUtils.isEmpty(item.usename) ? "" : item.usename);
        holder.setText(R.id.timeTv, "");
    }
}
