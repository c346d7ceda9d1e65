/*
 * Shows the check-in history as rows of date, streak label and reward. setList replaces the whole
 * list, treats null as empty and rebinds every row.
 */
package com.chat.uikit.checkin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;
import com.chat.uikit.checkin.entity.CheckinHistoryItem;
import com.chat.uikit.checkin.util.CheckinMoney;

import java.util.ArrayList;
import java.util.List;

/** 签到历史列表 */
public class CheckinHistoryAdapter extends RecyclerView.Adapter<CheckinHistoryAdapter.VH> {

    private final List<CheckinHistoryItem> items = new ArrayList<>();

    public void setList(List<CheckinHistoryItem> list) {
        items.clear();
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkin_history, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        CheckinHistoryItem it = items.get(position);
        String date = it.date == null ? "" : it.date;
        // Keeps the first 10 characters, the yyyy-MM-dd part, dropping anything after it; shorter
        // strings are shown whole and null shows as empty.
        h.dateTv.setText(date.length() >= 10 ? date.substring(0, 10) : date);
        // A streak of zero or less sets empty text instead of hiding the view.
        h.streakTv.setText(it.streak_days > 0 ? ("连续 " + it.streak_days + " 天") : "");
        // The reward is always shown with a plus sign, so a zero reward still appears as an
        // amount.
        h.rewardTv.setText("+¥" + CheckinMoney.formatYuan(it.reward_cents));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView dateTv, streakTv, rewardTv;

        VH(@NonNull View itemView) {
            super(itemView);
            dateTv = itemView.findViewById(R.id.historyDateTv);
            streakTv = itemView.findViewById(R.id.historyStreakTv);
            rewardTv = itemView.findViewById(R.id.historyRewardTv);
        }
    }
}
