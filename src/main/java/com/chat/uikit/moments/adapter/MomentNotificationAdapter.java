/*
 * Shows one row per interaction notification: the actor's avatar, a localized sentence chosen by
 * the notification kind, the time, and unread styling. Rows with is_read equal to 0 get bold text
 * and a visible dot; any other value renders as read.
 */
package com.chat.uikit.moments.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.uikit.R;
import com.chat.uikit.moments.MomentTime;
import com.chat.uikit.moments.entity.MomentNotification;

/**
 * 朋友圈 — 互动通知（点赞 / 评论 / 回复我的）列表
 */
public class MomentNotificationAdapter extends BaseQuickAdapter<MomentNotification, BaseViewHolder> {

    public MomentNotificationAdapter() {
        super(R.layout.item_moment_notification_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentNotification n) {
        ImageView avatarIv = helper.getView(R.id.avatarIv);
        // The avatar URL is built from the actor uid, and one fallback drawable serves as both
        // placeholder and error image.
        Glide.with(avatarIv.getContext())
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(n.actor_uid), ""))
                .circleCrop()
                .placeholder(R.drawable.moment_avatar_fallback)
                .error(R.drawable.moment_avatar_fallback)
                .into(avatarIv);

        TextView textTv = helper.getView(R.id.textTv);
        // Falls back to the uid when the actor name is null or empty.
        String actor = TextUtils.isEmpty(n.actor_name) ? n.actor_uid : n.actor_name;
        int res;
        // Only "comment" and "reply" have their own strings; every other kind, including unknown
        // ones, shows the like text. A null kind throws, as a Java string switch does on null.
        switch (n.kind) {
            case "comment":
                res = R.string.moments_notif_comment;
                break;
            case "reply":
                res = R.string.moments_notif_reply;
                break;
            default:
                res = R.string.moments_notif_like;
                break;
        }
        // The actor name fills the format argument of the chosen string resource.
        textTv.setText(getContext().getString(res, actor));
        textTv.setTypeface(null, n.is_read == 0 ? Typeface.BOLD : Typeface.NORMAL);

        helper.setText(R.id.timeTv, MomentTime.toLocal(n.created_at));
        helper.getView(R.id.unreadDot).setVisibility(n.is_read == 0 ? View.VISIBLE : View.GONE);
    }
}
