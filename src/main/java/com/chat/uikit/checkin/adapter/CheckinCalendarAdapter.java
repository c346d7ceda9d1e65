/*
 * Lays out one month of check-in days as a Monday-first grid. setCalendar pads the cell list with
 * nulls so the first date falls under its weekday column, and onBindViewHolder styles each real
 * cell from its status string and forwards taps to the listener. markJustSigned lets the caller
 * show one date as signed before fresh data arrives, and the next setCalendar clears that
 * override. positionOf maps a date to its adapter position, counting the padding cells.
 */
package com.chat.uikit.checkin.adapter;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.util.CheckinMoney;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 签到月历 (周一 ~ 周日)
 * 第一行带前置空位保证星期对齐
 */
public class CheckinCalendarAdapter extends RecyclerView.Adapter<CheckinCalendarAdapter.VH> {

    public interface OnDayClickListener {
        void onDayClick(CheckinCalendar.Day day);
    }

    /**
     * Leading null entries are blank padding, followed by the calendar's days in server order, so
     * every day's position is shifted by the number of blanks.
     */
    private final List<CheckinCalendar.Day> cells = new ArrayList<>();
    private final OnDayClickListener listener;
    private String justSignedDate; // 刚刚签到的日期,按已签到样式显示

    public CheckinCalendarAdapter(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void setCalendar(CheckinCalendar calendar) {
        cells.clear();
        // A new calendar replaces any local just-signed override, so the server's status is shown
        // from now on.
        justSignedDate = null;
        // Missing or empty data leaves zero cells, but still notifies so a previously shown month
        // is cleared from the grid.
        if (calendar == null || calendar.days == null || calendar.days.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        // 第一天在周几决定前置空位
        int firstDow = leadingBlanks(calendar.days.get(0).date);
        // Example: if the first date is a Wednesday, leadingBlanks returns 2, so two null cells
        // fill the Monday and Tuesday columns.
        for (int i = 0; i < firstDow; i++) cells.add(null);
        cells.addAll(calendar.days);
        notifyDataSetChanged();
    }

    /**
     * The marker is stored even when no cell matches, and only the first matching cell is rebound;
     * a null date clears the marker without rebinding any cell that was previously marked.
     */
    public void markJustSigned(String date) {
        justSignedDate = date;
        for (int i = 0; i < cells.size(); i++) {
            CheckinCalendar.Day d = cells.get(i);
            if (d != null && date != null && date.equals(d.date)) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /** 查找日期在当前日历中的位置 */
    public int positionOf(String date) {
        // Returns -1 for a null or absent date; a found index includes the leading blanks, so it
        // can be used directly as an adapter position.
        if (date == null) return -1;
        for (int i = 0; i < cells.size(); i++) {
            CheckinCalendar.Day d = cells.get(i);
            if (d != null && date.equals(d.date)) return i;
        }
        return -1;
    }

    /**
     * Expects a year-month-day string split on dashes, with a 1-based month converted to
     * Calendar's 0-based month. Any failure (null input, too few parts, non-numeric text) yields 0
     * blanks, so the grid then starts in the Monday column.
     */
    private int leadingBlanks(String firstDate) {
        try {
            String[] p = firstDate.split("-");
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            // SUN=1 ... SAT=7,把周一当作第一列
            int dow = c.get(Calendar.DAY_OF_WEEK);
            // Shifts so Monday is column 0: Monday has dow 2, giving 7 % 7 = 0; Sunday has dow 1,
            // giving 6; Saturday has dow 7, giving 12 % 7 = 5.
            return (dow + 5) % 7; // Monday=0...Sunday=6
        } catch (Exception e) {
            return 0;
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checkin_day, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        CheckinCalendar.Day d = cells.get(position);
        // Padding cells reset every property that a day cell may have set, because holders are
        // recycled and could otherwise keep text, marks, background or a click action from an
        // earlier day.
        if (d == null) {
            h.dayTv.setText("");
            h.markTv.setVisibility(View.GONE);
            h.rewardTv.setVisibility(View.GONE);
            h.itemView.setBackgroundResource(0);
            h.itemView.setOnClickListener(null);
            return;
        }
        String date = d.date != null ? d.date : "";
        // Characters 8 to 9 of a yyyy-MM-dd string are the day; parsing drops a leading zero, so
        // "05" is shown as "5". Shorter strings are used whole, and if parsing fails the text is
        // shown unchanged.
        String dayNum = date.length() >= 10 ? date.substring(8, 10) : date;
        try { dayNum = String.valueOf(Integer.parseInt(dayNum)); } catch (Exception ignored) {}
        h.dayTv.setText(dayNum);
        String status = d.status != null ? d.status : "";

        // A locally marked date takes the signed branch below whatever status the server sent.
        boolean justSigned = justSignedDate != null && justSignedDate.equals(date);

        // Both extra views are hidden first so that a recycled holder never keeps them; only the
        // branches that need them make them visible again.
        h.markTv.setVisibility(View.GONE);
        h.rewardTv.setVisibility(View.GONE);

        if ("signed".equals(status) || justSigned) {
            h.itemView.setBackgroundResource(R.drawable.checkin_day_signed);
            h.dayTv.setTextColor(0xFF1E7D4D);
            h.markTv.setVisibility(View.VISIBLE);
            h.markTv.setText("✓");
            h.markTv.setTextColor(0xFF1E7D4D);
            // The reward line appears only for a positive amount, so a signed day with no reward
            // shows just the mark.
            if (d.reward_cents > 0) {
                h.rewardTv.setVisibility(View.VISIBLE);
                h.rewardTv.setText("¥" + CheckinMoney.formatYuan(d.reward_cents));
            }
        } else if ("today_pending".equals(status)) {
            h.itemView.setBackgroundResource(R.drawable.checkin_day_today);
            h.dayTv.setTextColor(0xFF1F2A37);
            h.markTv.setVisibility(View.VISIBLE);
            h.markTv.setText("待签");
            h.markTv.setTextColor(0xFFB85C4A);
        } else if ("future".equals(status)) {
            // Future days clear the background and grey the number; the mark stays hidden from the
            // earlier reset.
            h.itemView.setBackgroundResource(0);
            h.dayTv.setTextColor(0xFFC0C4CC);
        } else if ("missed".equals(status)) {
            h.itemView.setBackgroundResource(R.drawable.checkin_day_missed);
            h.dayTv.setTextColor(0xFF9CA3AF);
            h.markTv.setVisibility(View.VISIBLE);
            h.markTv.setText("—");
            h.markTv.setTextColor(0xFF9CA3AF);
        } else {
            h.itemView.setBackgroundResource(0);
            h.dayTv.setTextColor(0xFF1F2A37);
            h.markTv.setVisibility(View.GONE);
        }

        // Every non-blank cell gets a tap handler whatever its status; the bounce plays even with
        // no listener, and the callback receives the day captured at bind time.
        h.itemView.setOnClickListener(v -> {
            // 微弹跳: 1.0 => 0.94 => 1.0,180ms
            ObjectAnimator sx = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.94f, 1f);
            sx.setDuration(180);
            ObjectAnimator sy = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.94f, 1f);
            sy.setDuration(180);
            sx.start(); sy.start();
            if (listener != null) listener.onDayClick(d);
        });
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView dayTv, markTv, rewardTv;

        VH(@NonNull View itemView) {
            super(itemView);
            dayTv = itemView.findViewById(R.id.dayTv);
            markTv = itemView.findViewById(R.id.markTv);
            rewardTv = itemView.findViewById(R.id.rewardTv);
        }
    }
}
