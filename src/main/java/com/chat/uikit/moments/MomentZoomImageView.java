/*
 * Zoomable image view. Every touch event goes first to a double-tap detector and a pinch detector.
 * Each gesture calls enterMatrixMode, which saves the current scale type and copies its drawing
 * matrix, so zooming starts from what is already on screen. The scale field tracks zoom relative
 * to that starting matrix and is kept between 1 and 4. Reaching 1 calls resetZoom, which clears
 * the matrix and restores the saved scale type. While scale is above 1, one-finger moves translate
 * the matrix and the parent is told not to intercept touches.
 */
package com.chat.uikit.moments;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片查看器，支持双指放大缩小与拖动浏览：
 * - 双指缩放（ScaleGestureDetector），限制在 [1.0, 4.0] 倍；
 * - 缩放后允许单指拖动移动画面；
 * - 双击在 1.0x 与 2.0x 之间切换。
 */
public class MomentZoomImageView extends AppCompatImageView {

    /**
     * Working matrix; each change to it is applied with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch buffer that getScaleValue reads the matrix into.
     */
    private final float[] values = new float[9];
    // 当前缩放倍数
    private float scale = 1f;
    // 单点拖拽起点
    private final PointF last = new PointF();
    /**
     * True from a down event until up or cancel while zoomed; moves are ignored when it is false.
     */
    private boolean dragging;
    // The scale type a page was set to show with (the viewer uses FIT_CENTER); zooming starts from it.
    private ImageView.ScaleType fitType;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public MomentZoomImageView(Context context) {
        this(context, null);
    }

    public MomentZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view starts in MATRIX mode, so enterMatrixMode saves a fit type only if a caller
        // sets another scale type later.
        setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                enterMatrixMode();
                float factor = detector.getScaleFactor();
                float newScale = scale * factor;
                // The clamp uses the unclamped product. For example, at scale 3.5 a factor of 1.2
                // gives 4.2, so the factor becomes 4/3.5 ≈ 1.143 and scale ends at 4.
                if (newScale < 1f) {
                    factor = 1f / scale;
                }
                if (newScale > 4f) {
                    factor = 4f / scale;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                scale *= factor;
                // Pinching below 1 snaps back. For example, at scale 1 a factor of 0.9 gives 0.9,
                // so the factor becomes 1 and resetZoom clears any pan.
                if (newScale <= 1f) resetZoom();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 双击放大/重置
                enterMatrixMode();
                // Above 1.5 a double tap returns to 1, otherwise it zooms to 2. For example, at
                // 1.3 the factor is 2/1.3 ≈ 1.54, applied around the tap point.
                float target = scale > 1.5f ? 1f : 2f;
                float factor = target / scale;
                matrix.postScale(factor, factor, e.getX(), e.getY());
                scale = target;
                // Returning to 1 also drops any pan offset and restores the saved scale type.
                if (scale == 1f) resetZoom();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * 重置为初始状态。
     */
    public void resetZoom() {
        // Clears both zoom and pan before the saved scale type, if any, is put back.
        matrix.reset();
        scale = 1f;
        setImageMatrix(matrix);
        if (fitType != null) {
            setScaleType(fitType);
            fitType = null;
        }
    }

    /** Takes over the matrix the other scale type draws with, so a zoom shows from where the page is. */
    private void enterMatrixMode() {
        // Already in matrix mode, so the matrix is kept and repeated gestures build on it. fitType
        // is saved only on the first switch.
        if (getScaleType() == ImageView.ScaleType.MATRIX) return;
        fitType = getScaleType();
        matrix.set(getImageMatrix());
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the pan logic runs.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        // 已放大时允许拖动平移；未放大时按默认方式处理事件
        if (scale > 1f) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    last.set(event.getX(), event.getY());
                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        float dx = event.getX() - last.x;
                        float dy = event.getY() - last.y;
                        matrix.postTranslate(dx, dy);
                        setImageMatrix(matrix);
                        last.set(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    break;
            }
            // Stops a scrolling parent from taking over the drag while the image is zoomed.
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        // When not zoomed, default handling runs, but the event is still claimed so the detectors
        // receive the rest of the gesture.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Reads the X scale of the matrix itself. After enterMatrixMode copies a fit matrix, this
     * includes the fit scale and can differ from the scale field; after a reset it is 1.
     */
    public float getScaleValue() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
