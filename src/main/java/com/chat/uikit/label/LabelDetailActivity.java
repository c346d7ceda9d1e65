/*
 * Shows one label's name and members and lets the user rename it, add members picked from
 * contacts, remove a member or delete the label. The label id comes from the "label_id" intent
 * extra, which initPresenter stores before loadDetail runs. loadDetail runs on every onResume and
 * again after each successful add or remove, so the member list is rebuilt from LabelModel after
 * each change. A successful rename only updates the local name and the edit box, and a successful
 * delete finishes the page.
 */
package com.chat.uikit.label;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChooseContactsMenu;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActLabelDetailLayoutBinding;
import com.chat.uikit.label.adapter.LabelMemberAdapter;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.LabelDetail;
import com.chat.uikit.label.entity.LabelMember;
import com.chat.uikit.label.service.LabelModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签详情页：重命名 / 解散 / 增减成员（从联系人选择）
 */
public class LabelDetailActivity extends WKBaseActivity<ActLabelDetailLayoutBinding> {

    /**
     * Read once from the intent; when null or empty, loadDetail finishes the activity instead of
     * requesting anything.
     */
    private String labelId;
    private LabelMemberAdapter adapter;
    /**
     * Makes only the first successful load fill the edit box, so later reloads (after resume, add
     * or remove) do not overwrite a name the user is typing.
     */
    private boolean nameEtInitialized;
    /**
     * Last known label name, set from each load (null becomes "") and after a successful rename.
     */
    private String currentName = "";

    @Override
    protected ActLabelDetailLayoutBinding getViewBinding() {
        return ActLabelDetailLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        labelId = getIntent().getStringExtra("label_id");
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.label_detail);
    }

    @Override
    protected void initView() {
        adapter = new LabelMemberAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // Only the member is used; the row position is ignored because removal reloads the whole
        // list.
        adapter.setOnMemberActionListener((member, position) -> removeMember(member));
    }

    @Override
    protected void initListener() {
        wkVBinding.renameBtn.setOnClickListener(v -> renameLabel());
        wkVBinding.addMemberBtn.setOnClickListener(v -> pickMembersFromContacts());
        wkVBinding.deleteLabelBtn.setOnClickListener(v -> confirmDeleteLabel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the page when the user comes back from the contact picker
        // or any other screen.
        loadDetail();
    }

    private void loadDetail() {
        if (TextUtils.isEmpty(labelId)) {
            finish();
            return;
        }
        LabelModel.getInstance().getLabelDetail(labelId, new IRequestResultListener<LabelDetail>() {
            @Override
            public void onSuccess(LabelDetail result) {
                // A null result leaves the previous name and list as they were.
                if (result == null) return;
                currentName = result.name == null ? "" : result.name;
                if (!nameEtInitialized) {
                    wkVBinding.renameEt.setText(currentName);
                    nameEtInitialized = true;
                }
                List<LabelMember> members = new ArrayList<>();
                if (result.member_uids != null) {
                    for (String uid : result.member_uids) {
                        // Blank uids are dropped, so they never appear as rows.
                        if (TextUtils.isEmpty(uid)) continue;
                        // 用本地频道表查展示名，缺失时回退到 uid
                        members.add(new LabelMember(uid, resolveMemberName(uid)));
                    }
                }
                adapter.setList(members);
                // The empty-state text shows whenever no row survives, including when every uid
                // was blank.
                wkVBinding.nodataTv.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /** 用本地频道表查展示名（备注优先于昵称）；查不到回退到 uid。 */
    private String resolveMemberName(String uid) {
        // Any exception from the channel lookup is swallowed and the uid is used instead. Example:
        // a channel with empty remark and name "Ann" yields "Ann"; no channel yields the uid
        // itself.
        try {
            WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, WKChannelType.PERSONAL);
            if (channel != null) {
                if (!TextUtils.isEmpty(channel.channelRemark)) return channel.channelRemark;
                if (!TextUtils.isEmpty(channel.channelName)) return channel.channelName;
            }
        } catch (Exception ignored) {
        }
        return uid;
    }

    private void renameLabel() {
        // The text is trimmed first, so "  work  " is checked and sent as "work" (4 characters); 1
        // to 30 characters pass, while an empty name or 31 characters gets a failure toast and no
        // request.
        String name = wkVBinding.renameEt.getText() == null ? "" : wkVBinding.renameEt.getText().toString().trim();
        if (name.isEmpty() || name.length() > 30) {
            WKToastUtils.getInstance().showToastFail(getString(R.string.label_name_invalid));
            return;
        }
        LabelModel.getInstance().renameLabel(labelId, name, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                currentName = name;
                // Writes the trimmed name back so the box matches what was saved.
                wkVBinding.renameEt.setText(name);
                WKToastUtils.getInstance().showToastNormal(getString(R.string.label_rename_success));
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /** 从联系人选择器挑要加入标签的人，再调用批量加成员接口。 */
    private void pickMembersFromContacts() {
        // The callback receives the selected channels; their channel ids become the uids to add.
        EndpointManager.getInstance().invoke("choose_contacts", new ChooseContactsMenu(-1, true, false, null, selectedList -> {
            List<String> uids = new ArrayList<>();
            if (selectedList != null) {
                for (WKChannel channel : selectedList) {
                    if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
                        uids.add(channel.channelID);
                    }
                }
            }
            // When nothing usable was selected, no add request is sent.
            if (uids.isEmpty()) return;
            LabelModel.getInstance().addMembers(labelId, uids, new IRequestResultListener<AddMembersResult>() {
                @Override
                public void onSuccess(AddMembersResult result) {
                    // The toast shows the added and skipped counts from the result, then the
                    // detail reloads to show the new members.
                    WKToastUtils.getInstance().showToastNormal(getString(R.string.label_add_members_result, result.added, result.skipped));
                    loadDetail();
                }

                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        }));
    }

    private void removeMember(LabelMember member) {
        LabelModel.getInstance().removeMember(labelId, member.uid, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                loadDetail();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void confirmDeleteLabel() {
        // The label is deleted only after the positive button; cancelling does nothing, and a
        // failed delete keeps the page open with the error message.
        new AlertDialog.Builder(this)
                .setTitle(R.string.message_tips)
                .setMessage(R.string.label_delete_confirm)
                .setPositiveButton(R.string.label_delete, (dialog, which) -> LabelModel.getInstance().deleteLabel(labelId, new IRequestResultListener<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                        WKToastUtils.getInstance().showToastNormal(getString(R.string.label_delete_success));
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                }))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
