/*
 * Lets the user set, change or turn off a numeric PIN held by SecurityLockManager. Each action
 * opens an AlertDialog built from plain EditTexts and validates the input in the OK callback. It
 * then writes through SecurityLockManager and refreshes the on/off status line. Change and disable
 * are only offered while the lock is enabled, and they verify the current PIN before anything is
 * written. Set is reached only when the lock is not enabled. The status text is reread from
 * SecurityLockManager rather than cached, so refreshStatus has to follow every write.
 */
package com.chat.uikit.setting;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.utils.WKToastUtils;
import com.chat.base.utils.singleclick.SingleClickUtil;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActAppLockLayoutBinding;

/**
 * 应用锁 —— 设置 / 修改 / 关闭 安全 PIN。
 */
public class AppLockActivity extends WKBaseActivity<ActAppLockLayoutBinding> {

    @Override
    protected ActAppLockLayoutBinding getViewBinding() {
        return ActAppLockLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.app_lock);
    }

    @Override
    protected void initPresenter() {
        // The refresh layout serves only as a container here, so pull-to-refresh, load-more and
        // over-scroll dragging are all switched off.
        wkVBinding.refreshLayout.setEnableOverScrollDrag(false);
        wkVBinding.refreshLayout.setEnableLoadMore(false);
        wkVBinding.refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initView() {
        refreshStatus();
    }

    @Override
    protected void initListener() {
        // Once a PIN is set, the set option opens the change dialog so the current PIN is verified.
        SingleClickUtil.onSingleClick(wkVBinding.setPinLayout, v -> {
            if (SecurityLockManager.isEnabled()) {
                showChangePinDialog();
                return;
            }
            showSetPinDialog();
        });
        // Change and disable both stop with a toast when no lock is enabled, so their dialogs can
        // count on a stored PIN to verify against.
        SingleClickUtil.onSingleClick(wkVBinding.changePinLayout, v -> {
            if (!SecurityLockManager.isEnabled()) {
                showToast(getString(R.string.app_lock_need_pin_first));
                return;
            }
            showChangePinDialog();
        });
        SingleClickUtil.onSingleClick(wkVBinding.disablePinLayout, v -> {
            if (!SecurityLockManager.isEnabled()) {
                showToast(getString(R.string.app_lock_need_pin_first));
                return;
            }
            showDisablePinDialog();
        });
    }

    private void refreshStatus() {
        wkVBinding.statusTv.setText(SecurityLockManager.isEnabled() ? R.string.app_lock_status_on : R.string.app_lock_status_off);
    }

    /**
     * Each PIN field accepts digits only, masks them like a password and takes at most 6
     * characters. Whether fewer digits are allowed is left to isValidPinFormat.
     */
    private EditText newPinEdit() {
        EditText et = new EditText(this);
        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        return et;
    }

    /** 设置新 PIN（二次确认）。 */
    private void showSetPinDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes pixels, so the dialog's inner spacing varies with screen density.
        layout.setPadding(50, 30, 50, 10);
        EditText pinEt = newPinEdit();
        pinEt.setHint(R.string.app_lock_set_pin_tips);
        EditText confirmEt = newPinEdit();
        confirmEt.setHint(R.string.app_lock_confirm_pin);
        layout.addView(pinEt);
        layout.addView(confirmEt);

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_lock_set)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pin = pinEt.getText().toString().trim();
                    String confirm = confirmEt.getText().toString().trim();
                    // Format is checked before the match, so an invalid PIN typed identically
                    // twice reports the format error rather than a mismatch.
                    if (!SecurityLockManager.isValidPinFormat(pin)) {
                        showToast(getString(R.string.app_lock_pin_invalid));
                        return;
                    }
                    if (!pin.equals(confirm)) {
                        showToast(getString(R.string.app_lock_pin_mismatch));
                        return;
                    }
                    SecurityLockManager.setPin(pin);
                    WKToastUtils.getInstance().showToastSuccess(getString(R.string.app_lock_set_success));
                    // Rereads the enabled state so the status text reflects the PIN just stored.
                    refreshStatus();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** 验证旧 PIN 后设置新 PIN。 */
    private void showChangePinDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 10);
        EditText oldEt = newPinEdit();
        oldEt.setHint(R.string.app_lock_old_pin);
        EditText pinEt = newPinEdit();
        pinEt.setHint(R.string.app_lock_set_pin_tips);
        EditText confirmEt = newPinEdit();
        confirmEt.setHint(R.string.app_lock_confirm_pin);
        layout.addView(oldEt);
        layout.addView(pinEt);
        layout.addView(confirmEt);

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_lock_change)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String oldPin = oldEt.getText().toString().trim();
                    // The old PIN is verified first, and a wrong one stops here without the new
                    // fields being examined. After that the new PIN goes through the same format
                    // and confirmation checks as when setting one, and only then does setPin
                    // overwrite the stored PIN.
                    if (!SecurityLockManager.verifyPin(oldPin)) {
                        showToast(getString(R.string.app_lock_old_wrong));
                        return;
                    }
                    String pin = pinEt.getText().toString().trim();
                    String confirm = confirmEt.getText().toString().trim();
                    if (!SecurityLockManager.isValidPinFormat(pin)) {
                        showToast(getString(R.string.app_lock_pin_invalid));
                        return;
                    }
                    if (!pin.equals(confirm)) {
                        showToast(getString(R.string.app_lock_pin_mismatch));
                        return;
                    }
                    SecurityLockManager.setPin(pin);
                    WKToastUtils.getInstance().showToastSuccess(getString(R.string.app_lock_change_success));
                    refreshStatus();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** 验证当前 PIN 后关闭应用锁。 */
    private void showDisablePinDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 10);
        EditText pinEt = newPinEdit();
        pinEt.setHint(R.string.app_lock_enter_pin);
        layout.addView(pinEt);

        new AlertDialog.Builder(this)
                .setTitle(R.string.app_lock_disable)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String pin = pinEt.getText().toString().trim();
                    // A wrong PIN reuses the old-PIN-wrong message. Only a successful verify
                    // reaches clearPin, after which refreshStatus rereads the state.
                    if (!SecurityLockManager.verifyPin(pin)) {
                        showToast(getString(R.string.app_lock_old_wrong));
                        return;
                    }
                    SecurityLockManager.clearPin();
                    WKToastUtils.getInstance().showToastSuccess(getString(R.string.app_lock_disable_success));
                    refreshStatus();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
