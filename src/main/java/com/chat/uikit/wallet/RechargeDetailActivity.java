/*
 * Shows a single recharge order in one of two layouts and lets the user close it or, for manual
 * orders, submit a payment voucher. The order number comes from the launching intent. A "kind" of
 * "manual" selects the manual-transfer layout; any other value, including a missing extra, selects
 * the gateway layout. Closing an order and submitting a voucher both finish by calling loadDetail
 * again, so the status, the buttons and the sections shown follow the server's latest reply. A
 * voucher takes two steps: onActivityResult copies the picked image into the cache and records its
 * path, then submitVoucher uploads that file and passes the returned path on.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.ud.WKUploader;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletRechargeDetailLayoutBinding;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.service.WalletModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class RechargeDetailActivity extends WKBaseActivity<ActWalletRechargeDetailLayoutBinding> {

    /**
     * Tags the document-picker request so onActivityResult can tell its result apart from any
     * other.
     */
    private static final int REQ_PICK_VOUCHER = 2001;

    private String orderNo;
    private String kind; // "gateway" | "manual"
    /**
     * Absolute path of the cached copy of the last picked image. It stays null until a pick
     * succeeds, and submitVoucher refuses to run until then. It is not cleared after a submit, so
     * a later submit sends the same file again.
     */
    private String pendingVoucherPath;

    @Override
    protected ActWalletRechargeDetailLayoutBinding getViewBinding() {
        return ActWalletRechargeDetailLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_recharge_detail);
    }

    @Override
    protected void initView() {
        orderNo = getIntent().getStringExtra("order_no");
        kind = getIntent().getStringExtra("kind");
        // Without an order number there is nothing to load, so the screen closes at once.
        if (orderNo == null) {
            finish();
            return;
        }
        wkVBinding.refreshBtn.setOnClickListener(v -> loadDetail());
        wkVBinding.closeBtn.setOnClickListener(v -> closeOrder());
        wkVBinding.voucherBtn.setOnClickListener(v -> pickVoucher());
        wkVBinding.voucherSubmitBtn.setOnClickListener(v -> submitVoucher());
        loadDetail();
    }

    private void loadDetail() {
        // Both branches write the shared fields and buttons, such as orderNoTv, amountTv and
        // closeBtn, and each branch also shows only its own section.
        if ("manual".equals(kind)) {
            wkVBinding.manualLayout.setVisibility(View.VISIBLE);
            wkVBinding.gatewayLayout.setVisibility(View.GONE);
            WalletModel.getInstance().getManualRecharge(orderNo, new IRequestResultListener<WalletManualRecharge>() {
                @Override
                public void onSuccess(WalletManualRecharge r) {
                    wkVBinding.orderNoTv.setText(r.order_no);
                    // Prefers the amount string already formatted by the server and falls back to
                    // formatting the cents value.
                    WalletAnim.animateAmount(wkVBinding.amountTv, r.amount_yuan != null ? r.amount_yuan : WalletMoney.formatCents(r.amount_cents));
                    wkVBinding.statusTv.setText(WalletMoney.statusName(r.status));
                    // Joins the display name and the payee name with two spaces, writing an empty
                    // string for either one when it is null.
                    wkVBinding.payeeTv.setText((r.display_name != null ? r.display_name : "") + "  " + (r.payee_name != null ? r.payee_name : ""));
                    wkVBinding.accountMaskTv.setText(r.account_mask != null ? r.account_mask : "");
                    if (r.qr_image != null && !r.qr_image.isEmpty()) {
                        Glide.with(RechargeDetailActivity.this).load(WKApiConfig.getShowUrl(r.qr_image)).into(wkVBinding.qrIv);
                    }
                    // The voucher picker and submit section appear only while the order waits for
                    // a voucher.
                    boolean canVoucher = "pending_voucher".equals(r.status);
                    wkVBinding.voucherLayout.setVisibility(canVoucher ? View.VISIBLE : View.GONE);
                    wkVBinding.rejectReasonTv.setVisibility(r.reject_reason != null && !r.reject_reason.isEmpty() ? View.VISIBLE : View.GONE);
                    wkVBinding.rejectReasonTv.setText(getString(R.string.wallet_reject_reason) + " " + r.reject_reason);
                    // A manual order can be closed while it waits for a voucher or for review; in
                    // every other status the button is hidden.
                    wkVBinding.closeBtn.setVisibility(("pending_voucher".equals(r.status) || "pending_review".equals(r.status)) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFail(int code, String msg) {
                    // Any load failure closes the screen, including a failure during a refresh
                    // after a close or a voucher submit.
                    showToast(msg);
                    finish();
                }
            });
        } else {
            wkVBinding.manualLayout.setVisibility(View.GONE);
            wkVBinding.gatewayLayout.setVisibility(View.VISIBLE);
            WalletModel.getInstance().getRecharge(orderNo, new IRequestResultListener<WalletRecharge>() {
                @Override
                public void onSuccess(WalletRecharge r) {
                    wkVBinding.orderNoTv.setText(r.order_no);
                    WalletAnim.animateAmount(wkVBinding.amountTv, r.amount_yuan != null ? r.amount_yuan : WalletMoney.formatCents(r.amount_cents));
                    wkVBinding.statusTv.setText(WalletMoney.statusName(r.status));
                    wkVBinding.channelTv.setText(WalletMoney.channelTypeName(r.channel)
                            + (r.is_test ? " · " + getString(R.string.wallet_channel_test) : ""));
                    // The notice shows only for test orders that carry notice text.
                    wkVBinding.testNoticeTv.setVisibility(r.is_test && r.test_notice != null ? View.VISIBLE : View.GONE);
                    wkVBinding.testNoticeTv.setText(r.test_notice != null ? r.test_notice : "");
                    wkVBinding.expiresTv.setText(getString(R.string.wallet_expires) + " " + WalletMoney.formatUnix(r.expires_at));
                    // A gateway order can be closed only while its status is "pending".
                    wkVBinding.closeBtn.setVisibility("pending".equals(r.status) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                    finish();
                }
            });
        }
    }

    /**
     * Picks the close endpoint by kind. On success it reloads the detail so the new status hides
     * the close button. On failure it only shows the message and leaves the screen as it was.
     */
    private void closeOrder() {
        if ("manual".equals(kind)) {
            WalletModel.getInstance().closeManualRecharge(orderNo, new IRequestResultListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    showToast(getString(R.string.wallet_order_closed));
                    loadDetail();
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        } else {
            WalletModel.getInstance().closeRecharge(orderNo, new IRequestResultListener<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    showToast(getString(R.string.wallet_order_closed));
                    loadDetail();
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    /**
     * Opens the system document picker for openable images, so the chosen item can be read through
     * the content resolver. The result comes back in onActivityResult under REQ_PICK_VOUCHER.
     */
    private void pickVoucher() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, REQ_PICK_VOUCHER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result without a URI.
        if (requestCode == REQ_PICK_VOUCHER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                // A timestamped name gives each pick its own file in the cache directory, so an
                // earlier copy is never overwritten.
                File out = new File(getCacheDir(), "voucher_" + System.currentTimeMillis() + ".jpg");
                // Both streams close when the block exits. Any exception during the open or the
                // copy goes to the catch below, which leaves pendingVoucherPath as it was.
                try (InputStream in = getContentResolver().openInputStream(uri);
                     FileOutputStream fos = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                }
                // The path is recorded only after the whole copy has been written, and the preview
                // is shown from that local file.
                pendingVoucherPath = out.getAbsolutePath();
                Glide.with(this).load(out).into(wkVBinding.voucherIv);
                wkVBinding.voucherIv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                showToast(getString(R.string.wallet_voucher_pick_failed));
            }
        }
    }

    private void submitVoucher() {
        if (pendingVoucherPath == null) {
            showToast(getString(R.string.wallet_voucher_pick_first));
            return;
        }
        // The note is trimmed and may be empty. It is read before the upload starts, so edits made
        // during the upload are not sent.
        String note = wkVBinding.voucherNoteEt.getText().toString().trim();
        String uid = WKConfig.getInstance().getUid();
        String fileName = "voucher_" + System.currentTimeMillis() + ".jpg";
        // The upload target is built from the base URL with the user id and a new timestamped file
        // name.
        String uploadUrl = WKApiConfig.baseUrl + "file/upload?type=common&path=/wallet/voucher/" + uid + "/" + fileName;
        // The button stays disabled through both the upload and the voucher call, and each outcome
        // enables it again, so a second tap cannot start a parallel submission.
        wkVBinding.voucherSubmitBtn.setEnabled(false);
        WKUploader.getInstance().upload(uploadUrl, pendingVoucherPath, new WKUploader.IUploadBack() {
            @Override
            public void onSuccess(String path) {
                // The path returned by the uploader, not the local cache path, is what gets
                // attached to the order along with the note.
                WalletModel.getInstance().uploadManualVoucher(orderNo, path, note, new IRequestResultListener<WalletManualRecharge>() {
                    @Override
                    public void onSuccess(WalletManualRecharge result) {
                        wkVBinding.voucherSubmitBtn.setEnabled(true);
                        showToast(getString(R.string.wallet_voucher_submitted));
                        loadDetail();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        wkVBinding.voucherSubmitBtn.setEnabled(true);
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onError() {
                wkVBinding.voucherSubmitBtn.setEnabled(true);
                showToast(getString(R.string.wallet_voucher_upload_failed));
            }
        });
    }
}
