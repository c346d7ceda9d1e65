/*
 * Shows who has and who has not read one message, as a two-section list. The message id, channel
 * id and channel type come from the launching Intent and are read in initPresenter. Every onResume
 * asks FlagshipModel for the read detail. The result is flattened into ReadDetailItem rows, a
 * header followed by person rows for each section, and handed to ReadDetailAdapter, which draws
 * them with the platform two-line list item. Missing ids or an empty result show the empty-state
 * text, while a failed request only shows a toast.
 */
package com.chat.uikit.flagship;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.flagship.entity.FlagshipPerson;
import com.chat.uikit.flagship.entity.FlagshipReadDetail;
import com.chat.uikit.flagship.service.FlagshipModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条消息的已读详情页。
 */
public class ReadDetailActivity extends WKBaseActivity<ActCommonListLayoutBinding> {
    /**
     * Intent extra keys. The message and channel ids must be non-empty strings, or the page shows
     * only the empty state. A missing channel type defaults to 0.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CHANNEL_TYPE = "channel_type";

    private String messageId;
    private String channelId;
    private int channelType;

    private ReadDetailAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(com.chat.uikit.R.string.flagship_read_detail);
    }

    @Override
    protected void initPresenter() {
        messageId = getIntent().getStringExtra(EXTRA_MESSAGE_ID);
        channelId = getIntent().getStringExtra(EXTRA_CHANNEL_ID);
        channelType = getIntent().getIntExtra(EXTRA_CHANNEL_TYPE, 0);
    }

    @Override
    protected void initView() {
        adapter = new ReadDetailAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means that coming back to the page refreshes the lists instead of keeping
        // the first fetch.
        loadDetail();
    }

    private void loadDetail() {
        // Guard before any request: without both ids there is nothing to ask for, so only the
        // empty text is shown and the adapter is not touched.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(channelId)) {
            wkVBinding.nodataTv.setVisibility(View.VISIBLE);
            wkVBinding.nodataTv.setText(com.chat.uikit.R.string.flagship_read_detail_empty);
            return;
        }
        FlagshipModel.getInstance().getReadDetail(messageId, channelId, channelType, new IRequestResultListener<FlagshipReadDetail>() {
            @Override
            public void onSuccess(FlagshipReadDetail result) {
                List<ReadDetailItem> items = new ArrayList<>();
                // A null result or a null list counts as zero people, so both headers still render
                // with a count of 0.
                List<FlagshipPerson> read = result == null ? null : result.read;
                List<FlagshipPerson> unread = result == null ? null : result.unread;
                int readCount = read == null ? 0 : read.size();
                int unreadCount = unread == null ? 0 : unread.size();

                // Rows are built in a fixed order: the read header, the readers with their read_at
                // text, the unread header, then the non-readers with an empty subtitle. For
                // example, 2 readers and 1 non-reader give 5 rows: header(2), two people,
                // header(1), one person.
                items.add(new ReadDetailItem(true, getString(com.chat.uikit.R.string.flagship_read_group, readCount), null));
                if (read != null) {
                    for (FlagshipPerson p : read) {
                        items.add(new ReadDetailItem(false, displayName(p), p.read_at == null ? "" : p.read_at));
                    }
                }
                items.add(new ReadDetailItem(true, getString(com.chat.uikit.R.string.flagship_unread_group, unreadCount), null));
                if (unread != null) {
                    for (FlagshipPerson p : unread) {
                        items.add(new ReadDetailItem(false, displayName(p), ""));
                    }
                }
                // The list is replaced even when both counts are zero, so the two zero-count
                // headers stay visible together with the empty text.
                adapter.setList(items);
                if (readCount == 0 && unreadCount == 0) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(com.chat.uikit.R.string.flagship_read_detail_empty);
                } else {
                    wkVBinding.nodataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Falls back to the generic failure string when no message is given. The current
                // list and the empty-text visibility are left as they were.
                String tip = TextUtils.isEmpty(msg) ? getString(com.chat.uikit.R.string.flagship_read_detail_failed) : msg;
                WKToastUtils.getInstance().showToastFail(tip);
            }
        });
    }

    /**
     * Prefers a non-empty nickname, then the uid, and never returns null, so convert can set the
     * result directly.
     */
    private String displayName(FlagshipPerson p) {
        if (p == null) return "";
        if (!TextUtils.isEmpty(p.nickname)) return p.nickname;
        return p.uid == null ? "" : p.uid;
    }

    /**
     * One list row. Header rows carry a group title and a null subtitle, and person rows carry a
     * display name and a subtitle that may be empty.
     */
    static class ReadDetailItem {
        final boolean header;
        final String title;
        final String sub;
        ReadDetailItem(boolean header, String title, String sub) {
            this.header = header;
            this.title = title;
            this.sub = sub;
        }
    }

    static class ReadDetailAdapter extends BaseQuickAdapter<ReadDetailItem, BaseViewHolder> {

        ReadDetailAdapter() {
            // Uses the platform simple_list_item_2 layout, whose two TextViews are text1 and
            // text2.
            super(android.R.layout.simple_list_item_2);
        }

        @Override
        protected void convert(BaseViewHolder holder, ReadDetailItem item) {
            holder.setText(android.R.id.text1, item.title == null ? "" : item.title);
            holder.setText(android.R.id.text2, item.sub == null ? "" : item.sub);
            // Header titles are set disabled and person names enabled, so any disabled-state
            // styling of text1 marks the section headers.
            holder.getView(android.R.id.text1).setEnabled(!item.header);
        }
    }
}
