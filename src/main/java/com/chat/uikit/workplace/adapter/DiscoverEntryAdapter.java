/*
 * Binds discover list rows from DiscoverEntry items, picking the icon and the fallback title by
 * the entry's key, and for the "checkin" key only, showing a status badge in the addTv view. The
 * badge reads state stored by setCheckinBadge, which stays null until that method is first called,
 * so no badge shows before then. Because setCheckinBadge does not notify the adapter, rows change
 * only when they are next rebound. Every other row hides addTv.
 */
package com.chat.uikit.workplace.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.checkin.util.CheckinMoney;
import com.chat.uikit.workplace.entity.DiscoverEntry;

/**
 * 发现列表入口 Adapter
 */
public class DiscoverEntryAdapter extends BaseQuickAdapter<DiscoverEntry, BaseViewHolder> {

    //按 key 映射本地图标，未知 key 回退工作台默认图标
    private int iconFor(String key) {
        if ("moments".equals(key)) return R.mipmap.icon_groups;
        if ("favorite".equals(key)) return R.drawable.ic_no02_discover_favorite;
        if ("customerservice".equals(key)) return R.mipmap.icon_notice;
        if ("liveroom".equals(key)) return R.drawable.ic_no02_discover_liveroom;
        if ("website".equals(key)) return R.drawable.ic_no02_discover_website;
        if ("sticker".equals(key)) return R.drawable.ic_no02_discover_sticker;
        if ("team_invite".equals(key)) return R.drawable.ic_no02_discover_team_invite;
        if ("checkin".equals(key)) return R.drawable.ic_no02_discover_checkin;
        if ("tag".equals(key)) return R.drawable.ic_no02_discover_tag;
        if ("search".equals(key)) return R.drawable.ic_no02_discover_search;
        // Keys are matched exactly and case-sensitively, and a null key also lands here because
        // equals on a literal returns false for null.
        return R.drawable.ic_workplace_n;
    }

    /**
     * Boxed so that null can mean the badge state was never set; convert checks this before
     * touching the badge.
     */
    private Boolean checkinSignedToday;
    private int checkinStreak;
    private long checkinTodayRewardCents;

    public DiscoverEntryAdapter() {
        super(R.layout.item_discover_entry);
    }

    public void setCheckinBadge(boolean signedToday, int streakDays, long todayRewardCents) {
        this.checkinSignedToday = signedToday;
        this.checkinStreak = streakDays;
        this.checkinTodayRewardCents = todayRewardCents;
    }

    @Override
    protected void convert(BaseViewHolder holder, DiscoverEntry item) {
        ImageView iconIv = holder.getView(R.id.iconIv);
        //图标由 key 映射为稳定本地资源，不受后端 icon 影响
        iconIv.setImageResource(iconFor(item.key));
        // Clears any tint on the view so the local drawable is drawn in its own colors.
        iconIv.setImageTintList(null);

        String name = item.title;
        // A non-empty backend title always wins. Only a null or empty title falls back to a string
        // chosen by key, and keys with no fallback, such as "moments", get an empty name.
        if (TextUtils.isEmpty(name)) {
            if ("liveroom".equals(item.key)) {
                name = getContext().getString(R.string.discover_liveroom);
            } else if ("website".equals(item.key)) {
                name = getContext().getString(R.string.discover_website);
            } else if ("sticker".equals(item.key)) {
                name = getContext().getString(R.string.sticker_shop);
            } else if ("tag".equals(item.key)) {
                name = getContext().getString(R.string.label);
            } else if ("team_invite".equals(item.key)) {
                name = getContext().getString(R.string.team_invite_title);
            } else if ("checkin".equals(item.key)) {
                name = getContext().getString(R.string.checkin_title);
            } else if ("search".equals(item.key)) {
                name = getContext().getString(R.string.location_search);
            } else {
                name = "";
            }
        }
        holder.setText(R.id.nameTv, name);

        if ("checkin".equals(item.key) && checkinSignedToday != null) {
            TextView badgeTv = holder.getView(R.id.addTv);
            // Signed rows show the hint, " · ", then the streak number and the day unit; for
            // example, a streak of 5 gives the hint · 5 followed by the unit string, drawn in a
            // fixed ARGB color.
            if (checkinSignedToday) {
                badgeTv.setText(getContext().getString(R.string.checkin_signed_hint) + " · "
                        + checkinStreak + getContext().getString(R.string.checkin_days_unit));
                badgeTv.setTextColor(0xFF1E7D4D);
            } else {
                String hint = getContext().getString(R.string.checkin_pending_hint);
                // The reward is appended only when it is above zero, so a zero reward shows the
                // bare pending hint.
                if (checkinTodayRewardCents > 0) {
                    hint = hint + " ¥" + CheckinMoney.formatYuan(checkinTodayRewardCents);
                }
                badgeTv.setText(hint);
                badgeTv.setTextColor(0xFFB85C4A);
            }
            // Made visible explicitly because a recycled view may have been hidden while it showed
            // a non-checkin row.
            holder.setGone(R.id.addTv, false);
        } else {
            //入口列表不展示添加按钮
            holder.setGone(R.id.addTv, true);
        }
    }
}
