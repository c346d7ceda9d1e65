/*
 * Renders each comment as one colored line, either "name: content" or "name 回复 target: content",
 * and sends row taps and delete taps to a single listener set from outside. convert rebuilds the
 * spans on every bind. The delete action appears only when the comment's uid matches the current
 * user's uid from WKConfig. Taps do nothing until setOnCommentActionListener has been called.
 */
package com.chat.uikit.moments.adapter;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKConfig;
import com.chat.uikit.R;
import com.chat.uikit.moments.entity.MomentComment;

/**
 * 朋友圈 — 评论 / 回复列表 Adapter
 */
public class MomentCommentAdapter extends BaseQuickAdapter<MomentComment, BaseViewHolder> {

    public interface OnCommentActionListener {
        /** 点击评论主体 → 发起回复 */
        void onReplyClick(MomentComment comment);
        /** 点击删除（仅自己的评论） */
        void onDeleteClick(MomentComment comment, int position);
    }

    /**
     * Null until set; both click handlers check it, so taps before registration are dropped.
     */
    private OnCommentActionListener listener;

    public void setOnCommentActionListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    public MomentCommentAdapter() {
        super(R.layout.item_moment_comment_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, MomentComment item) {
        TextView commentTv = helper.getView(R.id.commentTv);
        int blue = ContextCompat.getColor(getContext(), R.color.moment_wx_blue);
        int dark = ContextCompat.getColor(getContext(), R.color.colorDark);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Falls back to the uid when the display name is null or empty.
        String name = TextUtils.isEmpty(item.author_name) ? item.uid : item.author_name;
        // Each span runs from the length recorded before an append to the length after it, e.g.
        // name "Ann" gives span 0..3 and the following text starts at 3.
        int s = sb.length();
        sb.append(name);
        sb.setSpan(new ForegroundColorSpan(blue), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The reply form needs both the target uid and the target name; if either is missing the
        // line renders as a plain comment with just ": ".
        if (!TextUtils.isEmpty(item.reply_to_uid) && !TextUtils.isEmpty(item.reply_to_name)) {
            sb.append(" 回复 ");
            s = sb.length();
            sb.append(item.reply_to_name);
            sb.setSpan(new ForegroundColorSpan(blue), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(": ");
        } else {
            sb.append(": ");
        }
        s = sb.length();
        // Null content appends an empty string, leaving a zero-length dark span after the colon.
        sb.append(item.content == null ? "" : item.content);
        sb.setSpan(new ForegroundColorSpan(dark), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentTv.setText(sb);

        // 删除按钮：仅自己的评论显示
        TextView deleteTv = helper.getView(R.id.deleteTv);
        // Both branches set visibility explicitly because a recycled holder still carries the
        // previous row's state.
        if (TextUtils.equals(item.uid, WKConfig.getInstance().getUid())) {
            deleteTv.setVisibility(View.VISIBLE);
            deleteTv.setOnClickListener(v -> {
                // The position is read when tapped rather than at bind time, so it reflects moves
                // since binding; it may be NO_POSITION while the row is being removed.
                if (listener != null) listener.onDeleteClick(item, helper.getBindingAdapterPosition());
            });
        } else {
            deleteTv.setVisibility(View.GONE);
        }

        // 整行点击 → 回复
        helper.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onReplyClick(item);
        });
    }
}
