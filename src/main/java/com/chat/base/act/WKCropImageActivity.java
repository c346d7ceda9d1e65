/*
 * Lets the user pick a rectangle of an image and returns it as a file. initView decodes extra
 * "path" at reduced size and hands the bitmap to CropView, which fits it to the view once the view
 * has a size. Touches move or resize the frame in view pixels. The done click maps the frame back
 * to bitmap pixels, copies that region, writes it as JPEG quality 90 into the cache directory and
 * returns its path. A missing or undecodable file shows a toast and closes the screen.
 */
package com.chat.base.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.chat.base.R;
import com.chat.base.base.WKBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image at extra "path": the user drags the frame (inside to move it, at a corner to
 * resize it) and taps done; the result is RESULT_OK with extra "path", the cropped JPEG file.
 */
public class WKCropImageActivity extends WKBaseActivity<ViewBinding> {

    /** Longest side the image is decoded at. */
    private static final int MAX_SIDE = 2048;

    private CropView cropView;

    @Override
    protected ViewBinding getViewBinding() {
        cropView = new CropView(this);
        // ViewBinding has only getRoot, so a lambda is enough; the CropView holds no view with id
        // titleTv, so the base class places the title bar above it.
        return () -> cropView;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.base_crop_title);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.base_crop_done);
    }

    @Override
    protected void initView() {
        // This runs during onCreate, before layout, so setBitmap only stores the bitmap and the
        // fitting waits for onSizeChanged.
        Bitmap bitmap = decode(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            showToast(R.string.base_crop_open_failed);
            finish();
            return;
        }
        cropView.setBitmap(bitmap);
    }

    @Override
    protected void rightLayoutClick() {
        // When the view was never laid out this is the whole bitmap; otherwise it is at least one
        // pixel each way and inside the bitmap, as createBitmap needs.
        Rect r = cropView.getCropRectInBitmap();
        Bitmap cropped = Bitmap.createBitmap(cropView.bitmap, r.left, r.top, r.width(), r.height());
        // The timestamp gives each crop its own file; if the write fails the screen stays open
        // with a toast and sets no result.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            showToast(R.string.base_crop_save_failed);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
        finish();
    }

    /**
     * Reads only the bounds first, then doubles inSampleSize while the longer side exceeds
     * MAX_SIDE: for 5000x3000, 5000 and 2500 are too long and 1250 fits, so sample 4 gives about
     * 1250x750. A null or absent path yields null without decoding.
     */
    private static Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Shows the image fitted in the view with a movable, resizable crop frame over it. */
    static class CropView extends View {
        private static final int NONE = 0, MOVE = 1, TL = 2, TR = 3, BL = 4, BR = 5;

        Bitmap bitmap;
        /**
         * Where the bitmap is drawn, in view pixels; empty until layoutImage runs on a laid-out
         * view.
         */
        private final RectF imageRect = new RectF();
        /**
         * The crop frame in view pixels; drag keeps it inside imageRect and, for corner drags, at
         * least minSize wide and high.
         */
        private final RectF frame = new RectF();
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final float touchSlop;
        private final float minSize;
        private int mode = NONE;
        private float lastX, lastY;

        CropView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            touchSlop = 24 * density;
            minSize = 48 * density;
            setBackgroundColor(ContextCompat.getColor(context, R.color.base_crop_bg));
            maskPaint.setColor(ContextCompat.getColor(context, R.color.base_crop_mask));
            framePaint.setColor(ContextCompat.getColor(context, R.color.base_crop_frame));
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            layoutImage();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Every size change refits the image and resets the frame to the whole image,
            // discarding the user's frame.
            layoutImage();
        }

        /** Fits the image in the view and puts the frame over all of it. */
        private void layoutImage() {
            if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
            // The smaller ratio keeps the whole image visible: a 1250x750 bitmap in a 1080x1920
            // view gives scale 0.864, so a 1080x648 image with its top at 636.
            float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
            frame.set(imageRect);
        }

        /** The frame in bitmap pixels; the whole image until the view has been laid out. */
        Rect getCropRectInBitmap() {
            if (imageRect.isEmpty()) return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // One factor serves both axes because the image keeps its aspect ratio: with 1250
            // pixels shown over 1080, frame.left 108 maps to bitmap x 125. Rounding can pass the
            // edges, hence the clamps.
            float s = bitmap.getWidth() / imageRect.width();
            int left = Math.max(0, Math.round((frame.left - imageRect.left) * s));
            int top = Math.max(0, Math.round((frame.top - imageRect.top) * s));
            int right = Math.min(bitmap.getWidth(), Math.round((frame.right - imageRect.left) * s));
            int bottom = Math.min(bitmap.getHeight(), Math.round((frame.bottom - imageRect.top) * s));
            return new Rect(left, top, Math.max(right, left + 1), Math.max(bottom, top + 1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (bitmap == null) return;
            canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
            // Four strips darken everything outside the frame; the side strips span only the
            // frame's height, so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, maskPaint);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            float x = e.getX(), y = e.getY();
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mode = hit(x, y);
                    lastX = x;
                    lastY = y;
                    // Returning false for a press outside the frame and its corners lets the rest
                    // of that gesture go elsewhere.
                    return mode != NONE;
                case MotionEvent.ACTION_MOVE:
                    drag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                default:
                    mode = NONE;
                    return true;
            }
        }

        private int hit(float x, float y) {
            boolean left = Math.abs(x - frame.left) < touchSlop, right = Math.abs(x - frame.right) < touchSlop;
            boolean top = Math.abs(y - frame.top) < touchSlop, bottom = Math.abs(y - frame.bottom) < touchSlop;
            // Corners are tested before the interior, so a press near a corner resizes even inside
            // the frame; each corner zone is a square of side twice touchSlop centred on the
            // corner.
            if (top && left) return TL;
            if (top && right) return TR;
            if (bottom && left) return BL;
            if (bottom && right) return BR;
            return frame.contains(x, y) ? MOVE : NONE;
        }

        private void drag(float dx, float dy) {
            switch (mode) {
                case MOVE:
                    // The shift is limited so the frame stays inside the image: with frame.left 10
                    // pixels right of imageRect.left, dx -30 becomes -10.
                    dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                    dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                    frame.offset(dx, dy);
                    break;
                case TL:
                    // Each dragged edge stays within the image and at least minSize from its
                    // opposite edge.
                    frame.left = clamp(frame.left + dx, imageRect.left, frame.right - minSize);
                    frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - minSize);
                    break;
                case TR:
                    frame.right = clamp(frame.right + dx, frame.left + minSize, imageRect.right);
                    frame.top = clamp(frame.top + dy, imageRect.top, frame.bottom - minSize);
                    break;
                case BL:
                    frame.left = clamp(frame.left + dx, imageRect.left, frame.right - minSize);
                    frame.bottom = clamp(frame.bottom + dy, frame.top + minSize, imageRect.bottom);
                    break;
                case BR:
                    frame.right = clamp(frame.right + dx, frame.left + minSize, imageRect.right);
                    frame.bottom = clamp(frame.bottom + dy, frame.top + minSize, imageRect.bottom);
                    break;
                default:
                    break;
            }
        }

        private static float clamp(float v, float min, float max) {
            return Math.max(min, Math.min(max, v));
        }
    }
}
