/*
 * Binds workplace app rows. Each row loads the app's icon through Glide from
 * WKApiConfig.getShowUrl, using ic_workplace_n as the placeholder, the error image and the empty
 * fallback, and shows the app's name. When the adapter is built with showAddButton, each row also
 * shows an add or added label whose clicks go to the listener set by setOnAddClickListener.
 */
package com.chat.uikit.workplace.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.uikit.R;
import com.chat.uikit.workplace.entity.WorkplaceApp;

public class WorkplaceAppAdapter extends BaseQuickAdapter<WorkplaceApp, BaseViewHolder> {

    /**
     * Fixed at construction; when false, every row hides the add label and no click handler is
     * attached.
     */
    private final boolean showAddButton;
    private OnAddClickListener addClickListener;

    public interface OnAddClickListener {
        void onAddClick(WorkplaceApp app, int position);
    }

    public WorkplaceAppAdapter(boolean showAddButton) {
        super(R.layout.item_workplace_app);
        this.showAddButton = showAddButton;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WorkplaceApp item) {
        ImageView iconIv = holder.getView(R.id.iconIv);
        if (TextUtils.isEmpty(item.icon)) {
            // Clearing first cancels any earlier load for this recycled view, so that load cannot
            // later overwrite the fallback icon.
            Glide.with(iconIv.getContext()).clear(iconIv);
            iconIv.setImageResource(R.drawable.ic_workplace_n);
        } else {
            Glide.with(iconIv.getContext())
                .load(WKApiConfig.getShowUrl(item.icon))
                    .placeholder(R.drawable.ic_workplace_n)
                    .error(R.drawable.ic_workplace_n)
                    .centerCrop()
                    .into(iconIv);
        }
        holder.setText(R.id.nameTv, TextUtils.isEmpty(item.name) ? "" : item.name);

        TextView addTv = holder.getView(R.id.addTv);
        if (!showAddButton) {
            addTv.setVisibility(View.GONE);
        } else {
            addTv.setVisibility(View.VISIBLE);
            // Only is_added == 1 counts as added; any other value shows the add label.
            if (item.is_added == 1) {
                addTv.setText(R.string.workplace_added);
                addTv.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_normal));
            } else {
                addTv.setText(R.string.workplace_add);
                addTv.setTextColor(ContextCompat.getColor(getContext(), R.color.tab_text_selected));
            }
            // The listener field and the position are both read at click time. A listener set
            // after binding therefore still receives clicks, and the position may be NO_POSITION
            // (-1) if the row is no longer bound.
            addTv.setOnClickListener(v -> {
                if (addClickListener != null) {
                    addClickListener.onAddClick(item, holder.getAdapterPosition());
                }
            });
        }
    }
}
