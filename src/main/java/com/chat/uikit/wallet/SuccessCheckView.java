/*
 * Draws a success mark: a ring that sweeps clockwise from the top, then a check stroke that grows
 * along its path. start() drives a single progress value from 0 to 1 over 700 ms, and onDraw
 * splits it into the ring phase and the check phase. The view stays blank until start() is called,
 * and when animators are disabled it jumps straight to the finished mark.
 */
package com.chat.uikit.wallet;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.chat.uikit.R;

/**
 * 成功态（绿色）：空心圆圈 + 勾的描边自绘动画。
 * 系统关闭动画开关时直接渲染终态。
 */
public class SuccessCheckView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private final Path checkPath = new Path();
    private final Path drawPath = new Path();
    private final PathMeasure measure = new PathMeasure();
    private float progress;

    public SuccessCheckView(Context context) {
        super(context);
        init(context);
    }

    public SuccessCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int color = ContextCompat.getColor(context, R.color.wallet_pay_green);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(3));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(color);
        checkPaint.setStyle(Paint.Style.STROKE);
        checkPaint.setStrokeWidth(dp(3.5f));
        checkPaint.setStrokeCap(Paint.Cap.ROUND);
        checkPaint.setStrokeJoin(Paint.Join.ROUND);
        checkPaint.setColor(color);
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = dp(3);
        // Insets the ring by 3 dp, so the 3 dp stroke, centred on the rect edge, is not clipped at
        // the view bounds.
        ringRect.set(pad, pad, w - pad, h - pad);
        // 勾形：短边向右下，长边向右上，相对中心略向下偏
        float cx = w / 2f;
        float cy = h / 2f;
        checkPath.reset();
        // With w = h = 100 the points are (30, 52), (45, 67) and (72, 35): a short stroke down to
        // the right, then a long one up to the right.
        checkPath.moveTo(cx - w * 0.20f, cy + h * 0.02f);
        checkPath.lineTo(cx - w * 0.05f, cy + h * 0.17f);
        checkPath.lineTo(cx + w * 0.22f, cy - h * 0.15f);
    }

    /** 触发一次描边自绘动画 */
    public void start() {
        if (!android.animation.ValueAnimator.areAnimatorsEnabled()) {
            progress = 1f;
            invalidate();
            return;
        }
        ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(700);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        anim.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress <= 0) return;
        // 圆圈描边先画（前 60%），勾形描边后画（后 40%）
        float ringSweep = Math.min(1f, progress / 0.6f);
        canvas.drawArc(ringRect, -90f, 360f * ringSweep, false, ringPaint);
        if (progress > 0.6f) {
            float checkFrac = (progress - 0.6f) / 0.4f;
            // Re-measures the path on every frame; getSegment takes the first checkFrac of its
            // total length into a fresh drawPath.
            measure.setPath(checkPath, false);
            drawPath.reset();
            measure.getSegment(0f, measure.getLength() * checkFrac, drawPath, true);
            canvas.drawPath(drawPath, checkPaint);
        }
    }
}
