/*
 * Gates sensitive wallet actions on real-name approval. requireRealName fetches the account
 * asynchronously and runs the caller's callback only when its status is exactly "approved". Any
 * other status opens a dialog that can lead to RealNameActivity, and a failed fetch only shows a
 * toast. isApproved is the null-safe check both paths share.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.content.Intent;

import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKDialogUtils;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.service.WalletModel;

/**
 * 钱包实名校验闸口：敏感操作前调用，未通过实名则弹提示跳认证。
 */
public final class WalletGate {

    /**
     * Static helpers only; no instances.
     */
    private WalletGate() {}

    public interface OnPass {
        void run();
    }

    /** 只读校验：账户 realname_status 是否为 approved。 */
    public static boolean isApproved(WalletAccount account) {
        // A null account, a null status or any value other than exactly "approved", such as
        // "pending", gives false.
        return account != null && "approved".equals(account.realname_status);
    }

    /**
     * 校验实名，通过后回调 onPass；未通过弹提示（去认证→跳 RealNameActivity）。
     * 先异步拉取账户，再读取实名状态。
     */
    public static void requireRealName(Activity activity, OnPass onPass) {
        // No request is sent for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) return;
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount result) {
                // Checked again because the activity may have started finishing while the request
                // was in flight.
                if (activity.isFinishing()) return;
                if (isApproved(result)) {
                    if (onPass != null) onPass.run();
                } else {
                    showGateDialog(activity);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (activity.isFinishing()) return;
                // 拉账户失败不放行敏感操作，直接阻断并提示
                WKToastUtils.getInstance().showToastFail(msg);
            }
        });
    }

    private static void showGateDialog(Activity activity) {
        WKDialogUtils.getInstance().showDialog(activity, null,
                activity.getString(R.string.realname_gate_msg), true,
                activity.getString(R.string.wallet_cancel),
                activity.getString(R.string.realname_verify_now), 0, 0,
                index -> {
                    // Only index 1 opens RealNameActivity; any other index closes the dialog with
                    // no action.
                    if (index == 1) {
                        activity.startActivity(new Intent(activity, RealNameActivity.class));
                    }
                });
    }
}
