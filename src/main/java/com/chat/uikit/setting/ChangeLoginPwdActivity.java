/*
 * Validates an old, new and confirmed login password entered on one screen, then asks UserModel to
 * change it and signs the user out on success. All checks run locally in submit before any network
 * call, and the first failing check stops submission with a toast.
 */
package com.chat.uikit.setting;

import android.text.TextUtils;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.utils.WKToastUtils;
import com.chat.base.utils.singleclick.SingleClickUtil;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.databinding.ActChangeLoginPwdLayoutBinding;
import com.chat.uikit.user.service.UserModel;

/**
 * 修改登录密码：旧密码 + 新密码 + 确认新密码。
 * 修改成功后强制清掉登录态回到登录页重新登录。
 */
public class ChangeLoginPwdActivity extends WKBaseActivity<ActChangeLoginPwdLayoutBinding> {

    @Override
    protected ActChangeLoginPwdLayoutBinding getViewBinding() {
        return ActChangeLoginPwdLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.change_login_pwd);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        SingleClickUtil.onSingleClick(wkVBinding.confirmBtn, v -> submit());
    }

    private void submit() {
        // A null Editable is read as an empty string, and all three values are trimmed, so
        // surrounding spaces never count toward length or comparison.
        String oldPwd = wkVBinding.oldPwdEt.getText() == null ? "" : wkVBinding.oldPwdEt.getText().toString().trim();
        String newPwd = wkVBinding.newPwdEt.getText() == null ? "" : wkVBinding.newPwdEt.getText().toString().trim();
        String confirmPwd = wkVBinding.confirmPwdEt.getText() == null ? "" : wkVBinding.confirmPwdEt.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            showToast(R.string.change_login_pwd_old_empty);
            return;
        }
        // The new password must be 6 to 16 characters inclusive after trimming; for example
        // "abc12" (5) is rejected and "abc123" (6) passes.
        if (newPwd.length() < 6 || newPwd.length() > 16) {
            showToast(R.string.change_login_pwd_length_error);
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            showToast(R.string.change_login_pwd_mismatch);
            return;
        }
        // This check runs after the confirmation check, so a mismatch is reported even when the
        // new password also equals the old one.
        if (newPwd.equals(oldPwd)) {
            showToast(R.string.change_login_pwd_same_as_old);
            return;
        }
        UserModel.getInstance().updateLoginPassword(oldPwd, newPwd, (code, msg) -> {
            if (code == 200) {
                WKToastUtils.getInstance().showToastSuccess(getString(R.string.change_login_pwd_success));
                // 强制重新登录
                UserModel.getInstance().quit(null);
                WKUIKitApplication.getInstance().exitLogin(0);
            } else {
                showToast(msg);
            }
        });
    }
}
