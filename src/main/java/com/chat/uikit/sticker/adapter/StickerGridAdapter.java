/*
 * Binds each sticker entry to a grid cell by loading its image_url, resolved through
 * WKApiConfig.getShowUrl, into the cell's image view with the shared Glide helper; the cell layout
 * is passed once to the base adapter.
 */
package com.chat.uikit.sticker.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.glide.GlideUtils;
import com.chat.uikit.R;
import com.chat.uikit.sticker.entity.StickerItem;

public class StickerGridAdapter extends BaseQuickAdapter<StickerItem, BaseViewHolder> {
    public StickerGridAdapter() {
        super(R.layout.item_sticker_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerItem item) {
        ImageView iv = holder.getView(R.id.stickerIv);
        GlideUtils.getInstance().showImg(iv.getContext(), WKApiConfig.getShowUrl(item.image_url), iv);
    }
}
