/*
 * Feeds a RecyclerView of banner cards from its own list, which setList replaces as a whole. Each
 * card shows a cover loaded by Glide from WKApiConfig.getShowUrl, or a solid color when the cover
 * is empty, plus an optional title. Taps go to the listener set by setOnBannerClickListener, and
 * getItem gives callers bounds-checked access to the same list.
 */
package com.chat.uikit.workplace.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chat.base.config.WKApiConfig;
import com.chat.uikit.R;
import com.chat.uikit.workplace.entity.WorkplaceBanner;

import java.util.ArrayList;
import java.util.List;

public class WorkplaceBannerAdapter extends RecyclerView.Adapter<WorkplaceBannerAdapter.BannerViewHolder> {

    public interface OnBannerClickListener {
        void onBannerClick(WorkplaceBanner banner);
    }

    /**
     * Owned by the adapter; setList empties it and refills it from the caller's list, so later
     * changes to that list are not reflected here.
     */
    private final List<WorkplaceBanner> banners = new ArrayList<>();
    private OnBannerClickListener clickListener;

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setList(List<WorkplaceBanner> list) {
        banners.clear();
        // A null list leaves the adapter empty instead of failing.
        if (list != null) {
            banners.addAll(list);
        }
        notifyDataSetChanged();
    }

    public WorkplaceBanner getItem(int position) {
        // Returns null rather than throwing for positions such as -1 or size(), so callers must
        // check the result.
        if (position < 0 || position >= banners.size()) {
            return null;
        }
        return banners.get(position);
    }

    @NonNull
    @Override
        public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_workplace_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        WorkplaceBanner banner = banners.get(position);
        if (TextUtils.isEmpty(banner.cover)) {
            // Cancels a pending Glide load on a recycled card before blanking it, so an earlier
            // cover cannot appear afterward.
            Glide.with(holder.coverIv.getContext()).clear(holder.coverIv);
            holder.coverIv.setImageDrawable(null);
            holder.coverIv.setBackgroundColor(ContextCompat.getColor(holder.coverIv.getContext(), R.color.tab_text_normal));
        } else {
            Glide.with(holder.coverIv.getContext())
                    .load(WKApiConfig.getShowUrl(banner.cover))
                    .centerCrop()
                    .into(holder.coverIv);
        }

        // A null or empty title hides the title view entirely rather than showing blank text.
        if (TextUtils.isEmpty(banner.title)) {
            holder.titleTv.setVisibility(View.GONE);
        } else {
            holder.titleTv.setVisibility(View.VISIBLE);
            holder.titleTv.setText(banner.title);
        }

        // Captures the banner bound at this position, so the click reports that object without
        // looking it up again.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onBannerClick(banner);
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        final ImageView coverIv;
        final TextView titleTv;

        BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.coverIv);
            titleTv = itemView.findViewById(R.id.titleTv);
        }
    }
}
