/*
 * Shows a swipeable full-screen gallery of moment images and saves the current one to the device
 * gallery. The caller passes a path list and a start index as extras. initPresenter reads them
 * into paths and position, and initView then uses those fields to build the pager and the
 * indicator. position is shared state: the page listener keeps it in step with the visible page,
 * and the save action reads it to choose which path to download. Each page resolves its stored
 * path through MomentMediaUrl.toGlideModel, so local files, plain URLs and authenticated media all
 * load the same way.
 */
package com.chat.uikit.moments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActMomentViewerLayoutBinding;
import com.chat.uikit.moments.service.MomentsModel;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class MomentImageViewerActivity extends WKBaseActivity<ActMomentViewerLayoutBinding> {

    private List<String> paths = new ArrayList<>();
    private int position;

    /**
     * The list is copied into a new ArrayList because the extra must be an ArrayList. pos is the
     * zero-based page to open on.
     */
    public static void start(Context ctx, List<String> paths, int pos) {
        Intent intent = new Intent(ctx, MomentImageViewerActivity.class);
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("position", pos);
        ctx.startActivity(intent);
    }

    @Override
    protected ActMomentViewerLayoutBinding getViewBinding() {
        return ActMomentViewerLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.moments_viewer);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.moments_save_image);
    }

    @Override
    protected void rightLayoutClick() {
        // With no paths there is nothing to save. Otherwise the image of the page now shown is
        // downloaded first and then copied into the gallery.
        if (paths.isEmpty()) return;
        String path = paths.get(position);
        showTitleRightLoading();
        MomentsModel.getInstance().downloadMomentMedia(path, new MomentsModel.IDownloadCallback() {
            @Override
            public void onResult(File file) {
                // Both callbacks post to the UI thread before touching the loading indicator or
                // showing a toast, so the views are changed on the main thread whichever thread
                // the callback arrives on.
                runOnUiThread(() -> {
                    hideTitleRightLoading();
                    if (saveToGallery(file)) {
                        WKToastUtils.getInstance().showToastNormal(getString(R.string.moments_save_success));
                    } else {
                        WKToastUtils.getInstance().showToastFail(getString(R.string.moments_save_fail));
                    }
                });
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    hideTitleRightLoading();
                    WKToastUtils.getInstance().showToastFail(msg);
                });
            }
        });
    }

    /**
     * Inserts a new MediaStore image row and streams the file's bytes into it. It returns false if
     * the insert yields no Uri or if any step throws. The display name is moment_ plus the current
     * millis plus .jpg, and the MIME type is always image/jpeg.
     */
    private boolean saveToGallery(File file) {
        try {
            String filename = "moment_" + System.currentTimeMillis() + ".jpg";
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH exists only from Android 10 on. Older versions leave it out, and the
            // image goes to the store's default image location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cv.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/同频");
            }
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
            if (uri == null) return false;
            try (java.io.OutputStream os = getContentResolver().openOutputStream(uri);
                 FileInputStream in = new FileInputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KB chunks until read reports no more bytes. The try-with-resources
                // closes both streams even when a write fails.
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void initPresenter() {
        // Missing extras fall back to an empty list and page 0, so the rest of the class can call
        // paths.size() without a null check.
        paths = getIntent().getStringArrayListExtra("paths");
        if (paths == null) paths = new ArrayList<>();
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        // Pages are not recycled: each call to instantiateItem builds a new zoom view. That view
        // is itself the key the pager tracks, which is why isViewFromObject compares by identity.
        wkVBinding.viewPager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {
            @Override
            public int getCount() { return paths.size(); }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int pos) {
                MomentZoomImageView iv = new MomentZoomImageView(container.getContext());
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
                loadPage(iv, paths.get(pos));
                // Tapping a page resets its zoom and loads its image again, which also retries a
                // load that ended on the placeholder.
                iv.setOnClickListener(v -> loadPage(iv, paths.get(pos)));
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int pos, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The listener is attached only after the jump to the start page, so the indicator is set
        // by hand here. For example, position 2 with 5 paths shows "3/5".
        wkVBinding.viewPager.setCurrentItem(position);
        updateIndicator();
        wkVBinding.viewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                position = pos;
                updateIndicator();
            }
        });
    }

    private void updateIndicator() {
        // Turns the zero-based position into a one-based counter. An empty list shows blank text.
        wkVBinding.indicatorTv.setText(paths.isEmpty() ? "" : (position + 1) + "/" + paths.size());
    }

    private void loadPage(MomentZoomImageView iv, String path) {
        // Zoom is reset before loading so a reloaded page starts unscaled. The same placeholder
        // covers both the loading state and a failed load.
        iv.resetZoom();
        com.bumptech.glide.Glide.with(iv.getContext())
                .load(MomentMediaUrl.toGlideModel(path))
                .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                .error(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                .into(iv);
    }
}
