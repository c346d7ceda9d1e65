/*
 * Shows the signed-in user's paged moments feed, with a cover and profile row added as the list's
 * first, header item. initView builds the adapter, the header, paging on scroll and the item and
 * action listeners. onResume reloads page 1, the cover and the unread count each time the screen
 * comes back, so changes made on other screens show up. A cover change runs as a chain: system
 * picker, copy to a cache file, crop screen, upload, setCover, then the header image is redrawn.
 * currentPage, isLoading and hasMore are shared between the scroll listener and loadMoments and
 * decide whether another page is fetched.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chat.base.act.WKCropImageActivity;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.glide.MyGlideUrlWithId;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActMomentsHeaderLayoutBinding;
import com.chat.uikit.databinding.ActMomentsListLayoutBinding;
import com.chat.uikit.moments.adapter.MomentsAdapter;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.service.MomentsModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Moments main screen. Layout:
 *   - Top title bar (back / title / camera-icon to publish).
 *   - RecyclerView with the cover image as a HEADER ITEM scrolling away with
 *     the content.
 */
public class MomentsActivity extends WKBaseActivity<ActMomentsListLayoutBinding> {

    /**
     * Used both as the page size sent to the server and as the threshold for hasMore: a full page
     * of 20 means another page may exist, and anything shorter ends paging.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes that tell the two stages of the cover flow apart in onActivityResult: picking
     * an image, then cropping it.
     */
    private static final int REQ_COVER = 9001;
    private static final int REQ_COVER_CROP = 9003;

    private MomentsAdapter adapter;
    private ActMomentsHeaderLayoutBinding headerBinding;
    /**
     * Last page that loaded successfully. It only changes on success, so if page 3 fails, the next
     * scroll to the bottom asks for page 3 again.
     */
    private int currentPage = 1;
    /**
     * Stops overlapping page requests. Both callbacks in loadMoments reset it, so a failed request
     * never blocks later loads.
     */
    private boolean isLoading = false;
    /**
     * Cleared once a page comes back shorter than PAGE_SIZE. A refresh sets it again from the size
     * of page 1.
     */
    private boolean hasMore = true;

    @Override
    protected ActMomentsListLayoutBinding getViewBinding() {
        return ActMomentsListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.moments);
    }

    @Override
    protected int getRightIvResourceId(ImageView imageView) {
        return R.mipmap.msg_camera;
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // No result is awaited here; a newly published moment appears because onResume reloads
        // page 1 when this screen returns.
        startActivity(new Intent(MomentsActivity.this, MomentPublishActivity.class));
    }

    @Override
    protected void initView() {
        adapter = new MomentsAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);

        // Add the cover + profile row as a RecyclerView HEADER so it scrolls
        // away with the content.
        headerBinding = ActMomentsHeaderLayoutBinding.inflate(LayoutInflater.from(this));
        // The header takes up adapter positions ahead of the data. Code that notifies by adapter
        // position must add getHeaderLayoutCount, as toggleLike does.
        adapter.addHeaderView(headerBinding.getRoot());
        initHeader();

        wkVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page only while scrolling down, with no request in flight, more
                // pages expected and the list unable to scroll further down. For example, after
                // page 1 returns 20 items, reaching the bottom requests page 2.
                if (dy > 0 && !isLoading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadMoments(currentPage + 1, false);
                }
            }
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            Moment moment = (Moment) adapter.getItem(position);
            if (moment == null) return;
            Intent intent = new Intent(MomentsActivity.this, MomentDetailActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            startActivity(intent);
        });

        adapter.setOnMomentActionListener(new MomentsAdapter.OnMomentActionListener() {
            @Override
            public void onLikeClick(Moment moment) { toggleLike(moment); }

            @Override
            public void onDeleteClick(Moment moment) {
                // Deleting asks for confirmation first. The request is sent only from the positive
                // button, and Cancel just closes the dialog.
                new AlertDialog.Builder(MomentsActivity.this)
                        .setMessage(R.string.moments_delete_confirm)
                        .setPositiveButton(R.string.moments_sure, (dialog, which) -> deleteMoment(moment))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void onVideoClick(Moment moment) { MomentVideoPlayer.play(MomentsActivity.this, moment); }

            @Override
            public void onAvatarClick(Moment moment) { openProfile(moment.uid, moment.author_name); }

            @Override
            public void onCommentClick(Moment moment) {
                Intent intent = new Intent(MomentsActivity.this, MomentDetailActivity.class);
                intent.putExtra("moment_id", moment.moment_id);
                // Opens the same detail screen as a plain item click but adds the focus_comment
                // flag.
                intent.putExtra("focus_comment", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Wire up the header row — avatar/name open the personal moments page,
     * the pill is a second entry to the same page, and the cover image opens
     * the system picker to let the user update it.
     */
    private void initHeader() {
        // The current user's uid drives the avatar, the profile link and the cover lookup below.
        String uid = WKConfig.getInstance().getUid();
        Glide.with(this)
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(uid), ""))
                .transform(new RoundedCorners((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())))
                .placeholder(R.drawable.moment_avatar_fallback_sq)
                .error(R.drawable.moment_avatar_fallback_sq)
                .into(headerBinding.avatarIv);
        headerBinding.nameTv.setText(WKConfig.getInstance().getUserName());

        // The user name is read again on each click, not captured here, so the profile link gets
        // the name current at that time.
        View.OnClickListener openMe = v -> openProfile(uid, WKConfig.getInstance().getUserName());
        headerBinding.avatarIv.setOnClickListener(openMe);
        headerBinding.nameTv.setOnClickListener(openMe);
        headerBinding.profileBtn.setOnClickListener(openMe);
        headerBinding.notifBtn.setOnClickListener(v -> startActivity(new Intent(this, MomentNotificationsActivity.class)));
        headerBinding.searchBtn.setOnClickListener(v -> startActivity(new Intent(this, MomentSearchActivity.class)));
        headerBinding.coverIv.setOnClickListener(v -> {
            // Opens a chooser for any image content. The result comes back in onActivityResult
            // under REQ_COVER.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, getString(R.string.moments_choose_cover)), REQ_COVER);
        });
        loadCover(uid);
    }

    private void openProfile(String uid, String name) {
        Intent i = new Intent(this, com.chat.uikit.moments.MomentProfileActivity.class);
        i.putExtra("uid", uid);
        i.putExtra("name", name == null ? "" : name);
        startActivity(i);
    }

    /**
     * Fires two independent requests, one for the cover path and one for the unread notification
     * count. A failure in either is ignored, leaving the header as it was.
     */
    private void loadCover(String uid) {
        MomentsModel.getInstance().getCover(uid, new IRequestResultListener<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // A null result or an empty path keeps whatever cover is already shown instead of
                // clearing it.
                String path = result == null ? "" : result.get("path");
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(MomentsActivity.this).load(MomentMediaUrl.toGlideModel(path)).centerCrop().into(headerBinding.coverIv);
                }
            }

            @Override
            public void onFail(int code, String msg) {}
        });
        MomentsModel.getInstance().getUnreadCount(new IRequestResultListener<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> result) {
                Integer count = result == null ? null : result.get("count");
                // A positive count uses the formatted unread label, so 3 is inserted into
                // moments_notifications_unread. A null or zero count shows the plain label.
                headerBinding.notifBtn.setText(count != null && count > 0
                        ? getString(R.string.moments_notifications_unread, count)
                        : getString(R.string.moments_notifications));
            }

            @Override
            public void onFail(int code, String msg) {}
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // First stage: a picked image is copied to a local file so the crop screen can be given a
        // file path.
        if (requestCode == REQ_COVER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // A null return means the copy failed, so the flow stops with a toast and the crop
            // screen never opens.
            File local = MomentMediaUrl.copyUriToCacheFile(this, uri, "moment_cover_");
            if (local == null) {
                showToast(getString(R.string.moments_cover_pick_fail));
                return;
            }
            Intent cropIntent = new Intent(this, WKCropImageActivity.class);
            cropIntent.putExtra("path", local.getAbsolutePath());
            startActivityForResult(cropIntent, REQ_COVER_CROP);
        } else if (requestCode == REQ_COVER_CROP && resultCode == RESULT_OK && data != null) {
            String cropPath = data.getStringExtra("path");
            if (TextUtils.isEmpty(cropPath)) {
                showToast(getString(R.string.moments_cover_pick_fail));
                return;
            }
            uploadCover(new File(cropPath));
        }
    }

    /**
     * Upload and save are chained: the uploaded image's server path goes to setCover. The header
     * shows the new cover only after both calls succeed.
     */
    private void uploadCover(File file) {
        MomentsModel.getInstance().uploadMomentImage(file.getAbsolutePath(), file.getName(),
                new MomentsModel.IUploadMomentImage() {
                    @Override
                    public void onResult(String path) {
                        MomentsModel.getInstance().setCover(path, new IRequestResultListener<Map<String, String>>() {
                            @Override
                            public void onSuccess(Map<String, String> result) {
                                Glide.with(MomentsActivity.this).load(MomentMediaUrl.toGlideModel(path)).centerCrop().into(headerBinding.coverIv);
                                WKToastUtils.getInstance().showToastNormal(getString(R.string.moments_cover_saved));
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        showToast(getString(R.string.moments_upload_fail));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always a full refresh of page 1, which replaces the list and resets currentPage. It is
        // skipped if a page request is still running, because of the isLoading guard.
        loadMoments(1, true);
        loadCover(WKConfig.getInstance().getUid());
    }

    private void loadMoments(int page, boolean refresh) {
        if (isLoading) return;
        isLoading = true;
        MomentsModel.getInstance().getMoments(page, PAGE_SIZE, new IRequestResultListener<List<Moment>>() {
            @Override
            public void onSuccess(List<Moment> result) {
                isLoading = false;
                if (result == null) result = new ArrayList<>();
                if (refresh) {
                    // A refresh replaces the adapter's data, and a later page is appended to it.
                    adapter.setList(result);
                } else {
                    adapter.addData(result);
                }
                currentPage = page;
                // For example, 20 results keep paging on, while 13 results mean no more pages.
                hasMore = result.size() >= PAGE_SIZE;
                // The empty-state text only depends on a refresh. An empty later page leaves the
                // already shown list and the empty-state text unchanged.
                if (refresh) {
                    if (result.isEmpty()) {
                        wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                        wkVBinding.nodataTv.setText(R.string.no_moments);
                    } else {
                        wkVBinding.nodataTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                isLoading = false;
                showToast(msg);
            }
        });
    }

    /**
     * Returns the position in the adapter's data list, not the adapter position with the header
     * included. It returns -1 when the moment is no longer in the list, for example after a
     * refresh replaced it.
     */
    private int indexOf(String momentId) {
        if (adapter.getData() == null) return -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).moment_id, momentId)) return i;
        }
        return -1;
    }

    private void toggleLike(Moment moment) {
        // Only liked == 1 counts as liked; any other value sends a like request. The moment object
        // is changed only after the server succeeds.
        if (moment.liked == 1) {
            MomentsModel.getInstance().unlike(moment.moment_id, new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    moment.liked = 0;
                    // Clamped so a stale count of 0 can never go negative.
                    moment.like_count = Math.max(0, moment.like_count - 1);
                    int idx = indexOf(moment.moment_id);
                    // Converts the data index to an adapter position. With one header, data index
                    // 0 is adapter position 1.
                    if (idx >= 0) adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + idx);
                }

                @Override
                public void onFail(int code, String msg) { showToast(msg); }
            });
        } else {
            MomentsModel.getInstance().like(moment.moment_id, new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    moment.liked = 1;
                    moment.like_count = moment.like_count + 1;
                    int idx = indexOf(moment.moment_id);
                    if (idx >= 0) adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + idx);
                }

                @Override
                public void onFail(int code, String msg) { showToast(msg); }
            });
        }
    }

    private void deleteMoment(Moment moment) {
        MomentsModel.getInstance().deleteMoment(moment.moment_id, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                int idx = indexOf(moment.moment_id);
                // removeAt is given the data index straight from indexOf, without the header
                // offset added for notifyItemChanged above.
                if (idx >= 0) adapter.removeAt(idx);
                WKToastUtils.getInstance().showToastNormal(getString(R.string.moments_delete_success));
            }

            @Override
            public void onFail(int code, String msg) { showToast(msg); }
        });
    }
}
