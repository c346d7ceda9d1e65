/*
 * Composes a moment post from text plus up to 9 images or one video, then creates it or, when the
 * intent carries "edit_moment_id", updates an existing one. The two pickers copy the chosen
 * content into app cache files. Picking images clears any video and picking a video clears the
 * images, so only one kind of media is held at a time. Publishing uploads files one at a time
 * through MomentsModel.uploadMomentImage, collects the returned paths into MomentMedia entries and
 * hands them to submit. The publishing flag blocks a second publish until the server answers or an
 * upload fails. Visibility and chosen user ids survive instance-state restore and feed the label
 * refresh.
 */
package com.chat.uikit.moments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.EndpointManager;
import com.chat.base.endpoint.entity.ChooseContactsMenu;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActMomentPublishLayoutBinding;
import com.chat.uikit.moments.adapter.MomentImageAdapter;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;
import com.chat.uikit.moments.service.MomentsModel;
import com.xinbida.wukongim.entity.WKChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布朋友圈：文字 + 最多 9 张图，或单视频。
 */
public class MomentPublishActivity extends WKBaseActivity<ActMomentPublishLayoutBinding> {

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes; the check runs on the cached copy's length after the
     * copy is made.
     */
    private static final long VIDEO_MAX_BYTES = 50L * 1024L * 1024L;  // 视频大小上限 50 MB

    /**
     * Cache copies of the chosen images, capped at 9 by the picker callback and pickImages; this
     * list and selectedVideoFile are not filled at the same time.
     */
    private final List<File> selectedFiles = new ArrayList<>();
    private MomentImageAdapter imageAdapter;
    /**
     * Set in doPublish and cleared only by submit's callbacks or publishFailed, so a second tap
     * during uploads does nothing.
     */
    private boolean publishing = false;
    private File selectedVideoFile;
    /**
     * Thumbnail and duration are filled by extractVideoMeta and reset to null and 0 by clearVideo.
     */
    private File selectedVideoThumb;
    private int videoDurationSec;
    /** 非空表示编辑已有朋友圈 id */
    private String editMomentId;
    /**
     * Stays null until loadEditMoment succeeds; doPublish refuses to run in edit mode while it is
     * null.
     */
    private Moment editMoment;
    /** 1 公开 … 4 不看某些人 */
    private int visibility = 1;
    /**
     * User ids used only with visibility 3 or 4; choosing 1 or 2 in the dialog empties it.
     */
    private final List<String> visUsers = new ArrayList<>();
    /**
     * True when restored state was saved after the edit moment had loaded, so the later reload
     * does not overwrite the restored text and visibility.
     */
    private boolean restoredState = false;

    // 多图选择器
    private final ActivityResultLauncher<Intent> pickImagesLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Cancelling the picker, or getting no data back, leaves the current selection
                // unchanged.
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    return;
                }
                Intent data = result.getData();
                List<Uri> uris = new ArrayList<>();
                // Multiple selection arrives as ClipData; a single pick may come only through
                // getData, so both paths are read.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                // Any video is dropped before the images are added.
                clearVideo();
                for (Uri uri : uris) {
                    // The cap counts images already held: with 7 selected and 4 picked, only the
                    // first 2 are copied.
                    if (selectedFiles.size() >= 9) {
                        break;
                    }
                    // A URI that cannot be copied is skipped without a message.
                    File f = copyUriToCacheFile(uri);
                    if (f != null) {
                        selectedFiles.add(f);
                    }
                }
                refreshImages();
            });

    // 视频选择器
    private final ActivityResultLauncher<Intent> pickVideoLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    return;
                }
                // Video picking is single-selection, so only getData is read.
                Uri uri = result.getData().getData();
                if (uri == null) {
                    return;
                }
                File f = copyUriToCacheFile(uri);
                if (f == null) {
                    return;
                }
                // An oversized video is rejected with a toast and the earlier images or video stay
                // selected.
                if (f.length() > VIDEO_MAX_BYTES) {
                    showToast(getString(R.string.moments_video_too_large));
                    return;
                }
                // Images are cleared only once the video has passed the size check.
                selectedFiles.clear();
                refreshImages();
                selectedVideoFile = f;
                // Must run before the label is built, because the text reads videoDurationSec; a
                // 65-second clip shows its file name followed by "（65s）".
                extractVideoMeta(f);
                wkVBinding.videoInfoTv.setVisibility(View.VISIBLE);
                wkVBinding.videoInfoTv.setText(f.getName() + (videoDurationSec > 0 ? "（" + videoDurationSec + "s）" : ""));
            });

    @Override
    protected ActMomentPublishLayoutBinding getViewBinding() {
        return ActMomentPublishLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Reads editMomentId, which initPresenter takes from the intent; while it is empty the
        // title is the publish string.
        titleTv.setText(TextUtils.isEmpty(editMomentId) ? R.string.moments_publish : R.string.moments_edit_title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(TextUtils.isEmpty(editMomentId) ? R.string.moments_publish : R.string.moments_sure);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // The title-bar button is the only place a publish starts.
        doPublish();
    }

    @Override
    protected void initPresenter() {
        // A non-empty value switches title, button text, the initial load and the submit call to
        // edit mode.
        editMomentId = getIntent().getStringExtra("edit_moment_id");
    }

    @Override
    protected void initView() {
        // Three-column grid, so 9 images plus no add cell fill three rows.
        wkVBinding.imagesRv.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new MomentImageAdapter();
        wkVBinding.imagesRv.setAdapter(imageAdapter);
        // The add cell offers two choices: index 0 opens the image picker and any other index
        // opens the video picker.
        imageAdapter.setOnAddClickListener(() -> {
            String[] items = new String[]{
                    getString(R.string.moments_add_image),
                    getString(R.string.moments_video_add)
            };
            new AlertDialog.Builder(this)
                    .setItems(items, (dialog, which) -> {
                        if (which == 0) {
                            pickImages();
                        } else {
                            pickVideo();
                        }
                    })
                    .show();
        });
        // Tapping an image removes it from the selection by matching its absolute path; the add
        // placeholder and null items are ignored.
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            String path = imageAdapter.getItem(position);
            if (path == null || "__MOMENT_ADD_CELL__".equals(path)) {
                return;
            }
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (TextUtils.equals(selectedFiles.get(i).getAbsolutePath(), path)) {
                    selectedFiles.remove(i);
                    break;
                }
            }
            refreshImages();
        });
        // Edit mode fetches the existing moment asynchronously; the fields fill in when it
        // returns.
        if (!TextUtils.isEmpty(editMomentId)) {
            loadEditMoment();
        }
        refreshVisibilityText();
        // Draws the add cell on a fresh screen, since refreshImages appends it when nothing is
        // selected.
        refreshImages();
    }

    private void loadEditMoment() {
        // On success the moment is kept for doPublish and clearVideo; on failure the message is
        // shown and the screen closes, since editing cannot go on without it.
        MomentsModel.getInstance().getMoment(editMomentId, new IRequestResultListener<Moment>() {
            @Override
            public void onSuccess(Moment m) {
                editMoment = m;
                if (!restoredState) {
                    wkVBinding.contentEt.setText(m.content == null ? "" : m.content);
                    // A visibility of 0 from the server is treated as 1, public.
                    visibility = m.visibility == 0 ? 1 : m.visibility;
                    visUsers.clear();
                    if (m.visibility_users != null) {
                        visUsers.addAll(m.visibility_users);
                    }
                }
                refreshVisibilityText();
                // Existing media are not loaded into the grid; only a note line describes them.
                if (m.media != null && !m.media.isEmpty()) {
                    showExistingMediaNote(m);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
                finish();
            }
        });
    }

    private void showExistingMediaNote(Moment m) {
        wkVBinding.videoInfoTv.setVisibility(View.VISIBLE);
        // A video moment gets a fixed note; otherwise only entries of kind "image" are counted, so
        // 3 images and 1 other entry show 3.
        if ("video".equals(m.media_kind)) {
            wkVBinding.videoInfoTv.setText(R.string.moments_edit_video_note);
        } else {
            int n = 0;
            for (MomentMedia mm : m.media) {
                if ("image".equals(mm.kind)) {
                    n++;
                }
            }
            wkVBinding.videoInfoTv.setText(getString(R.string.moments_edit_media_note, n));
        }
    }

    private void refreshVisibilityText() {
        String name;
        // Cases 3 and 4 append the chosen-user count when there is one; 1 and any unknown value
        // fall to the public label.
        switch (visibility) {
            case 2:
                name = getString(R.string.moments_visibility_private);
                break;
            case 3:
                name = getString(R.string.moments_visibility_partial)
                        + (visUsers.isEmpty() ? "" : "：" + getString(R.string.moments_visibility_users, visUsers.size()));
                break;
            case 4:
                name = getString(R.string.moments_visibility_exclude)
                        + (visUsers.isEmpty() ? "" : "：" + getString(R.string.moments_visibility_users, visUsers.size()));
                break;
            default:
                name = getString(R.string.moments_visibility_public);
        }
        wkVBinding.visibilityTv.setText(getString(R.string.moments_visibility) + "：" + name);
    }

    private void pickImages() {
        // At 9 images the picker is not opened at all.
        if (selectedFiles.size() >= 9) {
            showToast(getString(R.string.moments_image_max));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Lets the picker return several images through ClipData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        pickImagesLauncher.launch(Intent.createChooser(intent, getString(R.string.moments_add_image)));
    }

    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        pickVideoLauncher.launch(Intent.createChooser(intent, getString(R.string.moments_video_add)));
    }

    @Override
    protected void initListener() {
        // Tapping the media line drops the selected video, hides the line and restores the add
        // cell.
        wkVBinding.videoInfoTv.setOnClickListener(v -> {
            clearVideo();
            wkVBinding.videoInfoTv.setVisibility(View.GONE);
            refreshImages();
        });
        wkVBinding.visibilityTv.setOnClickListener(v -> {
            String[] items = new String[]{
                    getString(R.string.moments_visibility_public),
                    getString(R.string.moments_visibility_private),
                    getString(R.string.moments_visibility_partial),
                    getString(R.string.moments_visibility_exclude)
            };
            new AlertDialog.Builder(this)
                    .setItems(items, (dialog, which) -> {
                        // 选项下标 0..3 对应可见性 1..4
                        int next = which + 1;
                        // Partial and exclude need a user list, so the visibility changes only
                        // after contacts are picked.
                        if (next == 3 || next == 4) {
                            pickVisibilityUsers(next);
                        } else {
                            visibility = next;
                            visUsers.clear();
                            refreshVisibilityText();
                        }
                    })
                    .show();
        });
    }

    private void pickVisibilityUsers(int nextVisibility) {
        EndpointManager.getInstance().invoke("choose_contacts", new ChooseContactsMenu(
                -1, true, false, null, selectedList -> {
            List<String> uids = new ArrayList<>();
            if (selectedList != null) {
                for (WKChannel ch : selectedList) {
                    // Null channels and empty channel ids are skipped, so only usable user ids are
                    // kept.
                    if (ch != null && !TextUtils.isEmpty(ch.channelID)) {
                        uids.add(ch.channelID);
                    }
                }
            }
            // An empty pick keeps the previous visibility and user list and shows a failure toast.
            if (uids.isEmpty()) {
                showToast(getString(R.string.moments_visibility_pick_fail));
                return;
            }
            visibility = nextVisibility;
            visUsers.clear();
            visUsers.addAll(uids);
            refreshVisibilityText();
        }));
    }

    /**
     * Resets all video state; it is also called before adding images so a video and images never
     * coexist.
     */
    private void clearVideo() {
        selectedVideoFile = null;
        selectedVideoThumb = null;
        videoDurationSec = 0;
        // In edit mode the line shows the existing-media note again when there is existing media.
        if (editMoment == null || editMoment.media == null || editMoment.media.isEmpty()) {
            wkVBinding.videoInfoTv.setVisibility(View.GONE);
        } else {
            showExistingMediaNote(editMoment);
        }
    }

    /**
     * Duration comes back in milliseconds and is cut to whole seconds, so "65432" gives 65.
     */
    private void extractVideoMeta(File videoFile) {
        // Reset first so a failure below leaves no values from an earlier video.
        videoDurationSec = 0;
        selectedVideoThumb = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(videoFile.getAbsolutePath());
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(dur)) {
                videoDurationSec = (int) (Long.parseLong(dur) / 1000L);
            }
            // The frame is taken at 1,000,000 microseconds, one second in, and saved as JPEG at
            // quality 85.
            Bitmap bmp = mmr.getFrameAtTime(1000000L);
            if (bmp != null) {
                File thumb = new File(getCacheDir(), "moment_thumb_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream fos = new FileOutputStream(thumb)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                }
                // Any exception leaves the thumbnail null, and publishVideo then uploads the video
                // without one; a duration read before the failure stays set.
                selectedVideoThumb = thumb;
            }
        } catch (Exception ignored) {
        } finally {
            try {
                // release runs in finally so the retriever is freed even when reading fails.
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void refreshImages() {
        List<String> paths = new ArrayList<>();
        for (File f : selectedFiles) {
            paths.add(f.getAbsolutePath());
        }
        // 末尾追加“添加”占位格
        if (selectedVideoFile == null && selectedFiles.size() < 9) {
            paths.add("__MOMENT_ADD_CELL__");
        }
        imageAdapter.setList(paths);
        // Hides the grid only when the list is empty, so the add cell keeps it shown when nothing
        // is selected.
        wkVBinding.imagesRv.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private File copyUriToCacheFile(Uri uri) {
        try {
            ContentResolver cr = getContentResolver();
            // The MIME type picks the file extension, and "jpg" is used when the type is unknown
            // or has no mapping.
            String mime = cr.getType(uri);
            String ext = "jpg";
            if (mime != null) {
                String x = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (!TextUtils.isEmpty(x)) {
                    ext = x;
                }
            }
            // The current image count is added after the timestamp so several files copied in the
            // same millisecond get distinct names.
            String name = "moment_upload_" + System.currentTimeMillis() + "_" + selectedFiles.size() + "." + ext;
            File out = new File(getCacheDir(), name);
            // Both streams close on exit; returns null when no input stream can be opened or any
            // step throws.
            try (InputStream in = cr.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                if (in == null) {
                    return null;
                }
                byte[] buf = new byte[8192];
                int len;
                // Copies in 8 KB chunks until read returns 0 or -1.
                while ((len = in.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    private void doPublish() {
        // Blocked while a publish is running, and in edit mode until the original moment has
        // loaded.
        if (publishing || (!TextUtils.isEmpty(editMomentId) && editMoment == null)) {
            return;
        }
        String content = wkVBinding.contentEt.getText() == null
                ? "" : wkVBinding.contentEt.getText().toString().trim();
        boolean hasExistingMedia = editMoment != null && editMoment.media != null && !editMoment.media.isEmpty();
        // An empty post is refused unless new media are chosen or, when editing, the moment
        // already has media.
        if (TextUtils.isEmpty(content) && selectedFiles.isEmpty() && selectedVideoFile == null && !hasExistingMedia) {
            showToast(getString(R.string.moments_empty_tip));
            return;
        }
        publishing = true;
        wkVBinding.uploadProgressTv.setVisibility(View.VISIBLE);
        // A video takes priority over images, and either replaces existing media; with neither, an
        // edit keeps the loaded media list as it is.
        if (selectedVideoFile != null) {
            publishVideo(content);
        } else if (!selectedFiles.isEmpty()) {
            List<String> uploaded = new ArrayList<>();
            uploadNext(0, uploaded, content);
        } else {
            // A new post with text only sends an empty media list.
            List<MomentMedia> keep = editMoment == null ? new ArrayList<>() : editMoment.media;
            submit(content, keep);
        }
    }

    private void publishVideo(String content) {
        // The thumbnail is uploaded first so its server path can be stored with the video; with no
        // thumbnail an empty path is used.
        if (selectedVideoThumb != null) {
            MomentsModel.getInstance().uploadMomentImage(
                    selectedVideoThumb.getAbsolutePath(), selectedVideoThumb.getName(),
                    new MomentsModel.IUploadMomentImage() {
                        @Override
                        public void onResult(String thumbPath) {
                            uploadVideoFile(content, thumbPath);
                        }

                        @Override
                        public void onError() {
                            // A failed thumbnail upload stops the publish before the video is
                            // sent.
                            publishFailed();
                        }
                    });
        } else {
            uploadVideoFile(content, "");
        }
    }

    private void uploadVideoFile(String content, String thumbPath) {
        MomentsModel.getInstance().uploadMomentImage(
                selectedVideoFile.getAbsolutePath(), selectedVideoFile.getName(),
                new MomentsModel.IUploadMomentImage() {
                    @Override
                    public void onResult(String videoPath) {
                        // Builds a single video entry with the thumbnail path and the duration in
                        // seconds.
                        MomentMedia md = new MomentMedia();
                        md.kind = "video";
                        md.path = videoPath;
                        md.thumb_path = thumbPath;
                        md.duration = videoDurationSec;
                        List<MomentMedia> media = new ArrayList<>();
                        media.add(md);
                        submit(content, media);
                    }

                    @Override
                    public void onError() {
                        publishFailed();
                    }
                });
    }

    private void uploadNext(int index, List<String> uploaded, String content) {
        // Images are uploaded one after another: each success calls back with index + 1, and after
        // the last one the collected paths are sent in selection order.
        if (index >= selectedFiles.size()) {
            List<MomentMedia> media = new ArrayList<>();
            for (String p : uploaded) {
                MomentMedia md = new MomentMedia();
                md.kind = "image";
                md.path = p;
                media.add(md);
            }
            submit(content, media);
            return;
        }
        // Progress gets the 1-based position and the total, so the second of 3 images passes 2 and
        // 3.
        wkVBinding.uploadProgressTv.setText(
                getString(R.string.moments_upload_progress, index + 1, selectedFiles.size()));
        File f = selectedFiles.get(index);
        MomentsModel.getInstance().uploadMomentImage(f.getAbsolutePath(), f.getName(),
                new MomentsModel.IUploadMomentImage() {
                    @Override
                    public void onResult(String path) {
                        uploaded.add(path);
                        uploadNext(index + 1, uploaded, content);
                    }

                    @Override
                    public void onError() {
                        // An error stops the chain; paths already uploaded are not submitted.
                        publishFailed();
                    }
                });
    }

    private void submit(String content, List<MomentMedia> media) {
        IRequestResultListener<Moment> cb = new IRequestResultListener<Moment>() {
            @Override
            public void onSuccess(Moment result) {
                publishing = false;
                WKToastUtils.getInstance().showToastNormal(getString(R.string.moments_publish_success));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                publishing = false;
                showToast(msg);
            }
        };
        // editMomentId decides between updating and creating; both send the current visibility and
        // user list.
        if (!TextUtils.isEmpty(editMomentId)) {
            MomentsModel.getInstance().updateMoment(editMomentId, content, media, visibility, visUsers, cb);
        } else {
            MomentsModel.getInstance().publishFull(content, media, visibility, visUsers, cb);
        }
    }

    private void publishFailed() {
        // Clears the publish guard and shows the failure in the progress line and in a toast.
        publishing = false;
        wkVBinding.uploadProgressTv.setText(R.string.moments_upload_fail);
        showToast(getString(R.string.moments_upload_fail));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves text, image paths, visibility, user ids and whether the edit moment had loaded.
        outState.putString("moments_content", wkVBinding.contentEt.getText().toString());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : selectedFiles) {
            paths.add(f.getAbsolutePath());
        }
        outState.putStringArrayList("moments_images", paths);
        outState.putInt("moments_visibility", visibility);
        outState.putStringArrayList("moments_vis_users", new ArrayList<>(visUsers));
        outState.putBoolean("moments_edit_loaded", editMoment != null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Edits made after the moment loaded stay; a state saved before that takes the reload.
        restoredState = savedInstanceState.getBoolean("moments_edit_loaded");
        wkVBinding.contentEt.setText(savedInstanceState.getString("moments_content", ""));
        ArrayList<String> paths = savedInstanceState.getStringArrayList("moments_images");
        if (paths != null) {
            selectedFiles.clear();
            for (String p : paths) {
                File f = new File(p);
                // Only cached images that still exist on disk are restored.
                if (f.exists()) {
                    selectedFiles.add(f);
                }
            }
            refreshImages();
        }
        // A missing key gives visibility 1, public.
        visibility = savedInstanceState.getInt("moments_visibility", 1);
        ArrayList<String> vu = savedInstanceState.getStringArrayList("moments_vis_users");
        if (vu != null) {
            visUsers.clear();
            visUsers.addAll(vu);
        }
        refreshVisibilityText();
    }
}
