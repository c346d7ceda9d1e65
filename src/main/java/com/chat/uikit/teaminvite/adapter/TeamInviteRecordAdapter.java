/*
 * Binds invite record rows. The avatar and name come from the record's display getters, and the
 * registration time is reformatted from the server pattern to a shorter month-day form. The status
 * chip's text, background and text colour all follow isRealnameVerified, so the three always
 * agree.
 */
package com.chat.uikit.teaminvite.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.xinbida.wukongim.entity.WKChannelType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeamInviteRecordAdapter extends BaseQuickAdapter<TeamInviteRecord, BaseViewHolder> {

    /**
     * SimpleDateFormat is not thread-safe, and these static instances are shared by every adapter
     * instance; they are used only by formatTime. Locale.US keeps the digits ASCII.
     */
    private static final SimpleDateFormat SERVER_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final SimpleDateFormat DISPLAY_FMT = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    public TeamInviteRecordAdapter() {
        super(R.layout.item_team_record_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamInviteRecord item) {
        AvatarView avatar = helper.getView(R.id.avatarView);
        avatar.showAvatar(item.displayUid(), WKChannelType.PERSONAL);
        helper.setText(R.id.nameTv, item.displayNickname());
        helper.setText(R.id.timeTv, helper.itemView.getContext().getString(R.string.team_center_registered_at,
                formatTime(item.displayRegisteredAt())));

        boolean verified = item.isRealnameVerified();
        helper.setText(R.id.statusChipTv, verified
                ? helper.itemView.getContext().getString(R.string.team_center_verified)
                : helper.itemView.getContext().getString(R.string.team_center_unverified));
        helper.setBackgroundResource(R.id.statusChipTv,
                verified ? R.drawable.team_chip_verified_bg : R.drawable.team_chip_pending_bg);
        helper.setTextColor(R.id.statusChipTv, ContextCompat.getColor(helper.itemView.getContext(),
                verified ? R.color.team_verified_text : R.color.wallet_design_secondary));
    }

    /**
     * A value matching the server pattern becomes month-day hour:minute. Text that fails to parse
     * is shown unchanged, and null or empty input gives an empty string.
     */
    private String formatTime(String raw) {
        if (raw == null || raw.isEmpty()) {
            return "";
        }
        try {
            Date date = SERVER_FMT.parse(raw);
            return date != null ? DISPLAY_FMT.format(date) : raw;
        } catch (ParseException e) {
            return raw;
        }
    }
}
