/*
 * Binds grid cells for a moment's images, where each item is either an image path or the ADD_CELL
 * sentinel that turns the cell into a "+" button. Image cells load through Glide via
 * MomentMediaUrl.toGlideModel. The single flag, read on every bind, switches between a 240dp
 * fit-center cell for a lone image and 110dp center-cropped thumbnails decoded at 200x200. The add
 * cell reports taps to an optional OnAddClickListener.
 */
package com.chat.uikit.moments.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.moments.MomentMediaUrl;

/**
 * 九宫格图片；列表中可放入一个"+"占位格（{@link #ADD_CELL}）。
 */
public class MomentImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Matched with equals in convert, so any list item equal to this string is drawn as the add
     * button instead of being loaded as an image.
     */
    public static final String ADD_CELL = "__MOMENT_ADD_CELL__";

    public interface OnAddClickListener {
        void onAddClick();
    }

    private OnAddClickListener addClickListener;
    /**
     * Read in convert on each bind, so it must be set before cells are bound; cells already on
     * screen change only when rebound.
     */
    private boolean single;

    public MomentImageAdapter() {
        super(R.layout.item_moment_image_layout);
    }

    /** true = 只有一张图时按原始宽高比完整显示 */
    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setOnAddClickListener(OnAddClickListener l) {
        this.addClickListener = l;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView iv = helper.getView(R.id.imageIv);
        TextView plusTv = helper.getView(R.id.plusTv);
        // This branch returns early, so none of the image sizing or loading below runs for the add
        // cell.
        if (ADD_CELL.equals(item)) {
            iv.setVisibility(View.GONE);
            plusTv.setVisibility(View.VISIBLE);
            // 与图片格子同尺寸
            ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
            // Height changes only when the item view already has layout params; 110dp becomes
            // pixels through display density, e.g. 330px at density 3.
            if (lp != null) {
                lp.height = (int) android.util.TypedValue.applyDimension(
                        android.util.TypedValue.COMPLEX_UNIT_DIP, 110,
                        iv.getResources().getDisplayMetrics());
                helper.itemView.setLayoutParams(lp);
            }
            plusTv.setOnClickListener(v -> {
                if (addClickListener != null) addClickListener.onAddClick();
            });
            return;
        }
        iv.setVisibility(View.VISIBLE);
        plusTv.setVisibility(View.GONE);
        // 单图：拉高容器高度 + fitCenter 完整显示；多图：九宫格 CENTER_CROP 裁切。
        ViewGroup.LayoutParams lp = helper.itemView.getLayoutParams();
        if (lp != null) {
            // At density 2.0 this gives 480px for a single image and 220px for a grid cell.
            int dp = single ? 240 : 110;
            lp.height = (int) android.util.TypedValue.applyDimension(
                    android.util.TypedValue.COMPLEX_UNIT_DIP, dp,
                    iv.getResources().getDisplayMetrics());
            helper.itemView.setLayoutParams(lp);
        }
        // Scale type is reset on every bind because a recycled view may come from the other mode.
        iv.setScaleType(single ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        if (single) {
            // No size override here, so Glide sizes the request from the view itself.
            Glide.with(iv.getContext())
                    .load(MomentMediaUrl.toGlideModel(item))
                    .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                    .into(iv);
        } else {
            // Decodes at 200x200 with centerCrop so grid thumbnails stay small whatever the source
            // resolution.
            Glide.with(iv.getContext())
                    .load(MomentMediaUrl.toGlideModel(item))
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                    .into(iv);
        }
    }
}
