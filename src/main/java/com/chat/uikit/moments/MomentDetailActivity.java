/*
 * Shows one moment's detail screen from the "moment_id" intent extra: author, text, a video cover
 * or image grid, a separately fetched like list and the comments, with actions to like, comment,
 * reply, delete comments and delete or edit the moment. initView sets up the adapters and calls
 * loadDetail, whose success stores the moment and calls bindMoment. bindMoment starts loadLikes
 * and fills the comment list, and both paths end in refreshBlockVisibility. The moment field stays
 * null until the first load succeeds, and the avatar, more-button, video and like handlers do
 * nothing before then. replyTarget is set by a reply tap and read and cleared by sendComment.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActMomentDetailLayoutBinding;
import com.chat.uikit.moments.adapter.MomentCommentAdapter;
import com.chat.uikit.moments.adapter.MomentImageAdapter;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentMedia;
import com.chat.uikit.moments.service.MomentsModel;
import com.chat.uikit.wallet.WalletImeLift;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈帖子详情
 * <ul>
 *   <li>图片用 {@link MomentImageAdapter} + 按图片数量计算 SpanSize</li>
 *   <li>视频用 {@link MomentVideoPlayer} 播放</li>
 *   <li>更多按钮用 {@link MomentMorePopup} 气泡</li>
 * </ul>
 */
public class MomentDetailActivity extends WKBaseActivity<ActMomentDetailLayoutBinding> {

    /**
     * Read once in initView; every request made by this screen uses this id.
     */
    private String momentId;
    /**
     * Replaced on each successful load; toggleLike also changes its liked and like_count fields in
     * place between loads.
     */
    private Moment moment;
    /**
     * Created in initView before loadDetail runs, so bindMoment and the delete callback can always
     * reach it.
     */
    private MomentCommentAdapter commentAdapter;
    /** 当前正在回复的评论(null = 直接评论) */
    private MomentComment replyTarget;

    @Override
    protected ActMomentDetailLayoutBinding getViewBinding() {
        return ActMomentDetailLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.moments_detail);
    }

    @Override
    protected void initView() {
        // Read once here; later reloads from onResume or after sending a comment reuse the same
        // id.
        momentId = getIntent().getStringExtra("moment_id");

        // 图片网格 RecyclerView 占位,真正 SpanSize 在数据加载后设置
        wkVBinding.imagesRv.setLayoutManager(new GridLayoutManager(this, 3));

        // Comments get their own vertical list; the adapter is filled by bindMoment on each load.
        wkVBinding.commentsRv.setLayoutManager(new LinearLayoutManager(this));
        commentAdapter = new MomentCommentAdapter();
        wkVBinding.commentsRv.setAdapter(commentAdapter);

        // 需要时自动聚焦评论框并唤起键盘
        boolean focus = getIntent().getBooleanExtra("focus_comment", false);
        // The focus and keyboard request is posted so it runs after the pending layout of the
        // field, when it can take focus and receive the soft keyboard.
        if (focus) {
            wkVBinding.commentEt.post(() -> {
                wkVBinding.commentEt.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(wkVBinding.commentEt, 0);
            });
        }

        // 键盘弹起时把评论栏抬上来，关闭时归位
        WalletImeLift.attach(this, wkVBinding.commentBar);

        // Reply and delete taps from comment rows come back through this listener.
        commentAdapter.setOnCommentActionListener(new MomentCommentAdapter.OnCommentActionListener() {
            @Override
            public void onReplyClick(MomentComment comment) {
                // The reply target is kept until a send succeeds; the hint falls back to the uid
                // when the author has no name. Only focus is requested, so the keyboard is not
                // forced open.
                replyTarget = comment;
                String name = TextUtils.isEmpty(comment.author_name) ? comment.uid : comment.author_name;
                wkVBinding.commentEt.setHint(getString(R.string.moments_reply_hint, name));
                wkVBinding.commentEt.requestFocus();
            }

            @Override
            public void onDeleteClick(MomentComment comment, int position) {
                // Deletion runs only after confirmation; cancelling leaves everything unchanged.
                new AlertDialog.Builder(MomentDetailActivity.this)
                        .setMessage(R.string.moments_delete_comment_confirm)
                        .setPositiveButton(R.string.moments_sure, (dialog, which) ->
                                MomentsModel.getInstance().deleteComment(momentId, comment.comment_id,
                                        new IRequestResultListener<CommonResponse>() {
                                            @Override
                                            public void onSuccess(CommonResponse result) {
                                                // Drops the row locally without reloading the
                                                // detail. The row is looked up again by id now, as
                                                // the list may have changed or reloaded meanwhile.
                                                List<MomentComment> shown = commentAdapter.getData();
                                                // Only the first row with a matching id is removed;
                                                // if none matches, nothing is removed but the block
                                                // visibility and the toast still update.
                                                for (int i = 0; i < shown.size(); i++) {
                                                    if (TextUtils.equals(shown.get(i).comment_id, comment.comment_id)) {
                                                        commentAdapter.removeAt(i);
                                                        break;
                                                    }
                                                }
                                                // Removing the last comment can leave the
                                                // interaction block empty, so its visibility is
                                                // recomputed.
                                                refreshBlockVisibility();
                                                WKToastUtils.getInstance()
                                                        .showToastNormal(getString(R.string.moments_delete_success));
                                            }

                                            @Override
                                            public void onFail(int code, String msg) {
                                                showToast(msg);
                                            }
                                        }))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });

        // Called last so the comment adapter and its listener already exist when bindMoment fills
        // the list.
        loadDetail();
    }

    @Override
    protected void initListener() {
        // Opens the author's profile, passing an empty name rather than null.
        wkVBinding.avatarIv.setOnClickListener(v -> {
            if (moment != null) {
                Intent intent = new Intent(this, MomentProfileActivity.class);
                intent.putExtra("uid", moment.uid);
                intent.putExtra("name", moment.author_name == null ? "" : moment.author_name);
                startActivity(intent);
            }
        });

        wkVBinding.moreBtn.setOnClickListener(v -> {
            if (moment == null) return;
            // Ownership compares the moment's uid with the logged-in uid; the popup receives the
            // liked flag and isMine twice.
            boolean isMine = TextUtils.equals(moment.uid, WKConfig.getInstance().getUid());
            MomentMorePopup.show(this, v, moment.liked == 1, isMine, isMine, new MomentMorePopup.Callback() {
                @Override public void onLike() { toggleLike(); }
                @Override public void onComment() {
                    wkVBinding.commentEt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) imm.showSoftInput(wkVBinding.commentEt, 0);
                }
                @Override public void onDelete() {
                    // After a confirmed, successful delete the screen closes; on failure it stays
                    // open with a toast.
                    new AlertDialog.Builder(MomentDetailActivity.this)
                            .setMessage(R.string.moments_delete_confirm)
                            .setPositiveButton(R.string.moments_sure, (dialog, which) ->
                                    MomentsModel.getInstance().deleteMoment(momentId,
                                            new IRequestResultListener<CommonResponse>() {
                                                @Override
                                                public void onSuccess(CommonResponse result) {
                                                    WKToastUtils.getInstance()
                                                            .showToastNormal(getString(R.string.moments_delete_success));
                                                    finish();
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
                public void onEdit() {
                    // Opens the publish screen in edit mode; the reload in onResume shows the
                    // saved changes on return.
                    Intent intent = new Intent(MomentDetailActivity.this, MomentPublishActivity.class);
                    intent.putExtra("edit_moment_id", moment.moment_id);
                    startActivity(intent);
                }
            });
        });

        // 视频封面点击 → 播放视频
        wkVBinding.videoFrame.setOnClickListener(v -> {
            // Taps before the moment loads are ignored.
            if (moment != null) MomentVideoPlayer.play(this, moment);
        });

        wkVBinding.sendTv.setOnClickListener(v -> sendComment());
    }

    @Override
    protected void onResume() {
        // On the first resume moment is still null, so only initView's load runs; later resumes
        // refetch the moment, comments and likes.
        super.onResume();
        // Back from editing: show the moment as saved (the first load runs from initView).
        if (moment != null) loadDetail();
    }

    /** 点赞/评论两段都空时隐藏整个互动区，否则显示（带分隔线） */
    private void refreshBlockVisibility() {
        // The like state is read from the view, so this must run after loadLikes sets likesTv.
        // Example: likes hidden and 0 comments gives a gone block; likes shown and 2 comments
        // shows block and divider.
        boolean hasLikes = wkVBinding.likesTv.getVisibility() == View.VISIBLE;
        boolean hasComments = commentAdapter.getItemCount() > 0;
        wkVBinding.likeBlock.setVisibility(hasLikes || hasComments ? View.VISIBLE : View.GONE);
        // 分隔线仅在两段都显示时才有意义
        wkVBinding.likeDivider.setVisibility(hasLikes && hasComments ? View.VISIBLE : View.GONE);
    }

    /** 拉一次点赞名单 */
    private void loadLikes() {
        // Runs asynchronously and may finish after bindMoment has already refreshed the block, so
        // each outcome refreshes it again.
        MomentsModel.getInstance().getLikes(momentId, new IRequestResultListener<List<MomentLikeUser>>() {
            @Override
            public void onSuccess(List<MomentLikeUser> result) {
                if (result == null || result.isEmpty()) {
                    wkVBinding.likesTv.setVisibility(View.GONE);
                    refreshBlockVisibility();
                    return;
                }
                int blue = ContextCompat.getColor(MomentDetailActivity.this, R.color.moment_wx_blue);
                // Builds "♡ " followed by names joined by "、". Example: users "Ann" and one with
                // an empty name and uid "u2" give "♡ Ann、u2", with only "Ann" and "u2" colored
                // blue.
                SpannableStringBuilder sb = new SpannableStringBuilder("♡ ");
                for (int i = 0; i < result.size(); i++) {
                    MomentLikeUser u = result.get(i);
                    if (i > 0) sb.append("、");
                    int start = sb.length();
                    sb.append(TextUtils.isEmpty(u.name) ? u.uid : u.name);
                    // Exclusive bounds keep the following "、" from picking up the color.
                    sb.setSpan(new ForegroundColorSpan(blue), start, sb.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                wkVBinding.likesTv.setText(sb);
                wkVBinding.likesTv.setVisibility(View.VISIBLE);
                refreshBlockVisibility();
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed fetch hides the like line instead of showing stale names.
                wkVBinding.likesTv.setVisibility(View.GONE);
                refreshBlockVisibility();
            }
        });
    }

    private void loadDetail() {
        // Any failure closes the screen, including reloads after a comment or on resume.
        MomentsModel.getInstance().getMoment(momentId, new IRequestResultListener<Moment>() {
            @Override
            public void onSuccess(Moment result) {
                moment = result;
                bindMoment();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                finish();
            }
        });
    }

    private void bindMoment() {
        if (moment == null) return;
        // The 5dp corner radius is converted to pixels for the current screen density.
        Glide.with(this)
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(moment.uid), ""))
                .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics())))
                .placeholder(R.drawable.moment_avatar_fallback_sq)
                .error(R.drawable.moment_avatar_fallback_sq)
                .into(wkVBinding.avatarIv);
        wkVBinding.nameTv.setText(TextUtils.isEmpty(moment.author_name) ? moment.uid : moment.author_name);
        wkVBinding.timeTv.setText(MomentTime.toRelative(moment.created_at));

        if (TextUtils.isEmpty(moment.content)) {
            wkVBinding.contentTv.setVisibility(View.GONE);
        } else {
            wkVBinding.contentTv.setVisibility(View.VISIBLE);
            wkVBinding.contentTv.setText(moment.content);
        }

        // 媒体展示
        boolean isVideo = "video".equals(moment.media_kind) ||
                (moment.media != null && !moment.media.isEmpty() && "video".equals(moment.media.get(0).kind));
        // Image paths come from image-kind media entries; the older images list is used only when
        // no such entry exists.
        List<String> images = new ArrayList<>();
        if (moment.media != null) {
            for (MomentMedia md : moment.media) if ("image".equals(md.kind)) images.add(md.path);
        }
        if (images.isEmpty() && moment.images != null) images.addAll(moment.images);

        if (isVideo) {
            wkVBinding.videoFrame.setVisibility(View.VISIBLE);
            wkVBinding.imagesRv.setVisibility(View.GONE);
            MomentMedia m = (moment.media != null && !moment.media.isEmpty()) ? moment.media.get(0) : null;
            // The cover uses thumb_path, then the media path, then an empty string when there is
            // no media.
            String thumb = (m != null && !TextUtils.isEmpty(m.thumb_path)) ? m.thumb_path : (m != null ? m.path : "");
            Glide.with(this)
                    .load(MomentMediaUrl.toGlideModel(thumb))
                    .centerCrop()
                    .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                    .into(wkVBinding.videoThumbIv);
            int dur = m != null ? m.duration : 0;
            // Seconds are shown as minutes and zero-padded seconds, e.g. 75 gives "1:15"; 0 or
            // less leaves the label empty.
            wkVBinding.videoDurationTv.setText(dur > 0 ? (dur / 60 + ":" + String.format("%02d", dur % 60)) : "");
        } else if (images.isEmpty()) {
            wkVBinding.videoFrame.setVisibility(View.GONE);
            wkVBinding.imagesRv.setVisibility(View.GONE);
        } else {
            wkVBinding.videoFrame.setVisibility(View.GONE);
            wkVBinding.imagesRv.setVisibility(View.VISIBLE);
            // 1 图: 占 2/3 宽(setSpanSizeLookup 实现)
            if (images.size() == 1) {
                GridLayoutManager lm = new GridLayoutManager(this, 3);
                lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return 2;
                    }
                });
                wkVBinding.imagesRv.setLayoutManager(lm);
            } else {
                // Two or four images use 2 columns, giving 1 or 2 rows of two; any other count
                // uses 3, e.g. 5 images give rows of 3 and 2.
                int span = (images.size() == 2 || images.size() == 4) ? 2 : 3;
                wkVBinding.imagesRv.setLayoutManager(new GridLayoutManager(this, span));
            }
            // A new adapter is made per bind; a tap opens the viewer on the full list at the
            // tapped position.
            MomentImageAdapter imageAdapter = new MomentImageAdapter();
            imageAdapter.setSingle(images.size() == 1);
            imageAdapter.setList(images);
            imageAdapter.setOnItemClickListener((adapter, view, pos) ->
                    MomentImageViewerActivity.start(this, images, pos));
            wkVBinding.imagesRv.setAdapter(imageAdapter);
        }

        // 点赞行由 loadLikes() 单独加载
        loadLikes();

        // A null comment list shows as empty. The visibility refresh here uses the previous like
        // line until loadLikes returns.
        List<MomentComment> cs = moment.comments == null ? new ArrayList<>() : moment.comments;
        commentAdapter.setList(cs);
        refreshBlockVisibility();
    }

    /**
     * The request is chosen by the locally stored liked flag; the flag and count change only after
     * the server succeeds, and the count never drops below 0. The name list is fetched again
     * rather than edited.
     */
    private void toggleLike() {
        if (moment == null) return;
        if (moment.liked == 1) {
            MomentsModel.getInstance().unlike(momentId, new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    moment.liked = 0;
                    moment.like_count = Math.max(0, moment.like_count - 1);
                    loadLikes();
                }
                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        } else {
            MomentsModel.getInstance().like(momentId, new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    moment.liked = 1;
                    moment.like_count++;
                    loadLikes();
                }
                @Override
                public void onFail(int code, String msg) {
                    showToast(msg);
                }
            });
        }
    }

    private void sendComment() {
        // Text is trimmed, so input of only spaces is rejected with a toast.
        String content = wkVBinding.commentEt.getText() == null ? "" :
                wkVBinding.commentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.moments_comment_empty));
            return;
        }
        // A plain comment sends empty strings for both reply fields; a reply sends the target
        // comment's author uid and id.
        String replyToUid = replyTarget == null ? "" : replyTarget.uid;
        String replyToId = replyTarget == null ? "" : replyTarget.comment_id;
        MomentsModel.getInstance().addComment(momentId, content, replyToUid, replyToId,
                new IRequestResultListener<MomentComment>() {
                    @Override
                    public void onSuccess(MomentComment result) {
                        // On success the field, hint and reply target are reset and the whole
                        // detail reloads to show the new comment; on failure the text and target
                        // stay for another try.
                        wkVBinding.commentEt.setText("");
                        wkVBinding.commentEt.setHint(R.string.moments_comment_hint);
                        replyTarget = null;
                        loadDetail();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showToast(msg);
                    }
                });
    }
}
