/*
 * Shows a moment search screen. The search button or a tapped history chip passes a trimmed
 * keyword to doSearch. doSearch asks MomentsModel for the first 50 matches, fills the result list,
 * toggles the empty-state text and reloads the history row. History is fetched from the server at
 * start and after each successful search, and the clear button empties the row only after the
 * server confirms. Taps on results open the detail screen, the author's profile or video playback,
 * and a confirmed delete reruns the search for whatever text is currently in the input box.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActMomentSearchLayoutBinding;
import com.chat.uikit.moments.adapter.MomentsAdapter;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.service.MomentsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈搜索页。输入关键词后点击搜索按钮发起搜索，结果以朋友圈列表展示。
 * 搜索历史以 RecyclerView 横向排列，点击历史项自动触发搜索。
 */
public class MomentSearchActivity extends WKBaseActivity<ActMomentSearchLayoutBinding> {

    /**
     * Result list adapter; only the success path of doSearch replaces its data.
     */
    private MomentsAdapter adapter;
    /**
     * History row adapter; loadHistory and the clear handler write into it.
     */
    private BaseQuickAdapter<String, BaseViewHolder> historyAdapter;

    @Override
    protected ActMomentSearchLayoutBinding getViewBinding() {
        return ActMomentSearchLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.moments_search);
    }

    @Override
    protected void initView() {
        adapter = new MomentsAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);

        // 搜索历史以 RecyclerView 横向排列
        wkVBinding.historyRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each history entry is a plain string shown in the platform's single-line list item
        // layout.
        historyAdapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item);
            }
        };
        wkVBinding.historyRv.setAdapter(historyAdapter);
        // The chip text is copied into the input first, so a later refresh through currentKeyword,
        // such as after a delete, reuses the same keyword.
        historyAdapter.setOnItemClickListener((a, view, position) -> {
            String kw = (String) a.getItem(position);
            wkVBinding.searchEt.setText(kw);
            doSearch(kw);
        });

        // 点击朋友圈条目，进入该条朋友圈详情
        adapter.setOnItemClickListener((a, view, position) -> {
            Moment moment = (Moment) a.getItem(position);
            // A null item opens nothing.
            if (moment == null) return;
            Intent intent = new Intent(this, MomentDetailActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            startActivity(intent);
        });

        // 搜索结果中朋友圈的各项操作
        adapter.setOnMomentActionListener(new MomentsAdapter.OnMomentActionListener() {
            @Override
            public void onLikeClick(Moment moment) {
                // 搜索结果中不处理点赞
            }

            @Override
            public void onDeleteClick(Moment moment) {
                new AlertDialog.Builder(MomentSearchActivity.this)
                        .setMessage(R.string.moments_delete_confirm)
                        .setPositiveButton(R.string.moments_sure, (d, w) ->
                                MomentsModel.getInstance().deleteMoment(moment.moment_id, new IRequestResultListener<CommonResponse>() {
                                    @Override
                                    public void onSuccess(CommonResponse result) {
                                        doSearch(currentKeyword());
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        showToast(msg);
                                    }
                                }))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void onVideoClick(Moment moment) {
                MomentVideoPlayer.play(MomentSearchActivity.this, moment);
            }

            @Override
            public void onAvatarClick(Moment moment) {
                Intent intent = new Intent(MomentSearchActivity.this, com.chat.uikit.moments.MomentProfileActivity.class);
                intent.putExtra("uid", moment.uid);
                // A null author name is sent as an empty string, so the profile screen always
                // receives a non-null name extra.
                intent.putExtra("name", moment.author_name == null ? "" : moment.author_name);
                startActivity(intent);
            }

            @Override
            public void onCommentClick(Moment moment) {
                Intent intent = new Intent(MomentSearchActivity.this, com.chat.uikit.moments.MomentDetailActivity.class);
                intent.putExtra("moment_id", moment.moment_id);
                // Same detail screen as an item tap, plus the focus_comment flag.
                intent.putExtra("focus_comment", true);
                startActivity(intent);
            }
        });

        // The first history fetch; its result fills historyAdapter asynchronously.
        loadHistory();
    }

    private String currentKeyword() {
        // Null text becomes "" and other text is trimmed, so "  cat " searches "cat" and
        // whitespace-only input counts as empty in doSearch.
        return wkVBinding.searchEt.getText() == null ? "" : wkVBinding.searchEt.getText().toString().trim();
    }

    @Override
    protected void initListener() {
        // 点击搜索按钮，执行搜索，并刷新历史指令
        wkVBinding.searchBtn.setOnClickListener(v -> doSearch(currentKeyword()));
        // 点击清空按钮，清空所有历史搜索指令记录
        wkVBinding.clearHistoryTv.setOnClickListener(v ->
                MomentsModel.getInstance().clearSearchHistory(new IRequestResultListener<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                        // The row is emptied only on server success; on failure the old chips stay
                        // and the message is toasted.
                        historyAdapter.setList(new ArrayList<>());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                }));
    }

    private void loadHistory() {
        MomentsModel.getInstance().getSearchHistory(new IRequestResultListener<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                // 取回指令记录后，按取回的指令记录来展示
                historyAdapter.setList(result == null ? new ArrayList<>() : result);
            }

            // Failures are silent, and the row keeps what it showed before.
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void doSearch(String keyword) {
        // TextUtils.isEmpty covers null and "", so an empty keyword only shows the hint and sends
        // no request.
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.moments_search_hint));
            return;
        }
        // The request always uses page 1 with 50 items, and this screen never asks for a further
        // page.
        MomentsModel.getInstance().searchMoments(keyword, 1, 50, new IRequestResultListener<List<Moment>>() {
            @Override
            public void onSuccess(List<Moment> result) {
                // A null result is treated as an empty list, so the no-data text below becomes
                // visible.
                adapter.setList(result == null ? new ArrayList<>() : result);
                wkVBinding.nodataTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // History is reloaded only after a successful search so the new keyword can
                // appear; failed searches leave the row untouched.
                loadHistory();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
