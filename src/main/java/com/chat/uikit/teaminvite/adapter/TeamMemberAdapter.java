/*
 * Binds one team member row from the member's display getters. The phone, invite time and invite
 * code are optional, and each one's view is hidden when its value is empty.
 */
package com.chat.uikit.teaminvite.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.xinbida.wukongim.entity.WKChannelType;

public class TeamMemberAdapter extends BaseQuickAdapter<TeamMember, BaseViewHolder> {

    public TeamMemberAdapter() {
        super(R.layout.item_team_member_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamMember item) {
        AvatarView avatar = helper.getView(R.id.avatarView);
        avatar.showAvatar(item.uid, WKChannelType.PERSONAL);
        helper.setText(R.id.nameTv, item.displayNickname());
        // The fixed prefix is added only when a uid exists, so a blank uid leaves the field empty
        // rather than showing a bare label.
        helper.setText(R.id.uidTv, TextUtils.isEmpty(item.uid) ? "" : "同频号：" + item.uid);

        String phone = item.displayPhone();
        helper.setText(R.id.phoneTv, TextUtils.isEmpty(phone) ? "" : phone);
        // Rows are recycled, so each optional field sets both its text and its visibility on every
        // bind; otherwise a previous row's value could show through.
        helper.setGone(R.id.phoneTv, TextUtils.isEmpty(phone));

        helper.setText(R.id.levelTv, item.displayLevelName());
        // The registration line is always shown with its prefix, even when the getter returns
        // nothing.
        helper.setText(R.id.registerTimeTv, "注册 " + item.displayRegisteredAt());

        String invitedAt = item.displayInvitedAt();
        helper.setText(R.id.inviteTimeTv, TextUtils.isEmpty(invitedAt) ? "" : "邀请 " + invitedAt);
        helper.setGone(R.id.inviteTimeTv, TextUtils.isEmpty(invitedAt));

        String code = item.invite_code;
        helper.setText(R.id.codeTv, TextUtils.isEmpty(code) ? "" : "邀请码 " + code);
        helper.setGone(R.id.codeTv, TextUtils.isEmpty(code));

        helper.setText(R.id.directTv, "直属 " + item.displayDirectCount() + " 人");
        helper.setText(R.id.statusTv, item.displayStatusName());
    }
}
