/*
 * Lets the user pick up to 50 images, copies each into the app cache, previews them in a
 * three-column grid and, on submit, uploads them before creating the package. The picker callback
 * fills selectedFiles, and refreshImages mirrors that list into the adapter as absolute paths;
 * tapping a preview removes the matching file. doCreate checks the name and images, then
 * uploadNext walks selectedFiles, collecting one NewItem per upload and calling createPackage only
 * after the last upload succeeds. The creating flag blocks a second submit while this runs.
 */
package com.chat.uikit.sticker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActStickerCreateLayoutBinding;
import com.chat.uikit.moments.adapter.MomentImageAdapter;
import com.chat.uikit.sticker.entity.StickerCreateResult;
import com.chat.uikit.sticker.service.StickerModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 创建表情包
 */
public class StickerCreateActivity extends WKBaseActivity<ActStickerCreateLayoutBinding> {

    /**
     * Cache copies of the chosen images, kept in pick order; this is also the upload order and so
     * the order of items in the new package.
     */
    private final List<File> selectedFiles = new ArrayList<>();
    private MomentImageAdapter imageAdapter;
    /**
     * True from a valid submit until the create call returns or an upload fails.
     */
    private boolean creating = false;

    private final ActivityResultLauncher<Intent> pickImagesLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
                Intent data = result.getData();
                List<Uri> uris = new ArrayList<>();
                // With multiple selection the picked items arrive as ClipData, while a single pick
                // may come back only through getData.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        uris.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) {
                    // The cap is checked before each copy and failed copies are not counted, so
                    // with 48 already chosen and 5 picked, only the first two that copy
                    // successfully are kept.
                    if (selectedFiles.size() >= 50) break;
                    File f = copyUriToCacheFile(uri);
                    if (f != null) selectedFiles.add(f);
                }
                refreshImages();
            });

    @Override
    protected ActStickerCreateLayoutBinding getViewBinding() {
        return ActStickerCreateLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sticker_create);
    }

    @Override
    protected void initView() {
        wkVBinding.imagesRv.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new MomentImageAdapter();
        wkVBinding.imagesRv.setAdapter(imageAdapter);
        // Previews hold absolute paths, so removal finds the first file whose path matches the
        // tapped one.
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            String path = (String) adapter.getItem(position);
            if (path == null) return;
            for (int i = 0; i < selectedFiles.size(); i++) {
                if (TextUtils.equals(selectedFiles.get(i).getAbsolutePath(), path)) {
                    selectedFiles.remove(i);
                    break;
                }
            }
            refreshImages();
        });
    }

    @Override
    protected void initListener() {
        wkVBinding.addImageTv.setOnClickListener(v -> {
            if (selectedFiles.size() >= 50) {
                showToast(getString(R.string.sticker_image_max));
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            pickImagesLauncher.launch(Intent.createChooser(intent, getString(R.string.sticker_add_image)));
        });
        wkVBinding.submitBtn.setOnClickListener(v -> doCreate());
    }

    private void refreshImages() {
        List<String> paths = new ArrayList<>();
        for (File f : selectedFiles) paths.add(f.getAbsolutePath());
        imageAdapter.setList(paths);
    }

    /**
     * Copies the content at uri into a new cache file and returns it, or returns null when the
     * stream cannot be opened or an IOException occurs.
     */
    private File copyUriToCacheFile(Uri uri) {
        try {
            ContentResolver cr = getContentResolver();
            String mime = cr.getType(uri);
            // Falls back to jpg when the MIME type is missing or has no known extension; this
            // extension later decides whether an item is sent as gif.
            String ext = "jpg";
            if (mime != null) {
                String e = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (!TextUtils.isEmpty(e)) ext = e;
            }
            File out = new File(getCacheDir(), "sticker_" + UUID.randomUUID().toString().replace("-", "") + "." + ext);
            try (InputStream in = cr.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) os.write(buf, 0, len);
            }
            return out;
        } catch (IOException e) {
            return null;
        }
    }

    private void doCreate() {
        if (creating) return;
        String name = wkVBinding.nameEt.getText() == null ? "" : wkVBinding.nameEt.getText().toString().trim();
        if (name.isEmpty()) { showToast(getString(R.string.sticker_name_empty)); return; }
        if (selectedFiles.isEmpty()) { showToast(getString(R.string.sticker_image_empty)); return; }
        // Items start empty on every submit, so a retry after a failure uploads every image again.
        creating = true;
        // 1. 依次上传所有图片，2. 全部成功后再创建
        List<StickerModel.NewItem> items = new ArrayList<>();
        uploadNext(0, items, name);
    }

    /**
     * Uploads selectedFiles[index] and, on success, recurses with index + 1, so uploads run
     * strictly one after another. Once index passes the end, every file has an item and the
     * package is created.
     */
    private void uploadNext(int index, List<StickerModel.NewItem> items, String name) {
        if (index >= selectedFiles.size()) {
            StickerModel.getInstance().createPackage(name, items, new IRequestResultListener<StickerCreateResult>() {
                @Override
                public void onSuccess(StickerCreateResult result) {
                    creating = false;
                    showToast(getString(R.string.sticker_create_success));
                    finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    creating = false;
                    showToast(msg);
                }
            });
            return;
        }
        File f = selectedFiles.get(index);
        String fileName = f.getName();
        StickerModel.getInstance().uploadStickerImage(f.getAbsolutePath(), fileName, new StickerModel.IUploadStickerImage() {
            @Override
            public void onResult(String path) {
                // Kind comes from the cache file's extension, which copyUriToCacheFile derived
                // from the MIME type: a .gif name gives gif, and anything else gives static.
                String kind = fileName.toLowerCase().endsWith(".gif") ? "gif" : "static";
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Decodes only the header to fill outWidth and outHeight without allocating
                // pixels; if decoding fails, both stay -1.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(f.getAbsolutePath(), opts);
                items.add(new StickerModel.NewItem(path, kind, opts.outWidth, opts.outHeight));
                uploadNext(index + 1, items, name);
            }

            @Override
            public void onError() {
                // A failed upload ends the chain: items collected so far are discarded, and
                // clearing creating allows another submit starting from the first image.
                creating = false;
                showToast(getString(R.string.sticker_upload_fail));
            }
        });
    }
}
