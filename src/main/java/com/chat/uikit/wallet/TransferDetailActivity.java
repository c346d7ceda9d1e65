/*
 * Shows one transfer order, looked up by the order number passed in the intent, and lets the
 * receiver confirm it or refund it while it is pending. initView checks the order number and wires
 * the buttons, then loadDetail fetches the transfer into current, and render fills every view from
 * it. confirm and refund call WalletModel, store the returned transfer in current, re-render, and
 * push the new status to WKTransferProvider so the chat bubble for the same order matches. When
 * either request fails, the detail is reloaded from the server. The confirming flag blocks a
 * second confirm while one is in flight.
 */
package com.chat.uikit.wallet;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.chat.provider.WKTransferProvider;
import com.chat.uikit.databinding.ActWalletTransferDetailLayoutBinding;
import com.chat.uikit.wallet.entity.WalletTransfer;
import com.chat.uikit.wallet.service.WalletModel;
import com.xinbida.wukongim.entity.WKChannelType;

// 单笔收款详情：金额 + 发送方→接收方(头像+名字) + 状态。
// pending 且自己是接收方：显示「确认收款」+ 退款提醒；确认后播放成功动画。
public class TransferDetailActivity extends WKBaseActivity<ActWalletTransferDetailLayoutBinding> {

    /**
     * Key for every WalletModel call on this screen; set once in initView.
     */
    private String orderNo;
    /**
     * Last transfer returned by the server; it stays null until the first load succeeds, so
     * confirm and askRefund do nothing before then.
     */
    private WalletTransfer current;
    /**
     * True for the whole confirm request, so repeated taps send only one request; both callbacks
     * clear it.
     */
    private boolean confirming;

    @Override
    protected ActWalletTransferDetailLayoutBinding getViewBinding() {
        return ActWalletTransferDetailLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_transfer_detail);
    }

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("order_no");
        // Without an order number there is nothing to load, so the screen closes before any
        // listener is attached.
        if (orderNo == null) {
            finish();
            return;
        }
        WalletAnim.pressScale(wkVBinding.confirmBtn);
        wkVBinding.confirmBtn.setOnClickListener(v -> confirm());
        wkVBinding.refundLinkTv.setOnClickListener(v -> askRefund());
        loadDetail();
    }

    private void loadDetail() {
        WalletModel.getInstance().getTransfer(orderNo, new IRequestResultListener<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer result) {
                current = result;
                render(result, false);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load closes the screen, because render would have no transfer to show;
                // this also happens when a failed confirm or refund triggers the reload.
                showToast(msg);
                finish();
            }
        });
    }

    /**
     * Turns a null UID into an empty string so a label reads "UID " rather than "UID null".
     */
    private static String masked(String uid) {
        if (uid == null) return "";
        return uid;
    }

    /** 名字快照为空白时返回 null，调用方改为显示 UID。 */
    private static String snapshotName(String name) {
        return name == null || name.trim().isEmpty() ? null : name;
    }

    private void render(WalletTransfer t, boolean justConfirmed) {
        String myUid = WKConfig.getInstance().getUid();
        // Roles come from comparing the logged-in UID with both ends of the transfer; with no
        // logged-in UID the viewer is neither side, and for a transfer to oneself both flags are
        // true.
        boolean isSender = myUid != null && myUid.equals(t.from_uid);
        boolean isReceiver = myUid != null && myUid.equals(t.to_uid);

        // 上方是发送者头像；下方先显示用户名，没有名字才显示 UID。
        wkVBinding.fromAvatar.setSizeDimen(R.dimen.avatar_size_48);
        // The avatar is loaded only when a sender UID exists; otherwise the view keeps what it
        // showed before.
        if (t.from_uid != null && !t.from_uid.isEmpty()) {
            wkVBinding.fromAvatar.showAvatar(t.from_uid, WKChannelType.PERSONAL);
        }
        String fromName = snapshotName(t.claim_from_name);
        String toName = snapshotName(t.claim_to_name);
        // A blank name snapshot falls back to the UID, e.g. claim_from_name "  " with from_uid
        // "u1" shows "UID u1".
        wkVBinding.fromIdTv.setText(fromName != null ? fromName : "UID " + masked(t.from_uid));
        wkVBinding.fromTv.setText("发送方 " + (fromName != null ? fromName : "UID " + masked(t.from_uid)));
        wkVBinding.toTv.setText("接收方 " + (toName != null ? toName : "UID " + masked(t.to_uid)));

        // Uses the server's preformatted amount_yuan when present and formats amount_cents locally
        // only when it is absent.
        WalletAnim.animateAmount(wkVBinding.amountTv,
                t.amount_yuan != null ? t.amount_yuan : WalletMoney.formatCents(t.amount_cents));

        // 状态文案（待确认/已收款/已退款/已过期）
        switch (t.status == null ? "" : t.status) {
            // A null status is switched as an empty string, falls to the default branch and gets
            // its text from WalletMoney.statusName; the pending and success texts depend on
            // whether the viewer is the sender.
            case "pending":
                wkVBinding.statusTv.setText(isSender ? getString(R.string.wallet_transfer_pending_sender) : getString(R.string.wallet_transfer_pending_receiver));
                break;
            case "success":
                wkVBinding.statusTv.setText(isSender ? getString(R.string.wallet_transfer_received_by) : getString(R.string.wallet_transfer_received));
                break;
            case "refunded":
                wkVBinding.statusTv.setText(R.string.wallet_transfer_refunded);
                break;
            case "expired":
                wkVBinding.statusTv.setText(R.string.wallet_transfer_expired);
                break;
            default:
                wkVBinding.statusTv.setText(WalletMoney.statusName(t.status == null ? "" : t.status));
        }
        // 主状态区：只在"确认瞬间"绿勾动画；其它时候常显示友好副标题
        if (justConfirmed) {
            // justConfirmed is true only right after a successful confirm, so the check animation
            // plays once; later loads of the same transfer show the credited subtitle without it.
            wkVBinding.detailCheck.setVisibility(View.VISIBLE);
            wkVBinding.detailCheck.start();
            wkVBinding.detailSubTv.setVisibility(View.VISIBLE);
            wkVBinding.detailSubTv.setText(R.string.wallet_transfer_credited);
        } else if ("success".equals(t.status) && isReceiver) {
            wkVBinding.detailCheck.setVisibility(View.GONE);
            wkVBinding.detailSubTv.setVisibility(View.VISIBLE);
            wkVBinding.detailSubTv.setText(R.string.wallet_transfer_credited);
        } else if ("pending".equals(t.status) && isSender) {
            wkVBinding.detailCheck.setVisibility(View.GONE);
            wkVBinding.detailSubTv.setVisibility(View.VISIBLE);
            wkVBinding.detailSubTv.setText(R.string.wallet_transfer_pending_sub);
        } else {
            wkVBinding.detailCheck.setVisibility(View.GONE);
            wkVBinding.detailSubTv.setVisibility(View.GONE);
        }
        // 底部操作区：只有接收方+pending 才显示确认 + 退款提醒
        boolean canAct = isReceiver && "pending".equals(t.status);
        // Only the receiver of a pending transfer sees the confirm button and the refund hint; any
        // other status or viewer hides both.
        wkVBinding.confirmBtn.setVisibility(canAct ? View.VISIBLE : View.GONE);
        wkVBinding.refundHintLayout.setVisibility(canAct ? View.VISIBLE : View.GONE);
        if (canAct) {
            // Restores the button that confirm disabled and relabelled, e.g. when a failed confirm
            // reloads a transfer that is still pending.
            wkVBinding.confirmBtn.setEnabled(true);
            wkVBinding.confirmBtn.setText(R.string.wallet_transfer_confirm);
        }
        wkVBinding.noteTv.setText(t.note != null ? t.note : "");
        wkVBinding.orderNoTv.setText(t.order_no);
    }

    private void confirm() {
        if (confirming || current == null) return;
        confirming = true;
        wkVBinding.confirmBtn.setEnabled(false);
        wkVBinding.confirmBtn.setText(R.string.wallet_transfer_processing);
        WalletModel.getInstance().confirmTransfer(orderNo, new IRequestResultListener<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer result) {
                confirming = false;
                current = result;
                // justConfirmed is true here to start the check animation, and the success sound
                // follows.
                render(result, true);
                WalletSound.playSuccess(TransferDetailActivity.this);
                // 同步聊天中收款气泡的状态
                if (result.status != null) {
                    // Only a non-null status is pushed to the chat bubble.
                    WKTransferProvider.Companion.markTransferStatus(orderNo, result.status);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                confirming = false;
                showToast(msg);
                // Reloads instead of re-rendering current, so the screen shows the server's state
                // after the failed attempt.
                loadDetail();
            }
        });
    }

    private void askRefund() {
        // The dialog message needs the sender UID, so a loaded transfer is required.
        if (current == null) return;
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.wallet_transfer_refund_confirm, masked(current.from_uid)))
                .setPositiveButton(R.string.wallet_transfer_refund_now, (d, w) -> refund())
                .setNegativeButton(R.string.wallet_cancel, null)
                .show();
    }

    private void refund() {
        WalletModel.getInstance().refundTransfer(orderNo, new IRequestResultListener<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer result) {
                current = result;
                // If the returned status is no longer pending, render hides the confirm button and
                // the refund hint.
                render(result, false);
                if (result.status != null) {
                    WKTransferProvider.Companion.markTransferStatus(orderNo, result.status);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                loadDetail();
            }
        });
    }
}
