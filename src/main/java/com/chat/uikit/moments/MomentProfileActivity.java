/*
 * Shows one user's moments as a paged list under a header with their avatar, name and cover, and
 * lets the viewer open, comment on, like, play and delete moments. initPresenter fills uid and
 * name from the launching intent, and initView reads them for the header, the cover request and
 * the feed. Paging starts with page 1 in initView and continues in loadMoments when the list is
 * scrolled to the bottom, gated by isLoading and hasMore. On the viewer's own profile, changing
 * the cover goes picker, cache copy, crop activity, then uploadCover. Like and delete change the
 * server first, then update the matching row found by indexOf.
 */
package com.chat.uikit.moments;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

public class MomentProfileActivity extends WKBaseActivity<ActMomentsListLayoutBinding> {
    /**
     * Number of moments asked for per page; a page shorter than this ends paging.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes that let onActivityResult tell the image picker's result apart from the crop
     * screen's result.
     */
    private static final int REQ_COVER = 9002;
    private static final int REQ_COVER_CROP = 9004;
    private MomentsAdapter adapter;
    private ActMomentsHeaderLayoutBinding headerBinding;
    private String uid;
    private String name;
    /**
     * Last page loaded successfully; a scroll to the bottom requests currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Set before each feed request and cleared on both success and failure, so a failed page can
     * be retried by scrolling again.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;

    @Override
    protected ActMomentsListLayoutBinding getViewBinding() {
        return ActMomentsListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Falls back to the uid when no display name was passed, so the title is never left
        // without a subject.
        titleTv.setText(getString(R.string.moments_profile_title, TextUtils.isEmpty(name) ? uid : name));
    }

    @Override
    protected void initPresenter() {
        // uid decides whose moments, avatar and cover are fetched and whether cover editing is
        // enabled.
        uid = getIntent().getStringExtra("uid");
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected void initView() {
        adapter = new MomentsAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);

        // The header is inflated on its own and added to the adapter, so adapter positions are
        // shifted by the header count relative to data indexes.
        headerBinding = ActMomentsHeaderLayoutBinding.inflate(LayoutInflater.from(this));
        adapter.addHeaderView(headerBinding.getRoot());

        // The 6dp corner radius is converted to pixels for the screen, e.g. density 3.0 gives
        // 18px; the fallback drawable covers both loading and failure.
        Glide.with(this)
                .load(new MyGlideUrlWithId(WKApiConfig.getAvatarUrl(uid), ""))
                .transform(new RoundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics())))
                .placeholder(R.drawable.moment_avatar_fallback_sq)
                .error(R.drawable.moment_avatar_fallback_sq)
                .into(headerBinding.avatarIv);
        headerBinding.nameTv.setText(TextUtils.isEmpty(name) ? uid : name);

        // hide header action buttons on profile page
        headerBinding.profileBtn.setVisibility(View.GONE);
        headerBinding.notifBtn.setVisibility(View.GONE);
        headerBinding.searchBtn.setVisibility(View.GONE);

        // Cover editing is offered only when the profile belongs to the logged-in user.
        boolean own = TextUtils.equals(uid, WKConfig.getInstance().getUid());

        if (own) {
            headerBinding.coverIv.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.moments_choose_cover)), REQ_COVER);
            });
        } else {
            // No-op listener, so tapping another user's cover does nothing.
            headerBinding.coverIv.setOnClickListener(v -> {
            });
        }

        // load cover
        MomentsModel.getInstance().getCover(uid, new IRequestResultListener<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> result) {
                // A null result or missing path leaves the cover as laid out; a failed request is
                // ignored the same way.
                String path = result == null ? "" : result.get("path");
                if (!TextUtils.isEmpty(path)) {
                    Glide.with(MomentProfileActivity.this).load(MomentMediaUrl.toGlideModel(path)).centerCrop().into(headerBinding.coverIv);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });

        wkVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fetches the next page only on downward scrolls, when no request is in flight,
                // when the last page was full, and when the list cannot scroll further down.
                if (dy > 0 && !isLoading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadMoments(currentPage + 1, false);
                }
            }
        });

        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            Moment moment = (Moment) baseAdapter.getItem(position);
            if (moment == null) return;
            Intent intent = new Intent(this, MomentDetailActivity.class);
            intent.putExtra("moment_id", moment.moment_id);
            startActivity(intent);
        });

        adapter.setOnMomentActionListener(new MomentsAdapter.OnMomentActionListener() {
            @Override
            public void onLikeClick(Moment moment) {
                toggleLike(moment);
            }

            @Override
            public void onCommentClick(Moment moment) {
                Intent intent = new Intent(MomentProfileActivity.this, MomentDetailActivity.class);
                intent.putExtra("moment_id", moment.moment_id);
                intent.putExtra("focus_comment", true);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(Moment moment) {
                // Deletion runs only after the user confirms in the dialog.
                new AlertDialog.Builder(MomentProfileActivity.this)
                        .setMessage(R.string.moments_delete_confirm)
                        .setPositiveButton(R.string.moments_sure, (dialog, which) -> deleteMoment(moment))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }

            @Override
            public void onAvatarClick(Moment moment) {
            }

            @Override
            public void onVideoClick(Moment moment) {
                MomentVideoPlayer.play(MomentProfileActivity.this, moment);
            }
        });

        // Initial load uses refresh mode, which replaces the list and decides the empty-state
        // text.
        loadMoments(1, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen content Uri is copied to a cache file because the crop screen takes a file
        // path; if the copy fails, the flow stops silently.
        if (requestCode == REQ_COVER && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            File localFile = MomentMediaUrl.copyUriToCacheFile(this, uri, "moment_cover_");
            if (localFile == null) {
                return;
            }

            Intent cropIntent = new Intent(this, WKCropImageActivity.class);
            cropIntent.putExtra("path", localFile.getAbsolutePath());
            startActivityForResult(cropIntent, REQ_COVER_CROP);
            return;
        }

        // The crop screen reports the cropped file through the "path" extra; an empty path cancels
        // the upload.
        if (requestCode == REQ_COVER_CROP && resultCode == RESULT_OK && data != null) {
            String croppedPath = data.getStringExtra("path");
            if (TextUtils.isEmpty(croppedPath)) {
                return;
            }
            uploadCover(new File(croppedPath));
        }
    }

    private void uploadCover(File file) {
        // Two server steps: the upload returns a stored path, then setCover records it. The header
        // shows the new cover only after both succeed, and each step reports its own failure.
        MomentsModel.getInstance().uploadMomentImage(file.getAbsolutePath(), file.getName(), new MomentsModel.IUploadMomentImage() {
            @Override
            public void onResult(String path) {
                MomentsModel.getInstance().setCover(path, new IRequestResultListener<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> result) {
                        Glide.with(MomentProfileActivity.this).load(MomentMediaUrl.toGlideModel(path)).centerCrop().into(headerBinding.coverIv);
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

    /**
     * Linear search by moment_id over the adapter data; returns a data index without the header
     * offset, or -1 when the data is null or the id is gone.
     */
    private int indexOf(String momentId) {
        if (adapter.getData() == null) return -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).moment_id, momentId)) {
                return i;
            }
        }
        return -1;
    }

    private void loadMoments(int page, boolean refresh) {
        // Ignores calls while a request is outstanding, so repeated bottom-scroll events cannot
        // fetch the same page twice.
        if (isLoading) return;
        isLoading = true;
        MomentsModel.getInstance().getUserMoments(uid, page, PAGE_SIZE, new IRequestResultListener<List<Moment>>() {
            @Override
            public void onSuccess(List<Moment> list) {
                isLoading = false;
                // A null response is treated as an empty page, which shows the empty text on
                // refresh and stops further paging.
                if (list == null) list = new ArrayList<>();
                if (refresh) {
                    adapter.setList(list);
                    wkVBinding.nodataTv.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    if (list.isEmpty()) {
                        wkVBinding.nodataTv.setText(R.string.no_moments);
                    }
                } else {
                    adapter.addData(list);
                }
                // Advanced only on success, so a failed page is requested again on the next bottom
                // scroll.
                currentPage = page;
                // e.g. 20 items keeps paging on, 13 turns it off; an exactly full last page leads
                // to one more request that comes back empty.
                hasMore = list.size() >= PAGE_SIZE;
            }

            @Override
            public void onFail(int code, String msg) {
                isLoading = false;
                showToast(msg);
            }
        });
    }

    private void toggleLike(Moment moment) {
        // liked == 1 means the viewer already likes it, so the tap unlikes; local state changes
        // only after the server accepts.
        if (moment.liked == 1) {
            MomentsModel.getInstance().unlike(moment.moment_id, new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    moment.liked = 0;
                    // Clamped so a stale count never drops below zero.
                    moment.like_count = Math.max(0, moment.like_count - 1);
                    // The row is looked up again by id because the list may have changed while the
                    // request was pending.
                    int idx = indexOf(moment.moment_id);
                    if (idx >= 0) {
                        // notifyItemChanged expects an adapter position, so the header count is
                        // added, e.g. one header and index 2 gives position 3.
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + idx);
                    }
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
                    if (idx >= 0) {
                        adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + idx);
                    }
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
                // If the moment is no longer in the list, only the success toast is shown.
                int idx = indexOf(moment.moment_id);
                if (idx >= 0) {
                    // removeAt is passed the data index from indexOf with no header offset added,
                    // unlike the notifyItemChanged calls in toggleLike.
                    adapter.removeAt(idx);
                }
                WKToastUtils.getInstance().showToastNormal(getString(R.string.moments_delete_success));
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
