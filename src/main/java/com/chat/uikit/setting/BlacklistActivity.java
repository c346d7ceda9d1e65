/*
 * Shows the user's blacklist and lets them remove entries or add new ones. The list is fetched
 * from UserModel on every onResume and again after each successful add or remove. The adapter is
 * only filled from that server answer and is never edited locally. Adding starts with a keyword
 * search in SearchModel, and only a confirmed match is passed to addBlackList by its uid.
 */
package com.chat.uikit.setting;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.search.service.SearchModel;
import com.chat.uikit.setting.adapter.BlacklistAdapter;
import com.chat.uikit.setting.entity.BlacklistUser;
import com.chat.uikit.user.service.UserModel;

import java.util.List;

/**
 * Blacklist management — list blocked users, unblock, and block new ones.
 */
public class BlacklistActivity extends WKBaseActivity<ActCommonListLayoutBinding> {

    private BlacklistAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.blacklist_manage);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.blacklist_add);
    }

    /**
     * The toolbar's right-hand text opens the add dialog once the base class has handled the
     * click.
     */
    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        showAddDialog();
    }

    @Override
    protected void initView() {
        adapter = new BlacklistAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // Tapping a row asks for confirmation and then removes that uid. Code 200 counts as
        // success and triggers a full reload. Any other code shows the server message and leaves
        // the list unchanged.
        adapter.setOnItemClickListener((adp, view, position) -> {
            BlacklistUser u = (BlacklistUser) adp.getItem(position);
            if (u == null) return;
            new AlertDialog.Builder(this).setTitle(u.name)
                    .setMessage(String.format(getString(R.string.blacklist_remove_confirm), u.name))
                    .setPositiveButton(android.R.string.ok, (d, w) ->
                            UserModel.getInstance().removeBlackList(u.uid, (code, msg) -> {
                                if (code == 200) {
                                    WKToastUtils.getInstance().showToastSuccess(getString(R.string.blacklist_remove_success));
                                    loadBlacklists();
                                } else {
                                    showToast(msg);
                                }
                            }))
                    .setNegativeButton(android.R.string.cancel, null).show();
        });
    }

    /**
     * Because loading happens in onResume rather than initView, the list is refetched each time
     * the screen returns to the foreground, including when it first opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadBlacklists();
    }

    private void loadBlacklists() {
        UserModel.getInstance().getBlacklists(new IRequestResultListener<List<BlacklistUser>>() {
            @Override
            public void onSuccess(List<BlacklistUser> result) {
                // setList receives the result unchanged, even when it is null or empty. The
                // empty-state text is shown in both of those cases and hidden once any row exists.
                adapter.setList(result);
                if (result == null || result.isEmpty()) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(R.string.blacklist_empty);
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

    private void showAddDialog() {
        EditText keywordEt = new EditText(this);
        keywordEt.setHint(R.string.blacklist_add_hint);
        new AlertDialog.Builder(this)
                .setTitle(R.string.blacklist_add)
                .setView(keywordEt)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    String kw = keywordEt.getText().toString().trim();
                    // A blank or whitespace-only keyword closes the dialog without searching.
                    if (TextUtils.isEmpty(kw)) return;
                    SearchModel.getInstance().searchUser(kw, (code, msg, entity) -> {
                        // The search counts as a hit only when all four conditions hold: a 200
                        // code, a response object, exist equal to 1, and user data. Any other
                        // outcome, including a failed request, shows the not-found toast instead
                        // of the server's message.
                        if (code == 200 && entity != null
                                && entity.exist == 1 && entity.data != null) {
                            new AlertDialog.Builder(this)
                                    .setTitle(entity.data.name)
                                    .setMessage(String.format(getString(R.string.blacklist_block_confirm), entity.data.name))
                                    .setPositiveButton(android.R.string.ok, (dd, ww) ->
                                            UserModel.getInstance().addBlackList(entity.data.uid, (c2, m2) -> {
                                                if (c2 == 200) {
                                                    WKToastUtils.getInstance().showToastSuccess(getString(R.string.blacklist_block_success));
                                                    loadBlacklists();
                                                } else {
                                                    showToast(m2);
                                                }
                                            }))
                                    .setNegativeButton(android.R.string.cancel, null).show();
                        } else {
                            showToast(getString(R.string.blacklist_user_not_found));
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
