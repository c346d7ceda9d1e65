/*
 * Binds the main moments feed: author, collapsible text, either a video cover or a nested image
 * grid, a time label, a more-actions popup, and an interaction block of likers and inline
 * comments. User actions go to one OnMomentActionListener. Expansion state and liker names live in
 * adapter-owned collections keyed by moment_id, so they outlast rebinds. Liker names are fetched
 * lazily through MomentsModel when a row with likes is bound, cached, and the row is then
 * refreshed by looking up its current position. A DiffUtil callback compares fields plus string
 * signatures of the media and comments.
 */
package com.chat.uikit.moments.adapter;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.moments.MomentImageViewerActivity;
import com.chat.uikit.moments.MomentMediaUrl;
import com.chat.uikit.moments.MomentMorePopup;
import com.chat.uikit.moments.MomentTime;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentMedia;
import com.chat.uikit.moments.service.MomentsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 朋友圈 — 朋友圈动态列表 Adapter
 */
public class MomentsAdapter extends BaseQuickAdapter<Moment, BaseViewHolder> {

    public interface OnMomentActionListener {
        void onLikeClick(Moment moment);

        void onCommentClick(Moment moment);

        void onDeleteClick(Moment moment);

        void onAvatarClick(Moment moment);

        void onVideoClick(Moment moment);
    }

    /**
     * Each click path checks for null, and the more button skips the popup entirely when this is
     * unset.
     */
    private OnMomentActionListener listener;

    public void setOnMomentActionListener(OnMomentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ids of moments whose long text is expanded; only the 全文 and 收起 taps add or remove entries,
     * so the state persists across list updates.
     */
    private final Set<String> expanded = new HashSet<>();

    /**
     * 点赞行缓存：朋友圈 moment_id → 点赞人昵称列表。
     * 避免每次 rebind 都重新走网络刷昵称。
     */
    private static class CachedLikes {
        final int liked;            // 缓存时的 liked 状态，用于点赞状态翻转后失效
        final List<String> names;   // null = 拉取失败，只显示数量
        CachedLikes(int liked, List<String> names) {
            this.liked = liked;
            this.names = names;
        }
    }

    /**
     * Entries are written when a fetch succeeds or fails and are not removed in this class, so a
     * failed fetch keeps showing only the count until the liked flag changes.
     */
    private final Map<String, CachedLikes> likeCache = new HashMap<>();
    /**
     * Ids with a fetch in flight, so repeated binds of the same row while loading start only one
     * request.
     */
    private final Set<String> likesLoading = new HashSet<>();

    public MomentsAdapter() {
        super(R.layout.item_moment_layout);
        // DiffUtil：最小更新
        setDiffCallback(new DiffUtil.ItemCallback<Moment>() {
            @Override
            public boolean areItemsTheSame(@NonNull Moment oldItem, @NonNull Moment newItem) {
                // Identity is moment_id alone; a matching row is updated in place rather than
                // removed and reinserted.
                return TextUtils.equals(oldItem.moment_id, newItem.moment_id);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Moment oldItem, @NonNull Moment newItem) {
                // Any differing scalar field or media signature means the item changed; comments
                // are compared only when everything else matches.
                if (!TextUtils.equals(oldItem.uid, newItem.uid)
                        || !TextUtils.equals(oldItem.author_name, newItem.author_name)
                        || !TextUtils.equals(oldItem.created_at, newItem.created_at)
                        || !TextUtils.equals(oldItem.content, newItem.content)
                        || oldItem.like_count != newItem.like_count
                        || oldItem.comment_count != newItem.comment_count
                        || oldItem.liked != newItem.liked
                        || oldItem.visibility != newItem.visibility
                        || !TextUtils.equals(oldItem.media_kind, newItem.media_kind)
                        || !TextUtils.equals(mediaSignature(oldItem), mediaSignature(newItem))) {
                    return false;
                }
                return TextUtils.equals(commentsSignature(oldItem.comments),
                        commentsSignature(newItem.comments));
            }

            // Joins entries as kind|path|thumb_path separated by commas, e.g. one image a.jpg with
            // a null thumb gives "image|a.jpg|null". The legacy images list is used only when
            // media is null, not when it is empty.
            private String mediaSignature(Moment m) {
                List<String> parts = new ArrayList<>();
                if (m.media != null) {
                    for (MomentMedia ms : m.media) parts.add(ms.kind + "|" + ms.path + "|" + ms.thumb_path);
                } else if (m.images != null) {
                    parts.addAll(m.images);
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < parts.size(); i++) {
                    if (i > 0) sb.append(',');
                    sb.append(parts.get(i));
                }
                return sb.toString();
            }

            private String commentsSignature(List<MomentComment> cs) {
                // Null and empty lists both yield "", so they compare equal.
                if (cs == null || cs.isEmpty()) return "";
                StringBuilder sb = new StringBuilder();
                // Each comment becomes uid|author|reply_uid|reply_name|content plus a newline;
                // null fields appear as the text "null".
                for (MomentComment c : cs) {
                    sb.append(c.uid).append('|').append(c.author_name).append('|')
                            .append(c.reply_to_uid).append('|').append(c.reply_to_name).append('|')
                            .append(c.content).append('\n');
                }
                return sb.toString();
            }
        });
    }

    /** 视频动态：{@link Moment#media_kind} 为 video，或首条 media 为视频时为 true。 */
    private static boolean isVideo(Moment item) {
        if ("video".equals(item.media_kind)) {
            return true;
        }
        return item.media != null && !item.media.isEmpty() && "video".equals(item.media.get(0).kind);
    }

    /** 图片九宫格：只从 {@link Moment#media} 中取图片；无 media 时回落到 images 字段（旧数据）。 */
    private static List<String> imagePaths(Moment item) {
        List<String> out = new ArrayList<>();
        if (item.media != null) {
            for (MomentMedia m : item.media) {
                if ("image".equals(m.kind)) out.add(m.path);
            }
        }
        // Falls back whenever media yielded no image paths, including a media list that holds only
        // videos.
        if (out.isEmpty() && item.images != null) out.addAll(item.images);
        return out;
    }

    /**
     * Converts dp to pixels with the view's display density and truncates, e.g. 5dp at density
     * 2.75 gives 13.75, stored as 13.
     */
    private static int dp(View v, float dp) {
        return (int) android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP, dp,
                v.getResources().getDisplayMetrics());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Moment item) {
        // 头像：5dp 圆角方形
        ImageView avatarIv = helper.getView(R.id.avatarIv);
        // RoundedCorners takes a pixel radius, hence the dp conversion.
        Glide.with(avatarIv.getContext())
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(item.uid), ""))
                .transform(new RoundedCorners(dp(avatarIv, 5)))
                .placeholder(R.drawable.moment_avatar_fallback_sq)
                .error(R.drawable.moment_avatar_fallback_sq)
                .into(avatarIv);
        // The avatar and the name both route to onAvatarClick.
        avatarIv.setOnClickListener(v -> {
            if (listener != null) listener.onAvatarClick(item);
        });

        helper.setText(R.id.nameTv, TextUtils.isEmpty(item.author_name) ? item.uid : item.author_name);
        helper.getView(R.id.nameTv).setOnClickListener(v -> {
            if (listener != null) listener.onAvatarClick(item);
        });

        // 正文：超过 140 字时折叠，点击 全文 / 收起
        TextView contentTv = helper.getView(R.id.contentTv);
        String content = item.content == null ? "" : item.content;
        // Click listeners are cleared in the non-toggling branches so a recycled view cannot keep
        // a previous row's toggle.
        if (TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.GONE);
            contentTv.setOnClickListener(null);
        } else {
            contentTv.setVisibility(View.VISIBLE);
            // For text over 140 chars, e.g. 200, the first 140 are shown with "… 全文"; a tap adds
            // the id to expanded and rebinds the row, which then takes the next branch and shows
            // the full text with "收起".
            if (content.length() > 140 && !expanded.contains(item.moment_id)) {
                contentTv.setText(content.substring(0, 140) + "… 全文");
                contentTv.setOnClickListener(v -> {
                    expanded.add(item.moment_id);
                    // Uses the position at tap time, since the row may have moved after binding.
                    notifyItemChanged(helper.getBindingAdapterPosition());
                });
            } else if (content.length() > 140) {
                contentTv.setText(content + "\n收起");
                contentTv.setOnClickListener(v -> {
                    expanded.remove(item.moment_id);
                    notifyItemChanged(helper.getBindingAdapterPosition());
                });
            } else {
                contentTv.setText(content);
                contentTv.setOnClickListener(null);
            }
        }

        // 视频：封面 + 时长；否则显示图片九宫格
        View videoFrame = helper.getView(R.id.videoFrame);
        RecyclerView imagesRv = helper.getView(R.id.imagesRv);
        if (isVideo(item)) {
            videoFrame.setVisibility(View.VISIBLE);
            imagesRv.setVisibility(View.GONE);
            // The first media entry is taken as the video; when media is empty (video only through
            // media_kind) the thumb stays "" and the duration is 0.
            MomentMedia vm = item.media != null && !item.media.isEmpty() ? item.media.get(0) : null;
            String thumb = "";
            // Prefers the thumbnail and falls back to the video path itself.
            if (vm != null && !TextUtils.isEmpty(vm.thumb_path)) {
                thumb = vm.thumb_path;
            } else if (vm != null) {
                thumb = vm.path;
            }
            ImageView thumbIv = helper.getView(R.id.videoThumbIv);
            Glide.with(thumbIv.getContext())
                    .load(MomentMediaUrl.toGlideModel(thumb))
                    .centerCrop()
                    .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                    .into(thumbIv);
            int dur = vm != null ? vm.duration : 0;
            // Seconds become m:ss, e.g. 125 gives "2:05"; zero or negative durations show no text.
            String dText = dur > 0 ? (dur / 60) + ":" + String.format("%02d", dur % 60) : "";
            helper.setText(R.id.videoDurationTv, dText);
            videoFrame.setOnClickListener(v -> {
                if (listener != null) listener.onVideoClick(item);
            });
        } else {
            videoFrame.setVisibility(View.GONE);
            List<String> images = imagePaths(item);
            if (images.isEmpty()) {
                imagesRv.setVisibility(View.GONE);
            } else {
                imagesRv.setVisibility(View.VISIBLE);
                // A single image uses a 3-column grid whose one cell spans 2 columns, i.e.
                // two-thirds of the width.
                if (images.size() == 1) {
                    GridLayoutManager lm = new GridLayoutManager(getContext(), 3);
                    lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return 2;
                        }
                    });
                    imagesRv.setLayoutManager(lm);
                } else {
                    // Two or four images use 2 columns (2x1 or 2x2); other counts use 3.
                    int span = images.size() == 2 || images.size() == 4 ? 2 : 3;
                    imagesRv.setLayoutManager(new GridLayoutManager(getContext(), span));
                }
                // A new child adapter and layout manager are created on every bind; setSingle is
                // applied before the child cells bind because their convert reads it.
                MomentImageAdapter imageAdapter = new MomentImageAdapter();
                imageAdapter.setSingle(images.size() == 1);
                imageAdapter.setList(images);
                // The viewer gets the full path list and the tapped index, so swiping can reach
                // the other images.
                imageAdapter.setOnItemClickListener((adapter2, view, position) ->
                        MomentImageViewerActivity.start(getContext(), images, position));
                imagesRv.setAdapter(imageAdapter);
            }
        }

        helper.setText(R.id.timeTv, MomentTime.toRelative(item.created_at));

        // 更多操作（点赞 / 评论 / 删除），见 MomentMorePopup。
        boolean own = TextUtils.equals(item.uid, WKConfig.getInstance().getUid());
        helper.getView(R.id.moreBtn).setOnClickListener(v -> {
            if (listener == null) return;
            // Liked counts as on only when liked equals 1.
            MomentMorePopup.show(v.getContext(), v, item.liked == 1, own, false,
                    new MomentMorePopup.Callback() {
                        @Override
                        public void onEdit() {
                        }

                        @Override
                        public void onLike() {
                            listener.onLikeClick(item);
                        }

                        @Override
                        public void onComment() {
                            listener.onCommentClick(item);
                        }

                        @Override
                        public void onDelete() {
                            listener.onDeleteClick(item);
                        }
                    });
        });

        // 互动区：点赞行 + 评论块，两者都有时显示分割线
        View likeBlock = helper.getView(R.id.likeBlock);
        TextView likesTv = helper.getView(R.id.likesTv);
        View likeDivider = helper.getView(R.id.likeDivider);
        TextView commentsTv = helper.getView(R.id.commentsTv);
        // The like row depends on like_count, not on whether names are known; the comment block
        // depends on the embedded list, not comment_count.
        boolean hasLikes = item.like_count > 0;
        List<MomentComment> cShow = item.comments == null ? new ArrayList<>() : item.comments;
        boolean hasComments = !cShow.isEmpty();
        if (!hasLikes && !hasComments) {
            likeBlock.setVisibility(View.GONE);
        } else {
            likeBlock.setVisibility(View.VISIBLE);
            // 点赞块
            if (hasLikes) {
                likesTv.setVisibility(View.VISIBLE);
                bindLikesRow(helper, item, likesTv);
            } else {
                likesTv.setVisibility(View.GONE);
            }
            // The divider shows only when both blocks are visible.
            likeDivider.setVisibility(hasLikes && hasComments ? View.VISIBLE : View.GONE);
            // 评论块
            if (hasComments) {
                commentsTv.setVisibility(View.VISIBLE);
                int blue = ContextCompat.getColor(getContext(), R.color.moment_wx_blue);
                int dark = ContextCompat.getColor(getContext(), R.color.colorDark);
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Each comment goes on its own line with the same name, reply and content spans as
                // MomentCommentAdapter.
                for (MomentComment c : cShow) {
                    if (sb.length() > 0) sb.append("\n");
                    String name = TextUtils.isEmpty(c.author_name) ? c.uid : c.author_name;
                    int s = sb.length();
                    sb.append(name);
                    sb.setSpan(new ForegroundColorSpan(blue), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (!TextUtils.isEmpty(c.reply_to_uid) && !TextUtils.isEmpty(c.reply_to_name)) {
                        sb.append(" 回复 ");
                        s = sb.length();
                        sb.append(c.reply_to_name);
                        sb.setSpan(new ForegroundColorSpan(blue), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sb.append(": ");
                    } else {
                        sb.append(": ");
                    }
                    s = sb.length();
                    sb.append(c.content == null ? "" : c.content);
                    sb.setSpan(new ForegroundColorSpan(dark), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // When the server reports more comments than are embedded, e.g. 3 embedded and
                // comment_count 10, a trailing line formats 10 into the string resource.
                if (item.comment_count > cShow.size()) {
                    sb.append("\n").append(getContext().getString(R.string.moments_more_comments, item.comment_count));
                }
                commentsTv.setText(sb);
            } else {
                commentsTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点赞行渲染：
     *  - 缓存命中且点赞状态未变 → 直接用缓存昵称
     *  - 否则 → 拉取点赞人昵称，期间占位"♡"；拉取失败时只显示数量
     */
    private void bindLikesRow(BaseViewHolder helper, Moment item, TextView likesTv) {
        int blue = ContextCompat.getColor(getContext(), R.color.moment_wx_blue);
        // Reused only when the liked flag still matches its value at fetch time, so the user's own
        // like or unlike forces a refetch, while a like_count change alone only updates the
        // number.
        CachedLikes cached = likeCache.get(item.moment_id);
        if (cached != null && cached.liked == item.liked) {
            // 用缓存昵称，count 以 moment 内最新为准
            likesTv.setText(buildLikesText(blue, cached.names, item.like_count));
            return;
        }
        // 无缓存或点赞状态已变 → 拉昵称，期间占位
        likesTv.setText("♡");
        // If a fetch for this id is already running, this bind just waits for that fetch's rebind.
        if (likesLoading.contains(item.moment_id)) return;
        likesLoading.add(item.moment_id);
        // Captured so the cache records which liked state the names belong to, even if the item
        // changes before the reply.
        final int likedAtRequest = item.liked;
        MomentsModel.getInstance().getLikes(item.moment_id,
                new IRequestResultListener<List<MomentLikeUser>>() {
                    @Override
                    public void onSuccess(List<MomentLikeUser> result) {
                        likesLoading.remove(item.moment_id);
                        List<String> names = new ArrayList<>();
                        if (result != null) {
                            for (MomentLikeUser u : result) {
                                names.add(TextUtils.isEmpty(u.name) ? u.uid : u.name);
                            }
                        }
                        // Names are stored first, then the row is found by id again because
                        // positions may have shifted while the request ran; the rebind then hits
                        // the cache.
                        likeCache.put(item.moment_id, new CachedLikes(likedAtRequest, names));
                        int pos = adapterPositionOf(item.moment_id);
                        // The rebind is skipped when the moment is no longer in the list.
                        if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        likesLoading.remove(item.moment_id);
                        // Null names make buildLikesText show only the count.
                        likeCache.put(item.moment_id, new CachedLikes(likedAtRequest, null));
                        int pos = adapterPositionOf(item.moment_id);
                        if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos);
                    }
                });
    }

    /** Adapter position of the row showing momentId, or NO_POSITION when it is not in the list. */
    private int adapterPositionOf(String momentId) {
        List<Moment> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // Header rows precede the data in adapter positions, so the data index is offset by
            // the header count, e.g. with one header, index 2 is position 3.
            if (TextUtils.equals(data.get(i).moment_id, momentId)) return i + getHeaderLayoutCount();
        }
        return RecyclerView.NO_POSITION;
    }

    private SpannableStringBuilder buildLikesText(int blue,
                                                  List<String> names,
                                                  int count) {
        // Null names give "♡ " plus the count, e.g. "♡ 5"; an empty list gives just "♡ ";
        // otherwise the names are joined with 、, each in blue.
        SpannableStringBuilder sb = new SpannableStringBuilder("♡ ");
        if (names == null) {
            sb.append(String.valueOf(count));
            return sb;
        }
        if (names.isEmpty()) return sb;
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) sb.append("、");
            int s = sb.length();
            sb.append(names.get(i));
            sb.setSpan(new ForegroundColorSpan(blue), s, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }
}
