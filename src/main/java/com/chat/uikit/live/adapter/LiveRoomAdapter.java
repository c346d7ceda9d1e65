/*
 * Shows the room list. setList replaces the whole content and refreshes every row. Each bind fills
 * host, title, status line, online count, live badge, avatar initial and cover, then attaches a
 * click handler. A click passes the LiveRoom bound to that row to the listener given in the
 * constructor.
 */
package com.chat.uikit.live.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chat.uikit.R;
import com.chat.uikit.live.entity.LiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间列表 Adapter。点击整张 item 回调 onRoomClick。
 */
public class LiveRoomAdapter extends RecyclerView.Adapter<LiveRoomAdapter.VH> {

    public interface OnRoomClickListener {
        void onRoomClick(LiveRoom room);
    }

    private final List<LiveRoom> list = new ArrayList<>();
    private final OnRoomClickListener listener;

    public LiveRoomAdapter(OnRoomClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given rooms into the adapter's own list, so later changes to the caller's list do
     * not reach the adapter; null leaves the list empty.
     */
    public void setList(List<LiveRoom> rooms) {
        list.clear();
        if (rooms != null) list.addAll(rooms);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_room, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        LiveRoom r = list.get(position);
        // Falls back to hostUid when hostName is null or empty.
        h.hostTv.setText(TextUtils.isEmpty(r.hostName) ? r.hostUid : r.hostName);
        h.titleTv.setText(r.title);
        // For example, status "live" with onlineCount 12 and visitCount 30 produces "正在直播 · 在线 12
        // 人 · 累计访问 30 次".
        h.statusTv.setText(r.statusText() + " · 在线 " + r.onlineCount + " 人 · 累计访问 " + r.visitCount + " 次");
        h.onlineTv.setText(r.onlineCount + " 人在线");
        // The badge appears only for status exactly "live"; "abnormal" and "ended" hide it,
        // although statusText still labels them.
        h.liveBadgeTv.setVisibility(r.isLive() ? View.VISIBLE : View.GONE);

        // 头像字兜底：取首字符
        String name = TextUtils.isEmpty(r.hostName) ? "?" : r.hostName;
        // A null or empty hostName gives "?"; otherwise the first character of the name is shown.
        h.avatarTv.setText(name.substring(0, 1));

        // Glide loads the cover cropped to fill the view.
        if (!TextUtils.isEmpty(r.cover)) {
            Glide.with(h.coverIv.getContext())
                    .load(r.cover)
                    .centerCrop()
                    .into(h.coverIv);
        } else {
            // Without a cover, clearing the Glide request on the recycled view stops a previous
            // room's image from staying visible or arriving late into this row.
            Glide.with(h.coverIv.getContext()).clear(h.coverIv);
            h.coverIv.setImageDrawable(null);
        }

        // The lambda captures this bind's room, and each bind replaces the click listener, so a
        // recycled row reports its current room. A null listener makes clicks do nothing.
        h.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onRoomClick(r);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        ImageView coverIv;
        TextView liveBadgeTv;
        TextView onlineTv;
        TextView avatarTv;
        TextView hostTv;
        TextView titleTv;
        TextView enterTv;
        TextView statusTv;

        VH(@NonNull View itemView) {
            super(itemView);
            coverIv = itemView.findViewById(R.id.coverIv);
            liveBadgeTv = itemView.findViewById(R.id.liveBadgeTv);
            onlineTv = itemView.findViewById(R.id.onlineTv);
            avatarTv = itemView.findViewById(R.id.avatarTv);
            hostTv = itemView.findViewById(R.id.hostTv);
            titleTv = itemView.findViewById(R.id.titleTv);
            enterTv = itemView.findViewById(R.id.enterTv);
            statusTv = itemView.findViewById(R.id.statusTv);
        }
    }
}
