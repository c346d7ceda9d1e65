/*
 * Renders sticker package cards, each with a cover image, the name, an item count and an optional
 * action button whose label and click handling come from an injected listener. The listener is
 * read inside convert, so it must be set before rows are bound; rows already on screen only change
 * after they are bound again.
 */
package com.chat.uikit.sticker.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.glide.GlideUtils;
import com.chat.uikit.R;
import com.chat.uikit.sticker.entity.StickerPackage;

/**
 * 表情包卡片 Adapter。
 * 使用方需通过 setOnActionListener 注入"按钮文字 + 点击回调"；未设置时隐藏按钮。
 */
public class StickerPackageAdapter extends BaseQuickAdapter<StickerPackage, BaseViewHolder> {

    public interface OnActionListener {
        /** 按钮文字 */
        String actionText(StickerPackage item);

        /** 按钮被点击 */
        void onAction(StickerPackage item, int position);
    }

    private OnActionListener listener;

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public StickerPackageAdapter() {
        super(R.layout.item_sticker_package_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerPackage item) {
        ImageView coverIv = holder.getView(R.id.coverIv);
        TextView nameTv = holder.getView(R.id.nameTv);
        TextView countTv = holder.getView(R.id.countTv);
        Button actionBtn = holder.getView(R.id.actionBtn);

        // 封面：cover_url 优先；否则用 items[0].image_url
        String cover = item.cover_url;
        // Falls back to the first item's image only when the cover is null or empty, e.g.
        // cover_url "" with two items uses items[0].image_url; with no cover and no items the
        // image view is not loaded at all.
        if ((cover == null || cover.isEmpty())
                && item.items != null && !item.items.isEmpty()) {
            cover = item.items.get(0).image_url;
        }
        if (cover != null && !cover.isEmpty()) {
            GlideUtils.getInstance().showImg(coverIv.getContext(), WKApiConfig.getShowUrl(cover), coverIv);
        }
        nameTv.setText(item.name == null ? "" : item.name);
        // The count comes from item_count, not from the size of items, so the two may differ.
        countTv.setText(item.item_count + " 张");

        if (listener != null) {
            actionBtn.setText(listener.actionText(item));
            // The position is read when the button is clicked, not when the row is bound, so it
            // follows the row's current place in the list; it can be RecyclerView.NO_POSITION if
            // the row is being removed.
            actionBtn.setOnClickListener(v -> listener.onAction(item, holder.getAdapterPosition()));
        } else {
            actionBtn.setVisibility(View.GONE);
        }
    }
}
