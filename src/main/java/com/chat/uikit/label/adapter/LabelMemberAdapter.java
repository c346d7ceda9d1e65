/*
 * Binds label members to item_label_member_layout rows, showing a circular avatar, a display name
 * and the uid. Taps on the remove view are forwarded to an optional listener; the adapter itself
 * never changes its data.
 */
package com.chat.uikit.label.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.uikit.R;
import com.chat.uikit.label.entity.LabelMember;

public class LabelMemberAdapter extends BaseQuickAdapter<LabelMember, BaseViewHolder> {
    /**
     * Receives the tapped member and its current adapter position so the host can perform the
     * removal.
     */
    public interface OnMemberActionListener {
        void onRemoveClick(LabelMember member, int position);
    }

    /**
     * May be null, in which case remove taps do nothing.
     */
    private OnMemberActionListener listener;

    public void setOnMemberActionListener(OnMemberActionListener listener) {
        this.listener = listener;
    }

    public LabelMemberAdapter() {
        super(R.layout.item_label_member_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, LabelMember item) {
        ImageView avatarIv = holder.getView(R.id.avatarIv);
        // The avatar URL is built from the uid through WKApiConfig and cropped to a circle.
        Glide.with(avatarIv.getContext())
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(item.uid), ""))
                .circleCrop()
                .into(avatarIv);
        // An empty name falls back to the uid.
        holder.setText(R.id.nameTv, TextUtils.isEmpty(item.name) ? item.uid : item.name);
        holder.setText(R.id.uidTv, item.uid == null ? "" : item.uid);
        TextView removeTv = holder.getView(R.id.removeTv);
        removeTv.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it reflects moves since binding. It can be
                // RecyclerView.NO_POSITION (-1) if the row is no longer bound.
                listener.onRemoveClick(item, holder.getBindingAdapterPosition());
            }
        });
    }
}
