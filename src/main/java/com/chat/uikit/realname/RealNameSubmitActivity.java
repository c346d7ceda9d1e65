/*
 * Collects a real-name identity form and two ID-card photos, checks them locally, and sends them
 * through RealNameModel. Each photo goes through a permission check, an extension and size filter,
 * then its own upload, and only the server path returned by that upload is later submitted. The
 * uploadingFront, uploadingBack and submitting flags block repeat picks and submits while a
 * request is in flight. Form text, server paths and local preview paths go into the instance-state
 * bundle, so a recreated page gets its previews back. On open, a status query closes the page if
 * verification is already approved or pending.
 */
package com.chat.uikit.realname;

import android.Manifest;
import android.app.DatePickerDialog;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.glide.ChooseMimeType;
import com.chat.base.glide.ChooseResult;
import com.chat.base.glide.GlideUtils;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.ud.WKProgressManager;
import com.chat.base.net.ud.WKUploader;
import com.chat.base.utils.WKPermissions;
import com.chat.base.utils.WKReader;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActRealnameSubmitLayoutBinding;
import com.chat.uikit.realname.entity.RealNameStatus;
import com.chat.uikit.realname.service.RealNameModel;
import com.chat.uikit.wallet.WalletAnim;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 实名认证提交页。
 * <p>
 * 照片通过 {@code file/upload?type=realname&path=...} 上传，保存返回的 path，提交时一并带上。
 * 上传进度通过 {@link WKProgressManager} 以上传地址为 Tag 更新；照片最大 10 MiB，仅支持 jpg/jpeg/png。
 */
public class RealNameSubmitActivity extends WKBaseActivity<ActRealnameSubmitLayoutBinding> {

    /**
     * 10 MiB is 10,485,760 bytes, compared to File.length() with a strict greater-than, so a file
     * of exactly this size is accepted.
     */
    private static final long MAX_PHOTO_BYTES = 10L * 1024L * 1024L;
    /**
     * Indexed by the weighted digit sum modulo 11. Index 2 holds 'X', so a sum leaving remainder 2
     * requires the ID to end in X.
     */
    private static final String ID_CHECK_CHARS = "10X98765432";
    /**
     * Seventeen weights, one for each leading digit of an 18-character ID. isValidIdcard
     * multiplies digit i by ID_WEIGHTS[i].
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /**
     * Shared by the date labels, the picker and ID validation. isValidIdcard switches it to
     * non-lenient, and that setting stays for every later parse on this instance.
     */
    private final SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Server paths returned by the uploads. onSubmit requires both to be non-empty.
     */
    private String frontPhoto;
    private String backPhoto;
    /**
     * Local files used only to redraw the previews after state is restored.
     */
    private String frontLocalPath;
    private String backLocalPath;
    /**
     * True from the start of that side's upload until its success or error callback. While true,
     * it blocks picking that side again and blocks submitting.
     */
    private boolean uploadingFront;
    private boolean uploadingBack;
    /**
     * Set when the submit request is sent and cleared in either callback, so double taps send
     * nothing twice.
     */
    private boolean submitting;

    @Override
    protected ActRealnameSubmitLayoutBinding getViewBinding() {
        return ActRealnameSubmitLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.realname_title);
    }

    @Override
    protected void initView() {
        // 初始化日期字段默认值
        Calendar today = Calendar.getInstance();
        // Defaults are a fixed birth date, validity from today, and validity to today plus ten
        // calendar years.
        wkVBinding.birthDateTv.setText("1990-01-01");
        wkVBinding.validFromTv.setText(dateFmt.format(today.getTime()));
        Calendar tenYears = Calendar.getInstance();
        tenYears.add(Calendar.YEAR, 10);
        wkVBinding.validToTv.setText(dateFmt.format(tenYears.getTime()));

        wkVBinding.birthDateTv.setOnClickListener(v -> showDatePicker(wkVBinding.birthDateTv));
        wkVBinding.validFromTv.setOnClickListener(v -> showDatePicker(wkVBinding.validFromTv));
        wkVBinding.validToTv.setOnClickListener(v -> showDatePicker(wkVBinding.validToTv));

        // Hiding the row keeps its text, but onSubmit skips every validTo check when the box is
        // checked.
        wkVBinding.longTermCb.setOnCheckedChangeListener((buttonView, isChecked) ->
                wkVBinding.validToRow.setVisibility(isChecked ? View.GONE : View.VISIBLE));

        wkVBinding.frontIv.setOnClickListener(v -> pickPhoto(true));
        wkVBinding.backPhotoIv.setOnClickListener(v -> pickPhoto(false));

        WalletAnim.pressScale(wkVBinding.submitBtn);
        wkVBinding.submitBtn.setOnClickListener(v -> onSubmit());

        WalletAnim.slideFadeIn(wkVBinding.formCard);
        WalletAnim.slideFadeIn(wkVBinding.photoCard);

        // 已认证或审核中时直接关闭页面
        guardApprovedOrPending();
    }

    /**
     * The query is fire-and-forget. A null result or a failure leaves the form usable, and only an
     * approved or pending status finishes the page.
     */
    private void guardApprovedOrPending() {
        RealNameModel.getInstance().getStatus(new IRequestResultListener<RealNameStatus>() {
            @Override
            public void onSuccess(RealNameStatus result) {
                if (result == null) return;
                if (result.isApproved()) {
                    showToast(getString(R.string.realname_already_approved));
                    finish();
                } else if (result.isPending()) {
                    showToast(getString(R.string.realname_already_pending));
                    finish();
                }
            }
            @Override
            public void onFail(int code, String msg) {}
        });
    }

    /**
     * The picker opens on the date already shown. Empty or unparsable text is swallowed by the
     * catch, and today is used instead.
     */
    private void showDatePicker(TextView target) {
        Calendar init = Calendar.getInstance();
        try {
            String cur = target.getText().toString().trim();
            if (!cur.isEmpty()) {
                Calendar parsed = Calendar.getInstance();
                parsed.setTime(dateFmt.parse(cur));
                init = parsed;
            }
        } catch (Exception ignore) {}

        // DatePickerDialog and Calendar both count months from zero, so month goes straight into
        // set. The result is reformatted as zero-padded yyyy-MM-dd.
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            target.setText(dateFmt.format(picked.getTime()));
        }, init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    // ---------- 上传 ----------

    private void pickPhoto(boolean isFront) {
        // Only the tapped side is blocked, so the other side can upload at the same time.
        if ((isFront && uploadingFront) || (!isFront && uploadingBack)) return;

        WKPermissions.IPermissionResult result = new WKPermissions.IPermissionResult() {
            @Override
            public void onResult(boolean result) {
                if (result) choosePhoto(isFront);
            }
            @Override
            public void clickResult(boolean isCancel) {}
        };

        String des = String.format(getString(R.string.file_permissions_des), getString(R.string.app_name));
        // On API 33 and later only CAMERA is requested; earlier versions also ask for storage read
        // and write. Only a granted result reaches choosePhoto, and a denial or cancel does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            WKPermissions.getInstance().checkPermissions(result, this, des, Manifest.permission.CAMERA);
        } else {
            WKPermissions.getInstance().checkPermissions(result, this, des,
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private void choosePhoto(boolean isFront) {
        GlideUtils.getInstance().chooseIMG(this, 1, true, ChooseMimeType.img, false, false, new GlideUtils.ISelectBack() {
            @Override
            public void onBack(List<ChooseResult> paths) {
                // Only the first returned result is used.
                if (WKReader.isEmpty(paths)) return;
                String localPath = paths.get(0).path;
                if (TextUtils.isEmpty(localPath)) {
                    showToast(getString(R.string.realname_photo_pick_failed));
                    return;
                }
                File file = new File(localPath);
                if (!file.exists()) {
                    showToast(getString(R.string.realname_photo_pick_failed));
                    return;
                }
                // The check uses the file name only, case-insensitively. "IMG.JPG" yields "jpg"
                // and passes, while a webp file or a name with no dot is rejected.
                String ext = extOf(localPath);
                if (!"jpg".equals(ext) && !"jpeg".equals(ext) && !"png".equals(ext)) {
                    showToast(getString(R.string.realname_photo_type_invalid));
                    return;
                }
                if (file.length() > MAX_PHOTO_BYTES) {
                    showToast(getString(R.string.realname_photo_too_large));
                    return;
                }
                // ext is passed on so the server path keeps the same extension as the local file.
                uploadPhoto(isFront, localPath, ext);
            }

            @Override
            public void onCancel() {}
        });
    }

    private void uploadPhoto(boolean isFront, String localPath, String ext) {
        String uid = WKConfig.getInstance().getUid();
        String side = isFront ? "front" : "back";
        // The server path is /realname/<uid>/<side>_<millis>.<ext>, so a back PNG becomes
        // .../back_<millis>.png. The timestamp makes every attempt unique, and the same string
        // serves as the progress key.
        final String uploadUrl = WKApiConfig.baseUrl + "file/upload?type=realname&path=/realname/"
                + uid + "/" + side + "_" + System.currentTimeMillis() + "." + ext;

        final TextView progressTv = isFront ? wkVBinding.frontProgressTv : wkVBinding.backProgressTv;
        // The flag is set before any callback can run, so re-taps and submit are blocked at once.
        if (isFront) uploadingFront = true; else uploadingBack = true;
        progressTv.setVisibility(View.VISIBLE);
        progressTv.setText(getString(R.string.realname_photo_uploading, 0));

        // 用 uploadUrl 作 Tag 注册进度回调
        WKProgressManager.Companion.getInstance().registerProgress(uploadUrl, new WKProgressManager.IProgress() {
            @Override
            public void onProgress(Object tag, int progress) {
                progressTv.setText(getString(R.string.realname_photo_uploading, progress));
            }
            @Override
            public void onSuccess(Object tag, String path) {}
            @Override
            public void onFail(Object tag, String msg) {}
        });

        // uploadUrl is passed again as the third argument, matching the key used for the progress
        // registration above.
        WKUploader.getInstance().upload(uploadUrl, localPath, uploadUrl, new WKUploader.IUploadBack() {
            @Override
            public void onSuccess(String path) {
                // The listener is unregistered first in both outcomes, before the destroyed check,
                // so it never outlives the upload.
                WKProgressManager.Companion.getInstance().unregisterProgress(uploadUrl);
                // A page left during the upload has nothing left to show the photo on.
                if (isDestroyed()) return;
                if (isFront) {
                    uploadingFront = false;
                    // Re-uploading a side overwrites the earlier server path; only the latest one
                    // is submitted.
                    frontPhoto = path;
                    frontLocalPath = localPath;
                    Glide.with(RealNameSubmitActivity.this).load(new File(localPath)).into(wkVBinding.frontIv);
                    wkVBinding.frontHintTv.setText(R.string.realname_photo_uploaded);
                } else {
                    uploadingBack = false;
                    backPhoto = path;
                    backLocalPath = localPath;
                    Glide.with(RealNameSubmitActivity.this).load(new File(localPath)).into(wkVBinding.backPhotoIv);
                    wkVBinding.backHintTv.setText(R.string.realname_photo_uploaded);
                }
                progressTv.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                WKProgressManager.Companion.getInstance().unregisterProgress(uploadUrl);
                // On failure the earlier frontPhoto or backPhoto is left untouched, so a previous
                // successful upload of that side remains usable.
                if (isFront) uploadingFront = false; else uploadingBack = false;
                progressTv.setVisibility(View.GONE);
                showToast(getString(R.string.realname_photo_upload_failed));
            }
        });
    }

    /**
     * Returns the lowercased text after the last dot, or "" if there is no dot or the dot ends the
     * string. "/a/b.PNG" gives "png", and "/a.b/file" gives "b/file", which the whitelist then
     * rejects.
     */
    private String extOf(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) return "";
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }

    // ---------- 提交 ----------

    private void onSubmit() {
        // Taps are ignored silently while anything is in flight.
        if (submitting || uploadingFront || uploadingBack) return;

        String realName = wkVBinding.realNameEt.getText().toString().trim();
        // Normalized before any check, so a trailing lowercase x becomes X and inner spaces are
        // dropped.
        String idcard = normalizeIdcard(wkVBinding.idcardEt.getText().toString());
        String birth = wkVBinding.birthDateTv.getText().toString().trim();
        String validFrom = wkVBinding.validFromTv.getText().toString().trim();
        String validTo = wkVBinding.validToTv.getText().toString().trim();
        boolean longTerm = wkVBinding.longTermCb.isChecked();

        // 必填校验
        // 1) name length: 2..64 codepoints
        int cps = realName.codePointCount(0, realName.length());
        // validTo is required only when the long-term box is unchecked. Photos count as present
        // only once their uploads have returned server paths.
        if (realName.isEmpty() || birth.isEmpty() || idcard.isEmpty() || validFrom.isEmpty()
                || (!longTerm && validTo.isEmpty())
                || TextUtils.isEmpty(frontPhoto) || TextUtils.isEmpty(backPhoto)) {
            showToast(getString(R.string.realname_field_required));
            return;
        }
        // Counts code points, so a character outside the BMP counts once. A two-character name
        // passes and a one-character name fails.
        if (cps < 2 || cps > 64) {
            showToast(getString(R.string.realname_name_invalid));
            return;
        }
        // 2) idcard format + checksum
        if (!isValidIdcard(idcard)) {
            showToast(getString(R.string.realname_idcard_invalid));
            return;
        }
        // 3) cross checks: birth matches idcard digits 7..14
        String birthInCard = idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14);
        if (!birth.equals(birthInCard)) {
            showToast(getString(R.string.realname_birth_mismatch));
            return;
        }
        String today = dateFmt.format(Calendar.getInstance().getTime());
        // Plain string comparison works here because both sides are zero-padded yyyy-MM-dd with
        // four-digit years, so lexical order matches date order.
        if (birth.compareTo(today) > 0) {
            showToast(getString(R.string.realname_birth_future));
            return;
        }
        if (!longTerm) {
            // Start must be strictly before end, so equal dates are rejected. An end date equal to
            // today still passes the next check.
            if (validFrom.compareTo(validTo) >= 0) {
                showToast(getString(R.string.realname_valid_range_invalid));
                return;
            }
            if (validTo.compareTo(today) < 0) {
                showToast(getString(R.string.realname_valid_expired));
                return;
            }
        }

        // 提交
        submitting = true;
        // A failure restores full opacity. Success finishes the page, so it doesn't reset the
        // alpha.
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.submitBtn.setAlpha(0.45f);
        wkVBinding.loadingBar.setVisibility(View.VISIBLE);

        // validTo is sent whatever the long-term checkbox says.
        RealNameModel.getInstance().submit(realName, idcard, birth, validFrom, validTo, longTerm,
                frontPhoto, backPhoto, new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        submitting = false;
                        wkVBinding.submitBtn.setEnabled(true);
                        wkVBinding.loadingBar.setVisibility(View.GONE);
                        showToast(getString(R.string.realname_submitted));
                        finish();
                    }
                    @Override
                    public void onFail(int code, String msg) {
                        submitting = false;
                        wkVBinding.submitBtn.setEnabled(true);
                        wkVBinding.submitBtn.setAlpha(1.0f);
                        wkVBinding.loadingBar.setVisibility(View.GONE);
                        // The server's message is shown as-is.
                        showToast(msg);
                    }
                });
    }

    /**
     * Removes only ASCII spaces after trimming. Uppercasing lets a trailing x match 'X' in
     * ID_CHECK_CHARS.
     */
    private String normalizeIdcard(String raw) {
        if (raw == null) return "";
        return raw.trim().toUpperCase(Locale.US).replace(" ", "");
    }

    /**
     * Checks run in order: length 18, first 17 characters are digits, last is a digit or X, then
     * the checksum, then a real embedded date. A weighted sum of 200 gives 200 % 11 = 2, so the ID
     * must end in 'X'.
     */
    private boolean isValidIdcard(String idcard) {
        if (idcard == null || idcard.length() != 18) return false;
        for (int i = 0; i < 17; i++) {
            char c = idcard.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        char last = idcard.charAt(17);
        if (!((last >= '0' && last <= '9') || last == 'X')) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        char expect = ID_CHECK_CHARS.charAt(sum % 11);
        if (expect != last) return false;
        // 校验号码中的出生日期是否为合法日期
        try {
            // With leniency off, month 13 or February 30 throws instead of rolling into the next
            // month or year.
            dateFmt.setLenient(false);
            dateFmt.parse(idcard.substring(6, 10) + "-" + idcard.substring(10, 12) + "-" + idcard.substring(12, 14));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rn_name", wkVBinding.realNameEt.getText().toString());
        outState.putString("rn_idcard", wkVBinding.idcardEt.getText().toString());
        outState.putString("rn_birth", wkVBinding.birthDateTv.getText().toString());
        outState.putString("rn_valid_from", wkVBinding.validFromTv.getText().toString());
        outState.putString("rn_valid_to", wkVBinding.validToTv.getText().toString());
        outState.putBoolean("rn_long_term", wkVBinding.longTermCb.isChecked());
        // Both the server paths and the local paths are saved, so the restored page can submit and
        // preview without uploading again.
        outState.putString("rn_front_photo", frontPhoto);
        outState.putString("rn_back_photo", backPhoto);
        outState.putString("rn_front_local", frontLocalPath);
        outState.putString("rn_back_local", backLocalPath);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wkVBinding.realNameEt.setText(savedInstanceState.getString("rn_name", ""));
        wkVBinding.idcardEt.setText(savedInstanceState.getString("rn_idcard", ""));
        // Missing keys fall back to defaults; birth uses the same fixed default as initView.
        wkVBinding.birthDateTv.setText(savedInstanceState.getString("rn_birth", "1990-01-01"));
        wkVBinding.validFromTv.setText(savedInstanceState.getString("rn_valid_from", ""));
        wkVBinding.validToTv.setText(savedInstanceState.getString("rn_valid_to", ""));
        wkVBinding.longTermCb.setChecked(savedInstanceState.getBoolean("rn_long_term", false));
        frontPhoto = savedInstanceState.getString("rn_front_photo");
        backPhoto = savedInstanceState.getString("rn_back_photo");
        frontLocalPath = savedInstanceState.getString("rn_front_local");
        backLocalPath = savedInstanceState.getString("rn_back_local");
        // Previews are redrawn from the local files, and the hint text is set only for sides that
        // have a saved local path.
        if (!TextUtils.isEmpty(frontLocalPath)) {
            Glide.with(this).load(new File(frontLocalPath)).into(wkVBinding.frontIv);
            wkVBinding.frontHintTv.setText(R.string.realname_photo_uploaded);
        }
        if (!TextUtils.isEmpty(backLocalPath)) {
            Glide.with(this).load(new File(backLocalPath)).into(wkVBinding.backPhotoIv);
            wkVBinding.backHintTv.setText(R.string.realname_photo_uploaded);
        }
    }
}
