/*
 * Keeps an append-only list of live-room chat messages and binds each one to a row. A row shows
 * either a single system line or a badge-prefixed name with its content. addMessages and
 * addMessage append and announce only the inserted range, so rows already on screen are not
 * rebound. clear empties the list and forces a full refresh. Every bind starts a 300 ms fade-in on
 * the row.
 */
package com.chat.uikit.live.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;
import com.chat.uikit.live.entity.LiveMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间公屏消息流，新消息追加到底部。
 */
public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.VH> {

    private final List<LiveMessage> list = new ArrayList<>();
    private int lastAnimatedPosition = -1;

    /**
     * Null or empty batches return before any notify, so no zero-length insert is reported. start
     * is read before addAll, so with 5 existing and 3 new messages, positions 5 to 7 are
     * announced.
     */
    public void addMessages(List<LiveMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) return;
        int start = list.size();
        list.addAll(msgs);
        notifyItemRangeInserted(start, msgs.size());
    }

    /**
     * A null message is dropped; otherwise the new row sits at size minus one, for example
     * position 4 after the fifth message.
     */
    public void addMessage(LiveMessage msg) {
        if (msg == null) return;
        list.add(msg);
        notifyItemInserted(list.size() - 1);
    }

    /**
     * A full refresh is used because every row is removed at once.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_live_message, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        LiveMessage m = list.get(position);
        // System rows show only systemTv. The other branch sets all three visibilities again
        // because a recycled holder may still carry the system-row state.
        if (m.isSystem) {
            h.systemTv.setVisibility(View.VISIBLE);
            h.systemTv.setText(m.content);
            h.nameTv.setVisibility(View.GONE);
            h.contentTv.setVisibility(View.GONE);
        } else {
            h.systemTv.setVisibility(View.GONE);
            h.nameTv.setVisibility(View.VISIBLE);
            h.contentTv.setVisibility(View.VISIBLE);
            String badge = "";
            // The host badge wins over the manager badge when both flags are set; with neither
            // flag the prefix stays empty and the bare name is shown.
            if (m.isHost) badge = "[主播] ";
            else if (m.isManager) badge = "[管理] ";
            h.nameTv.setText(badge + m.userName);
            h.contentTv.setText(m.content);
        }
        // 进入动画：item 从透明到不透明，300ms。
        android.view.animation.AlphaAnimation anim = new android.view.animation.AlphaAnimation(0, 1);
        anim.setDuration(300);
        h.itemView.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding reuses them instead of
     * searching the view tree each time.
     */
    static class VH extends RecyclerView.ViewHolder {
        TextView systemTv;
        TextView nameTv;
        TextView contentTv;

        VH(@NonNull View itemView) {
            super(itemView);
            systemTv = itemView.findViewById(R.id.systemTv);
            nameTv = itemView.findViewById(R.id.nameTv);
            contentTv = itemView.findViewById(R.id.contentTv);
        }
    }
}
