/*
 * Lists the user's labels and works in two modes chosen by the EXTRA_PICK_MODE intent extra. In
 * normal mode the title-bar action opens a dialog that creates a label, and tapping a row opens
 * LabelDetailActivity for that label. In pick mode the create action is hidden, and tapping a row
 * fetches that label's members and sends every message content from EXTRA_MSG_CONTENT_LIST to each
 * member's personal chat before finishing. Both extras are read in initPresenter, and the stored
 * pickMode decides the title, the right action and what a row tap does. The list reloads on every
 * onResume and after a successful create.
 */
package com.chat.uikit.label;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.chat.manager.SendMsgEntity;
import com.chat.uikit.chat.manager.WKSendMsgUtils;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.label.adapter.LabelAdapter;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.chat.uikit.label.entity.LabelMembers;
import com.chat.uikit.label.service.LabelModel;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的标签列表页：查看 / 创建标签，点行进入详情页。
 *
 * <p>pickMode 下列表点击为「按标签转发」——拉标签成员 → 批量发送到每个成员的单聊 → finish 返回。</p>
 */
public class LabelListActivity extends WKBaseActivity<ActCommonListLayoutBinding> {

    /**
     * Intent keys for callers: a boolean that turns on pick mode, and a parcelable list of
     * WKMessageContent to forward.
     */
    public static final String EXTRA_PICK_MODE = "pick_mode";
    public static final String EXTRA_MSG_CONTENT_LIST = "msg_content_list";

    private LabelAdapter adapter;
    private boolean pickMode;
    /**
     * Stays null when the extra is absent; forwardByLabel then shows a failure toast and finishes
     * without sending.
     */
    private List<WKMessageContent> msgContentList;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        pickMode = getIntent().getBooleanExtra(EXTRA_PICK_MODE, false);
        if (getIntent().hasExtra(EXTRA_MSG_CONTENT_LIST)) {
            msgContentList = getIntent().getParcelableArrayListExtra(EXTRA_MSG_CONTENT_LIST);
        }
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Uses the stored pickMode to pick the forward title or the plain label title.
        titleTv.setText(pickMode ? R.string.label_forward_by_label : R.string.label);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        // pickMode 下右上角不显示「创建」
        return pickMode ? null : getString(R.string.label_create);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // Keeps pick mode from creating labels even if this click is delivered.
        if (pickMode) return;
        showCreateDialog();
    }

    @Override
    protected void initView() {
        adapter = new LabelAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // A null item is ignored so a stale position cannot crash the click.
            Label label = (Label) baseAdapter.getItem(position);
            if (label == null) return;
            if (pickMode) {
                forwardByLabel(label);
                return;
            }
            Intent intent = new Intent(this, LabelDetailActivity.class);
            // Same key LabelDetailActivity reads in its initPresenter.
            intent.putExtra("label_id", label.label_id);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLabels();
    }

    private void loadLabels() {
        // Only what this single call with 1 and 50 returns is shown; a null or empty result shows
        // the no-labels text.
        LabelModel.getInstance().getLabels(1, 50, new IRequestResultListener<List<Label>>() {
            @Override
            public void onSuccess(List<Label> result) {
                adapter.setList(result);
                if (result == null || result.isEmpty()) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(R.string.no_labels);
                } else {
                    wkVBinding.nodataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void showCreateDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.label_name_hint);
        input.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_create_new)
                .setView(input)
                .setPositiveButton(R.string.label_create, (dialog, which) -> {
                    // Same rule as renaming: trimmed, 1 to 30 characters. The dialog has already
                    // closed, so an invalid name means reopening it.
                    String name = input.getText() == null ? "" : input.getText().toString().trim();
                    if (name.isEmpty() || name.length() > 30) {
                        WKToastUtils.getInstance().showToastFail(getString(R.string.label_name_invalid));
                        return;
                    }
                    LabelModel.getInstance().createLabel(name, new IRequestResultListener<LabelCreateResult>() {
                        @Override
                        public void onSuccess(LabelCreateResult result) {
                            WKToastUtils.getInstance().showToastNormal(getString(R.string.label_create_success));
                            loadLabels();
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            showToast(msg);
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * pickMode：拉标签成员 → 把 msgContentList 一人一份 batch 发到每个成员的单聊 → finish。
     * <p>空成员直接 Toast；发送成功 Toast 显示收件人数。</p>
     */
    private void forwardByLabel(Label label) {
        // A label without an id is ignored with no feedback.
        if (TextUtils.isEmpty(label.label_id)) return;
        // With nothing to forward, the page shows the no-members toast and closes without asking
        // for members.
        if (msgContentList == null || msgContentList.isEmpty()) {
            WKToastUtils.getInstance().showToastFail(getString(R.string.label_no_members_for_forward));
            finish();
            return;
        }
        LabelModel.getInstance().getMembers(label.label_id, new IRequestResultListener<LabelMembers>() {
            @Override
            public void onSuccess(LabelMembers result) {
                // A null result or empty member list shows a toast but keeps the page open, so
                // another label can be chosen.
                List<String> members = result == null ? null : result.member_uids;
                if (members == null || members.isEmpty()) {
                    WKToastUtils.getInstance().showToastFail(getString(R.string.label_no_members_for_forward));
                    return;
                }
                // One entity per member per content: 3 members and 2 contents give 6 entities and
                // a sentCount of 3.
                List<SendMsgEntity> entities = new ArrayList<>();
                int sentCount = 0;
                for (String memberUid : members) {
                    if (TextUtils.isEmpty(memberUid)) continue;
                    try {
                        WKChannel channel = new WKChannel(memberUid, WKChannelType.PERSONAL);
                        for (WKMessageContent content : msgContentList) {
                            // Null contents are skipped; a member whose contents were all null is
                            // still counted in sentCount.
                            if (content == null) continue;
                            entities.add(new SendMsgEntity(content, channel, new WKSendOptions()));
                        }
                        sentCount++;
                    } catch (Exception e) {
                        // 单个 uid 异常跳过，不影响其他
                    }
                }
                // Only when no entity was built at all, such as every content null or every uid
                // blank, does the send stop here.
                if (entities.isEmpty()) {
                    WKToastUtils.getInstance().showToastFail(getString(R.string.label_no_members_for_forward));
                    return;
                }
                // All entities go in one call, then the toast shows how many members were counted
                // and the page closes.
                WKSendMsgUtils.getInstance().sendMessages(entities);
                WKToastUtils.getInstance().showToastNormal(getString(R.string.label_forward_sent, sentCount));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the page stays open with the error message.
                showToast(msg);
            }
        });
    }
}
