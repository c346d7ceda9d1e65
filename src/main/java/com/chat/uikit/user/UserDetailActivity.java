/*
 * Shows a user's avatar, name and short number for the uid extra. The uid serves as a placeholder
 * name until the server answers. loadUser runs on first show and again on every pull-down, and
 * each path through it ends the refresh animation. initView reads uid, so initPresenter must have
 * set it first.
 */
package com.chat.uikit.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;
import com.chat.uikit.databinding.FragMyLayoutBinding;
import com.chat.uikit.user.service.UserModel;
import com.xinbida.wukongim.entity.WKChannelType;

/**
 * A user's detail (extra "uid"): avatar, name and number, loaded from the server; pulling down
 * loads them again.
 */
public class UserDetailActivity extends WKBaseActivity<FragMyLayoutBinding> {
    private String uid;

    @Override
    protected FragMyLayoutBinding getViewBinding() {
        return FragMyLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.user_detail_title);
    }

    @Override
    protected void initView() {
        // Hides the QR image that the layout carries.
        wkVBinding.qrIv.setVisibility(View.GONE);
        // Pull-down refresh only; there is nothing more to page in.
        wkVBinding.refreshLayout.setEnableLoadMore(false);
        wkVBinding.refreshLayout.setOnRefreshListener(layout -> loadUser());
        // With no uid the screen stays blank, and a pull-down just reaches loadUser's empty check
        // and stops the spinner.
        if (TextUtils.isEmpty(uid)) return;
        wkVBinding.nameTv.setText(uid);
        wkVBinding.avatarView.showAvatar(uid, WKChannelType.PERSONAL);
        loadUser();
    }

    private void loadUser() {
        if (TextUtils.isEmpty(uid)) {
            wkVBinding.refreshLayout.finishRefresh();
            return;
        }
        UserModel.getInstance().getUserInfo(uid, "", (code, msg, user) -> {
            // Runs before the isFinishing check so the spinner stops on every answer, failures
            // included.
            wkVBinding.refreshLayout.finishRefresh();
            if (isFinishing()) return;
            if (code != 200 || user == null) {
                showToast(msg);
                return;
            }
            // An empty name keeps whatever is already shown, such as the uid placeholder.
            if (!TextUtils.isEmpty(user.name)) wkVBinding.nameTv.setText(user.name);
            // An empty short_no clears the line instead of leaving old text; otherwise the value,
            // for example "12345", is put into the user_detail_short_no format string.
            wkVBinding.uidTv.setText(TextUtils.isEmpty(user.short_no) ? "" : getString(R.string.user_detail_short_no, user.short_no));
        });
    }
}
