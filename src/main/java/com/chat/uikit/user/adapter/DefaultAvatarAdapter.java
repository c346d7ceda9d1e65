/*
 * Binds each default avatar to a grid cell: the image is loaded from its avatar_url and the check
 * mark is visible only when the item's selected flag is set, so the activity redraws the marks by
 * changing the flags and notifying the adapter.
 */
package com.chat.uikit.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.glide.GlideUtils;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.user.entity.DefaultAvatar;

import java.util.List;

public class DefaultAvatarAdapter extends BaseQuickAdapter<DefaultAvatar, BaseViewHolder> {
    public DefaultAvatarAdapter(List<DefaultAvatar> data) {
        super(R.layout.item_default_avatar_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DefaultAvatar item) {
        AvatarView avatarView = helper.getView(R.id.avatarView);
        // Every cell is drawn at the same fixed avatar size.
        avatarView.setSize(76f);
        GlideUtils.getInstance().showAvatarImg(getContext(), item.avatar_url, "", avatarView.imageView);
        helper.setVisible(R.id.checkIv, item.selected);
    }
}
