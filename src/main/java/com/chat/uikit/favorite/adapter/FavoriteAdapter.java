/*
 * Binds each Favorite record to one row of the favorites list. A row shows a circle-cropped sender
 * avatar, the sender name (or the sender uid when the name is empty) and the creation time. It
 * also shows whichever of text, image thumbnail and file label the record carries, and hides each
 * one whose field is empty. Deletion is not done here: the row's delete button only passes the
 * item and its position to a listener the owner sets.
 */
package com.chat.uikit.favorite.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.uikit.R;
import com.chat.uikit.favorite.entity.Favorite;

/**
 * 收藏列表 Adapter。每条展示：头像/来源昵称、时间、文字摘要/图片/媒体文件名，
 * 右侧删除按钮。
 */
public class FavoriteAdapter extends BaseQuickAdapter<Favorite, BaseViewHolder> {

    /**
     * Callback for the delete button; removing the item from the list and refreshing the adapter
     * are left to the listener.
     */
    public interface OnFavoriteActionListener {
        void onDeleteClick(Favorite favorite, int position);
    }

    private OnFavoriteActionListener listener;

    public void setOnFavoriteActionListener(OnFavoriteActionListener listener) {
        this.listener = listener;
    }

    public FavoriteAdapter() {
        super(R.layout.item_favorite_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, Favorite item) {
        // 头像（圆形）
        ImageView avatarIv = holder.getView(R.id.avatarIv);
        Glide.with(avatarIv.getContext())
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(item.sender_uid), ""))
                .circleCrop()
                .into(avatarIv);

        // 来源昵称
        String nickname = !TextUtils.isEmpty(item.sender_name) ? item.sender_name : str(item.sender_uid);
        holder.setText(R.id.nameTv, nickname);

        // 时间
        holder.setText(R.id.timeTv, str(item.created_at));

        // 正文摘要（文字类）
        TextView contentTv = holder.getView(R.id.contentTv);
        // Each block sets visibility in both branches because rows are recycled; otherwise a row
        // would keep content shown for an earlier item.
        if (!TextUtils.isEmpty(item.content)) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(item.content);
        } else {
            contentTv.setVisibility(View.GONE);
        }

        // 图片缩略图
        ImageView thumbIv = holder.getView(R.id.thumbIv);
        if (!TextUtils.isEmpty(item.image_url)) {
            thumbIv.setVisibility(View.VISIBLE);
            Glide.with(thumbIv.getContext())
                    .load(WKApiConfig.getShowUrl(item.image_url))
                    .into(thumbIv);
        } else {
            thumbIv.setVisibility(View.GONE);
        }

        // 媒体文件名/大小（文件类）
        TextView fileTv = holder.getView(R.id.fileTv);
        // The label appears if either a file name or a file URL exists. The name is preferred and
        // the URL is the fallback text; the size is added only when it is positive.
        if (!TextUtils.isEmpty(item.file_name) || !TextUtils.isEmpty(item.file_url)) {
            fileTv.setVisibility(View.VISIBLE);
            String name = !TextUtils.isEmpty(item.file_name) ? item.file_name : item.file_url;
            if (item.file_size > 0) {
                name = name + " · " + formatSize(item.file_size);
            }
            fileTv.setText(name);
        } else {
            fileTv.setVisibility(View.GONE);
        }

        // 删除按钮
        TextView deleteTv = holder.getView(R.id.deleteTv);
        // The position is read at click time, not bind time, so it reflects later inserts or
        // removals. It is -1 (NO_POSITION) when the row is no longer bound, and it is passed on as
        // is.
        deleteTv.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(item, holder.getBindingAdapterPosition());
            }
        });
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }

    /**
     * Uses 1024-based units with one decimal: 512 gives "512 B", 1536 gives "1.5 KB" and 3145728
     * gives "3.0 MB". Anything from 1 MB up stays in MB.
     */
    private static String formatSize(long size) {
        if (size < 1024) return size + " B";
        if (size < 1024 * 1024) return String.format("%.1f KB", size / 1024f);
        return String.format("%.1f MB", size / 1024f / 1024f);
    }
}
