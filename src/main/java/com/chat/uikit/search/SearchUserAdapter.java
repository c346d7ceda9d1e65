/*
 * Renders search results in a two-type list using the layouts registered in the constructor. Type
 * 0 is a found user with avatar, name, uid and an add-friend button whose state depends on who
 * that user is. Type 1 is a not-found row. convert switches on each item's type to fill the
 * matching view.
 */
package com.chat.uikit.search;

import android.text.TextUtils;
import android.widget.Button;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKConfig;
import com.chat.base.ui.Theme;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.List;

public class SearchUserAdapter extends BaseMultiItemQuickAdapter<SearchUserEntity, BaseViewHolder> {

    public SearchUserAdapter(List<SearchUserEntity> data) {
        super(data);
        addItemType(0 ,R.layout.item_search_user_layout);
        addItemType(1 ,R.layout.item_nodata_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserEntity item) {
        switch (item.getItemType()) {
            case 0:
                AvatarView avatarView = helper.getView(R.id.avatarView);
                // 1 = personal channel
                avatarView.showAvatar(item.data.uid, WKChannelType.PERSONAL);
                helper.setText(R.id.nameTv, item.data.name);
                helper.setText(R.id.uidTv, "同频号 " + item.data.uid);
                Button applyBtn = helper.getView(R.id.applyBtn);
                applyBtn.getBackground().setTint(Theme.colorAccent);
                // The emptiness check keeps equals from running on a null uid, so a null or empty
                // uid is never treated as the signed-in user.
                boolean isSelf = !TextUtils.isEmpty(item.data.uid) && item.data.uid.equals(WKConfig.getInstance().getUid());
                // Branch order sets priority: the user's own account hides the button, then
                // friendship, then a non-zero status, and only after that may the apply button
                // appear. A friend with a non-zero status therefore shows the added label.
                if (isSelf) {
                    helper.setGone(R.id.applyBtn, true);
                } else if (item.isFriend) {
                    helper.setGone(R.id.applyBtn, false);
                    applyBtn.setText(R.string.added);
                    applyBtn.setEnabled(false);
                    applyBtn.setAlpha(0.4f);
                } else if (item.status != 0) {
                    // 已申请
                    helper.setGone(R.id.applyBtn, false);
                    applyBtn.setText(R.string.applyed);
                    applyBtn.setEnabled(false);
                    applyBtn.setAlpha(0.4f);
                } else {
                    // Even when nothing blocks a request, the button stays hidden unless showApply
                    // is set. This branch also restores enabled state and full alpha, because a
                    // recycled view may still carry the dimmed state of an earlier row.
                    helper.setGone(R.id.applyBtn, !item.showApply);
                    applyBtn.setText(R.string.apply);
                    applyBtn.setEnabled(true);
                    applyBtn.setAlpha(1f);
                }
                break;
            case 1:
                helper.setText(R.id.nodataTv, helper.itemView.getContext().getString(R.string.search_user_not_found));
                break;
        }
    }
}
