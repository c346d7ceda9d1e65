/*
 * Lists reward tiers against the current streak. setData stores the tiers and the streak together
 * and rebinds every row. Each row computes a capped percentage, animates its progress bar up from
 * zero, and labels the tier as claimed, reached, or the number of days still missing.
 */
package com.chat.uikit.checkin.adapter;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.checkin.util.CheckinMoney;

import java.util.ArrayList;
import java.util.List;

/** 阶梯奖励进度列表 */
public class CheckinTierAdapter extends RecyclerView.Adapter<CheckinTierAdapter.VH> {

    private final List<CheckinStatus.Tier> tiers = new ArrayList<>();
    /**
     * One streak value is shared by all rows and changes only through setData.
     */
    private int streakDays;

    public void setData(List<CheckinStatus.Tier> list, int streakDays) {
        tiers.clear();
        if (list != null) tiers.addAll(list);
        this.streakDays = streakDays;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkin_tier, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        CheckinStatus.Tier t = tiers.get(position);
        h.titleTv.setText("连续签到 " + t.days + " 天");
        h.rewardTv.setText("¥" + CheckinMoney.formatYuan(t.reward_cents));

        // Integer percent capped at 100: a streak of 3 against a 7-day tier gives 300 / 7 = 42. A
        // tier with zero or negative days counts as full.
        int progress = t.days > 0 ? Math.min(100, (streakDays * 100) / t.days) : 100;
        // The bar starts again from 0 on every bind, so a row scrolled back into view replays its
        // animation.
        android.animation.ObjectAnimator pa = android.animation.ObjectAnimator.ofInt(h.progressBar, "progress", 0, progress);
        pa.setDuration(600);
        pa.start();

        // The claimed label wins over the reached label, and a tier already granted this cycle
        // counts as done even if the current streak is below its day count.
        boolean done = t.granted_this_cycle || streakDays >= t.days;
        if (done) {
            h.stateTv.setText(t.granted_this_cycle ? "已领取" : "已达成");
            h.stateTv.setTextColor(0xFF1E7D4D);
        } else {
            // Positive here, since not being done means streakDays is below t.days; for example, a
            // streak of 3 against 7 days shows 4.
            int remain = t.days - streakDays;
            h.stateTv.setText("还差 " + remain + " 天");
            h.stateTv.setTextColor(0xFFB85C4A);
        }
    }

    @Override
    public int getItemCount() {
        return tiers.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView titleTv, rewardTv, stateTv;
        ProgressBar progressBar;

        VH(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tierTitleTv);
            rewardTv = itemView.findViewById(R.id.tierRewardTv);
            stateTv = itemView.findViewById(R.id.tierStateTv);
            progressBar = itemView.findViewById(R.id.tierProgressBar);
        }
    }
}
