/*
 * Runs a pick-then-save flow entirely through dialogs. It takes user ids from the launching intent
 * and fetches labels to build the picker. Choosing a label, or creating one, leads to a single
 * addMembers request. Failures, cancelling the picker and the back key all end in
 * callbackAndFinish. callbackAndFinish hands the ids back as personal channels through the
 * application object and closes the screen at most once.
 */
package com.chat.uikit.label;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.WKUIKitApplication;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.chat.uikit.label.service.LabelModel;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;

/**
 * 把选中的成员存入指定标签。
 * 选标签/新建标签后并入 addMembers，再回调调用方并关闭页面。
 */
public class LabelSaveActivity extends WKBaseActivity<ActCommonListLayoutBinding> {
    /**
     * Intent key; the value is read with getStringArrayListExtra, so callers must put an ArrayList
     * of String.
     */
    public static final String EXTRA_SELECTED_UIDS = "selected_uids";
    /**
     * Starts empty so later loops and the isEmpty check work when the extra is absent.
     */
    private List<String> selectedUids = new ArrayList<>();
    /**
     * Set on the first callbackAndFinish call. It stops a second network callback or back press
     * from publishing and finishing again.
     */
    private boolean callbackDone;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        ArrayList<String> uids = getIntent().getStringArrayListExtra(EXTRA_SELECTED_UIDS);
        // A missing extra keeps the empty list, which later makes saveToExisting finish without
        // any request.
        if (uids != null) selectedUids = uids;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.label_save_title);
    }

    @Override
    protected void initView() {
        // The empty-state text is hidden because the screen's content appears only in dialogs.
        wkVBinding.nodataTv.setVisibility(android.view.View.GONE);
        loadLabelsAndPick();
    }

    private void loadLabelsAndPick() {
        // Requests page index 1 with page size 50, so the picker offers only what that single page
        // returns.
        LabelModel.getInstance().getLabels(1, 50, new IRequestResultListener<List<Label>>() {
            @Override
            public void onSuccess(List<Label> result) {
                // A null result is treated as no labels, so the dialog then shows just the create
                // entry.
                showPickDialog(result == null ? new ArrayList<>() : result);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                // A failed fetch still publishes the selected ids and closes the screen.
                callbackAndFinish();
            }
        });
    }

    private void showPickDialog(List<Label> labels) {
        List<String> items = new ArrayList<>();
        for (Label label : labels) {
            // Null names become blank rows so each row index stays aligned with the labels list.
            items.add(label.name == null ? "" : label.name);
        }
        // The create entry is always last. With 3 labels, taps 0 to 2 pick labels and tap 3 opens
        // creation.
        items.add(getString(R.string.label_create_new));
        String[] arr = items.toArray(new String[0]);
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_save_title)
                .setItems(arr, (dialog, which) -> {
                    if (which < labels.size()) {
                        saveToExisting(labels.get(which).label_id);
                    } else {
                        showCreateDialog();
                    }
                })
                .setOnCancelListener(dialog -> callbackAndFinish())
                .show();
    }

    private void showCreateDialog() {
        EditText input = new EditText(this);
        input.setHint(R.string.label_name_hint);
        input.setSingleLine(true);
        // Cancel, back or an outside touch here reloads the labels and reopens the picker instead
        // of exiting.
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_create_new)
                .setView(input)
                .setPositiveButton(R.string.label_create, (dialog, which) -> {
                    // Surrounding spaces are trimmed before validation, so "  work  " is saved as
                    // "work".
                    String name = input.getText() == null ? "" : input.getText().toString().trim();
                    // The trimmed name must be 1 to 30 characters. An empty or 31-character name
                    // shows an error and returns to a freshly loaded picker.
                    if (name.isEmpty() || name.length() > 30) {
                        WKToastUtils.getInstance().showToastFail(getString(R.string.label_name_invalid));
                        loadLabelsAndPick();
                        return;
                    }
                    LabelModel.getInstance().createLabel(name, new IRequestResultListener<LabelCreateResult>() {
                        @Override
                        public void onSuccess(LabelCreateResult result) {
                            // The id returned for the new label feeds the same member-saving path
                            // as an existing label.
                            saveToExisting(result.label_id);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showToast(msg);
                            callbackAndFinish();
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> loadLabelsAndPick())
                .setOnCancelListener(dialog -> loadLabelsAndPick())
                .show();
    }

    private void saveToExisting(String labelId) {
        // An empty label id or no selected ids skips the request and finishes straight away.
        if (TextUtils.isEmpty(labelId) || selectedUids.isEmpty()) {
            callbackAndFinish();
            return;
        }
        LabelModel.getInstance().addMembers(labelId, selectedUids, new IRequestResultListener<AddMembersResult>() {
            @Override
            public void onSuccess(AddMembersResult result) {
                WKToastUtils.getInstance().showToastNormal(getString(R.string.label_save_success));
                callbackAndFinish();
            }

            @Override
            public void onFail(int code, String msg) {
                // Failure also closes the screen, so the ids are published whether or not the save
                // succeeded.
                showToast(msg);
                callbackAndFinish();
            }
        });
    }

    private void callbackAndFinish() {
        if (callbackDone) return;
        callbackDone = true;
        // Blank ids are dropped, and each remaining id becomes a PERSONAL channel.
        List<WKChannel> back = new ArrayList<>();
        for (String uid : selectedUids) {
            if (!TextUtils.isEmpty(uid)) {
                back.add(new WKChannel(uid, WKChannelType.PERSONAL));
            }
        }
        WKUIKitApplication.getInstance().setChooseContactsBack(back);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finish happens only through the guarded callbackAndFinish.
        callbackAndFinish();
    }
}
