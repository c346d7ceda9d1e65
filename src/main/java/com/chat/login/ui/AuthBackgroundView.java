/*
 * Draws an animated login background on a plain View. The layers are a vertical gradient, drifting
 * aurora blobs, a breathing glow near the top centre, pulsing halos, slanted bands that slide
 * across, a network of drifting nodes joined by lines that fade with distance, and twinkling
 * particles. All random layout is built once in init from a fixed-seed Random, mostly as fractions
 * of the view size. Shaders depend on the view size and the dark-mode palette, so they are rebuilt
 * on size change and on attach. A repeating ValueAnimator drives a float progress, and onDraw
 * turns it into sine and cosine offsets on each frame.
 */
package com.chat.login.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.chat.base.ui.Theme;
import com.chat.login.R;

import java.util.Random;

public class AuthBackgroundView extends View {

    /**
     * Particles are split into three depth layers by i % 3, so 36 particles give 12 per layer.
     */
    private static final int PARTICLE_COUNT = 36;
    private static final int NODE_COUNT_MAX = 14; // 亮色模式下只使用前 10 个节点
    private static final int AURORA_COUNT = 3;
    private static final int HALO_COUNT = 3;
    private static final int BAND_COUNT = 3;
    /**
     * One animator pass. Progress grows by 1 over this time and keeps counting across passes,
     * and every speed or frequency below counts cycles per pass.
     */
    private static final long CYCLE_MS = 16000L;
    /**
     * Each animator update asks for a redraw this many milliseconds later rather than at once.
     */
    private static final long FRAME_DELAY_MS = 50L;

    /**
     * The fixed seed makes every instance build the same particle, node, aurora, halo and band
     * layout.
     */
    private final Random random = new Random(20261119L);

    // 粒子状态
    private final float[] pX = new float[PARTICLE_COUNT];
    /**
     * pX and pY are fractions of the view width and height. pR, pDriftX and pDriftY are in dp and
     * are multiplied by density when drawn. pSpeed is in cycles per pass.
     */
    private final float[] pY = new float[PARTICLE_COUNT];
    private final float[] pR = new float[PARTICLE_COUNT];
    private final float[] pSpeed = new float[PARTICLE_COUNT];
    private final float[] pPhase = new float[PARTICLE_COUNT];
    private final float[] pAlpha = new float[PARTICLE_COUNT];
    private final float[] pDriftX = new float[PARTICLE_COUNT];
    private final float[] pDriftY = new float[PARTICLE_COUNT];

    // 网络节点状态
    private final float[] nX = new float[NODE_COUNT_MAX];
    private final float[] nY = new float[NODE_COUNT_MAX];
    private final float[] nSpeed = new float[NODE_COUNT_MAX];
    private final float[] nPhase = new float[NODE_COUNT_MAX];
    private final float[] nDrift = new float[NODE_COUNT_MAX];
    /**
     * nPx and nPy hold each node's pixel position for the current frame. onDraw fills them first,
     * so the line pass and the node pass use the same positions.
     */
    private final float[] nPx = new float[NODE_COUNT_MAX];
    private final float[] nPy = new float[NODE_COUNT_MAX];

    // 极光状态
    private final float[] aX = new float[AURORA_COUNT];
    /**
     * aR is a radius as a fraction of the shorter view side; onDraw turns it into a scale on a
     * shader built at 0.6 of that side.
     */
    private final float[] aY = new float[AURORA_COUNT];
    private final float[] aR = new float[AURORA_COUNT];
    private final float[] aPhase = new float[AURORA_COUNT];

    // 光晕状态
    private final float[] hX = new float[HALO_COUNT];
    private final float[] hY = new float[HALO_COUNT];
    private final float[] hR = new float[HALO_COUNT];
    private final float[] hPhase = new float[HALO_COUNT];

    // 光带状态
    private final float[] bY = new float[BAND_COUNT];
    private final float[] bH = new float[BAND_COUNT];
    private final float[] bSpeed = new float[BAND_COUNT];
    private final float[] bPhase = new float[BAND_COUNT];

    // 画笔
    private final Paint bgPaint = new Paint();
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint auroraPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint auroraPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint logoHaloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator animator;
    private float progress;
    /**
     * progress is cycles plus the animator's fraction, so it rises without wrapping; cycles counts
     * completed passes since the last startAnim.
     */
    private int cycles;
    private float density = 1f;
    private int viewW;
    private int viewH;
    /**
     * Set to 14 in dark mode and 10 otherwise by applyPalette; onDraw loops only over this many
     * nodes.
     */
    private int nodeCount = 10;
    private float auroraAlphaScale = 1f;
    private float logoHaloAlphaScale = 1f;

    /**
     * haloBaseR and bandLen are derived from the view size in updateGradients and stay 0 until the
     * first size is known.
     */
    private float haloBaseR;
    private float bandLen;

    private boolean isDark;
    private int haloColor;
    private int bandColor;
    private int particleColor;
    private int nodeColor;
    private int lineColor;

    public AuthBackgroundView(Context context) {
        super(context);
        init(context);
    }

    public AuthBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AuthBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Density is read once; every dp-based size below multiplies by it.
        density = context.getResources().getDisplayMetrics().density;
        // Clears the will-not-draw flag so the framework calls onDraw for this view.
        setWillNotDraw(false);

        // 粒子初始化（分层：远中近）
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Example: index 7 gives layer 1, so radius 2.5 to 4 dp, speed 0.7 to 1.05 cycles per
            // pass, base alpha 0.5 to 0.75.
            int layer = i % 3;
            pX[i] = random.nextFloat();
            pY[i] = random.nextFloat();
            // 层0远(小慢淡)，层1中，层2近(大快亮)
            if (layer == 0) {
                pR[i] = 1.5f + random.nextFloat() * 1.2f;
                pSpeed[i] = 0.35f + random.nextFloat() * 0.25f;
                pAlpha[i] = 0.35f + random.nextFloat() * 0.25f;
            } else if (layer == 1) {
                pR[i] = 2.5f + random.nextFloat() * 1.5f;
                pSpeed[i] = 0.7f + random.nextFloat() * 0.35f;
                pAlpha[i] = 0.5f + random.nextFloat() * 0.25f;
            } else {
                pR[i] = 4f + random.nextFloat() * 2.5f;
                pSpeed[i] = 1.2f + random.nextFloat() * 0.5f;
                pAlpha[i] = 0.65f + random.nextFloat() * 0.3f;
            }
            pPhase[i] = random.nextFloat() * (float) (Math.PI * 2);
            // Far particles drift half as far: X amplitude 7 to 20 dp and Y 5 to 15 dp, against 14
            // to 40 and 10 to 30 for the other layers.
            float layerScale = layer == 0 ? 0.5f : 1f;
            pDriftX[i] = (14f + random.nextFloat() * 26f) * layerScale;
            pDriftY[i] = (10f + random.nextFloat() * 20f) * layerScale;
        }

        // 网络节点初始化（归一化坐标）
        for (int i = 0; i < NODE_COUNT_MAX; i++) {
            // Node bases stay within 5% to 95% of each side; drift of 16 to 40 dp is added on top.
            nX[i] = 0.05f + random.nextFloat() * 0.9f;
            nY[i] = 0.05f + random.nextFloat() * 0.9f;
            nSpeed[i] = 0.3f + random.nextFloat() * 0.7f;
            nPhase[i] = random.nextFloat() * (float) (Math.PI * 2);
            nDrift[i] = 16f + random.nextFloat() * 24f;
        }

        // 极光初始化（多软焦光团）
        float[][] auroraDef = new float[][]{
                {0.12f, 0.08f, 0.62f},  // 左上主极光
                {0.88f, 0.42f, 0.55f},  // 右中
                {0.20f, 0.88f, 0.58f}   // 左下
        };
        for (int i = 0; i < AURORA_COUNT; i++) {
            // Each auroraDef row is x fraction, y fraction and radius fraction; only the phase is
            // random.
            aX[i] = auroraDef[i][0];
            aY[i] = auroraDef[i][1];
            aR[i] = auroraDef[i][2];
            aPhase[i] = random.nextFloat() * (float) (Math.PI * 2);
        }

        // 光晕初始化
        for (int i = 0; i < HALO_COUNT; i++) {
            hX[i] = 0.15f + random.nextFloat() * 0.7f;
            hY[i] = 0.12f + random.nextFloat() * 0.7f;
            hR[i] = 0.55f + random.nextFloat() * 0.5f;
            hPhase[i] = random.nextFloat() * (float) (Math.PI * 2);
        }

        // 光带初始化
        for (int i = 0; i < BAND_COUNT; i++) {
            // Bands are spread vertically with bases near 0.15, 0.45 and 0.75 of the height, each
            // pushed down by up to 0.08.
            bY[i] = 0.15f + i * 0.3f + random.nextFloat() * 0.08f;
            // bH is already in pixels, unlike the other dp fields, which are scaled at draw time.
            bH[i] = (14f + random.nextFloat() * 22f) * density;
            bSpeed[i] = 1.2f + random.nextFloat() * 0.8f;
            // bPhase is a fraction of a loop for position; onDraw multiplies it by 2π for the
            // alpha wave.
            bPhase[i] = random.nextFloat();
        }

        linePaint.setStrokeWidth(1.0f * density);
        // Runs before any size is known, so updateGradients returns early here, and onSizeChanged
        // builds the shaders later.
        applyPalette(context);
    }

    private static int withAlpha(int color, float alpha) {
        // Replaces the alpha byte and keeps RGB. Example: alpha 0.55 gives (int) 140.25 = 140 as
        // the new top byte.
        return (color & 0x00FFFFFF) | ((int) (alpha * 255f) << 24);
    }

    private void applyPalette(Context context) {
        isDark = Theme.getDarkModeStatus(context);
        // Dark mode gets more nodes and full aurora and logo-glow strength; light mode dims them
        // to 65% and 60%.
        nodeCount = isDark ? NODE_COUNT_MAX : 10;
        auroraAlphaScale = isDark ? 1f : 0.65f;
        logoHaloAlphaScale = isDark ? 1f : 0.6f;
        haloColor = ContextCompat.getColor(context, R.color.auth_halo);
        bandColor = ContextCompat.getColor(context, R.color.auth_band);
        particleColor = ContextCompat.getColor(context, R.color.auth_particle);
        nodeColor = ContextCompat.getColor(context, R.color.auth_node);
        lineColor = ContextCompat.getColor(context, R.color.auth_line);

        particlePaint.setColor(particleColor);
        nodePaint.setColor(nodeColor);
        glowPaint.setColor(nodeColor);
        linePaint.setColor(lineColor);

        // Colours changed, so shaders that embed them must be rebuilt.
        updateGradients();
    }

    private void updateGradients() {
        // Gradients need real dimensions; onDraw also skips drawing while the size is zero.
        if (viewW <= 0 || viewH <= 0) return;
        Context context = getContext();
        int bgTop = ContextCompat.getColor(context, R.color.auth_bg_top);
        int bgBottom = ContextCompat.getColor(context, R.color.auth_bg_bottom);
        bgPaint.setShader(new LinearGradient(0, 0, 0, viewH,
                bgTop, bgBottom, Shader.TileMode.CLAMP));

        // 光晕
        haloBaseR = Math.min(viewW, viewH) * 0.45f;
        haloPaint.setShader(new RadialGradient(0, 0, haloBaseR,
                new int[]{
                        withAlpha(haloColor, 0.55f),
                        withAlpha(haloColor, 0.18f),
                        Color.TRANSPARENT
                },
                new float[]{0f, 0.55f, 1f},
                Shader.TileMode.CLAMP));

        // 光带
        bandLen = viewW * 1.6f;
        bandPaint.setShader(new LinearGradient(-bandLen / 2f, 0, bandLen / 2f, 0,
                new int[]{
                        Color.TRANSPARENT,
                        withAlpha(bandColor, 0.5f),
                        Color.TRANSPARENT
                },
                new float[]{0f, 0.5f, 1f},
                Shader.TileMode.CLAMP));

        // 多极光
        float auroraR = Math.min(viewW, viewH) * 0.60f;
        int cA = isDark ? 0xFF10B981 : 0xFFA9E8C8;
        int cB = isDark ? 0xFF2DD4BF : 0xFFBFEAD2;
        int logoCyan = isDark ? 0xFF2EE6A0 : 0xFF7FD8AE;

        // Aurora1：主光
        auroraPaint.setShader(new RadialGradient(0f, 0f, auroraR,
                new int[]{
                        withAlpha(cA, isDark ? 0.42f : 0.38f),
                        withAlpha(cA, isDark ? 0.12f : 0.10f),
                        Color.TRANSPARENT
                },
                new float[]{0f, 0.55f, 1f},
                Shader.TileMode.CLAMP));
        // Aurora2：辅助光
        auroraPaint2.setShader(new RadialGradient(0f, 0f, auroraR,
                new int[]{
                        withAlpha(cB, isDark ? 0.38f : 0.34f),
                        withAlpha(cB, isDark ? 0.10f : 0.08f),
                        Color.TRANSPARENT
                },
                new float[]{0f, 0.55f, 1f},
                Shader.TileMode.CLAMP));

        // Logo 光环
        float logoHaloR = Math.min(viewW, viewH) * 0.30f;
        // Same radius as the circle drawn in onDraw, centred at the origin for translation.
        logoHaloPaint.setShader(new RadialGradient(0f, 0f, logoHaloR,
                new int[]{
                        withAlpha(logoCyan, isDark ? 0.5f : 0.42f),
                        withAlpha(logoCyan, isDark ? 0.14f : 0.10f),
                        Color.TRANSPARENT
                },
                new float[]{0f, 0.6f, 1f},
                Shader.TileMode.CLAMP));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewW = w;
        viewH = h;
        // Sizes feed every shader radius and length, so all shaders are rebuilt for the new size.
        updateGradients();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The dark-mode status is re-read on each attach, so a mode change takes effect the next
        // time the view is attached.
        applyPalette(getContext());
        startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endlessly repeating animator so it does not keep invalidating a detached
        // view.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility here can belong to an ancestor; startAnim checks this view's own
        // visibility and attachment again.
        if (visibility == VISIBLE) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void startAnim() {
        // Prevents a second animator when visibility and attach callbacks both fire.
        if (animator != null && animator.isRunning()) return;
        if (!isAttachedToWindow() || getVisibility() != VISIBLE) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        // Restarting resets progress to 0, so the scene resumes from its initial state.
        cycles = 0;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                // Each repeat adds 1. Example: in the second pass at fraction 0.25, progress is
                // 1.25.
                cycles++;
            }
        });
        animator.addUpdateListener(animation -> {
            progress = cycles + (float) animation.getAnimatedValue();
            postInvalidateDelayed(FRAME_DELAY_MS);
        });
        animator.start();
    }

    private void stopAnim() {
        if (animator != null) {
            // Clearing the field lets the next startAnim build a fresh animator.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewW <= 0 || viewH <= 0) return;

        float twoPi = (float) (Math.PI * 2);

        // 1. 底色渐变
        canvas.drawRect(0, 0, viewW, viewH, bgPaint);

        // 2. 多极光漂移（多层软焦光团，错相位左右上下漂移）
        for (int i = 0; i < AURORA_COUNT; i++) {
            // The horizontal swing is 26 dp at 0.5 cycles per pass, one swing per 32 s. The
            // vertical swing is 18 dp at 0.4 cycles per pass, so the path does not repeat each
            // pass.
            float px = aX[i] * viewW + density * 26f * (float) Math.sin(progress * twoPi * 0.5f + aPhase[i]);
            float py = aY[i] * viewH + density * 18f * (float) Math.cos(progress * twoPi * 0.4f + aPhase[i] * 1.2f);
            // Only index 1 uses the second aurora colour; indices 0 and 2 share the main paint.
            Paint ap = (i == 1) ? auroraPaint2 : auroraPaint;
            // Alpha ranges from 0.4 to 1.0, scaled by auroraAlphaScale. Example: the peak in light
            // mode is 1.0 × 255 × 0.65 = 165.
            float alpha = 0.7f + 0.3f * (float) Math.sin(progress * twoPi + aPhase[i]);
            ap.setAlpha((int) (alpha * 255f * auroraAlphaScale));
            canvas.save();
            canvas.translate(px, py);
            // Scaling by aR / 0.6 turns the 0.6-of-shorter-side circle into a radius of aR of that
            // side.
            canvas.scale(aR[i] / 0.6f, aR[i] / 0.6f);
            canvas.drawCircle(0, 0, Math.min(viewW, viewH) * 0.60f, ap);
            canvas.restore();
        }

        // 2b. Logo 中心呼吸光环
        float logoAlpha = 0.75f + 0.25f * (float) Math.sin(progress * twoPi * 3f + 1.0f);
        logoHaloPaint.setAlpha((int) (logoAlpha * 255f * logoHaloAlphaScale));
        canvas.save();
        canvas.translate(viewW * 0.5f, viewH * 0.16f);
        canvas.drawCircle(0, 0, Math.min(viewW, viewH) * 0.30f, logoHaloPaint);
        canvas.restore();

        // 3. 动态光晕（轻微移动 + 缩放呼吸）
        for (int i = 0; i < HALO_COUNT; i++) {
            // breathe ranges from 0.82 to 1.18. Example: hR 0.8 at peak draws 0.944 × haloBaseR.
            float breathe = 1f + 0.18f * (float) Math.sin(progress * twoPi * 3f + hPhase[i]);
            float moveX = hX[i] * viewW + density * 20f * (float) Math.sin(progress * twoPi * 0.5f + hPhase[i]);
            float moveY = hY[i] * viewH + density * 14f * (float) Math.cos(progress * twoPi * 0.5f + hPhase[i] * 1.3f);
            // Halo alpha ranges from 0.2 to 1.0 and peaks with the largest breathe.
            float a = 0.6f + 0.4f * (float) Math.sin(progress * twoPi * 3f + hPhase[i]);
            haloPaint.setAlpha((int) (a * 255f));
            canvas.save();
            canvas.translate(moveX, moveY);
            canvas.scale(hR[i] * breathe, hR[i] * breathe);
            canvas.drawCircle(0, 0, haloBaseR, haloPaint);
            canvas.restore();
        }

        // 4. 倾斜光带（3条，循环滑过）
        for (int i = 0; i < BAND_COUNT; i++) {
            float t = progress * bSpeed[i] + bPhase[i];
            // t % 1.4 minus 0.2 cycles through -0.2 to 1.2. Times 1.2 × width, the band centre
            // travels from -0.24 to 1.44 of the width, so it enters and leaves off screen.
            // Example: t = 1.5 gives loop -0.1 and bx = -0.12 × width.
            float loop = (t % 1.4f) - 0.2f;           // -0.2~1.2 循环
            float bx = loop * viewW * 1.2f;
            float by = bY[i] * viewH;
            float a = 0.6f + 0.4f * (float) Math.sin(progress * twoPi * bSpeed[i] + bPhase[i] * twoPi);
            bandPaint.setAlpha((int) (a * 255f * (isDark ? 0.75f : 0.55f)));
            canvas.save();
            canvas.translate(bx, by);
            // Rotating around the band centre tilts it 24 degrees while the gradient stays along
            // its length.
            canvas.rotate(-24f);
            canvas.drawRect(-bandLen / 2f, -bH[i] / 2f, bandLen / 2f, bH[i] / 2f, bandPaint);
            canvas.restore();
        }

        // 5. 网络节点（缓慢漂移）
        for (int i = 0; i < nodeCount; i++) {
            // Positions are computed once here and reused by both the line pass and the node pass
            // below.
            nPx[i] = nX[i] * viewW + (float) Math.sin(progress * twoPi * nSpeed[i] + nPhase[i]) * nDrift[i] * density;
            nPy[i] = nY[i] * viewH + (float) Math.cos(progress * twoPi * nSpeed[i] * 0.8f + nPhase[i]) * nDrift[i] * density;
        }

        // 6. 画连线（距离越近越明显）
        float maxDist = Math.min(viewW, viewH) * 0.32f;
        for (int i = 0; i < nodeCount; i++) {
            // Starting j at i + 1 draws each pair once and skips self-pairs.
            for (int j = i + 1; j < nodeCount; j++) {
                float dx = nPx[i] - nPx[j];
                float dy = nPy[i] - nPy[j];
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist < maxDist) {
                    float a = (1f - dist / maxDist);
                    linePaint.setAlpha((int) (a * 255f * (isDark ? 0.5f : 0.32f)));
                    canvas.drawLine(nPx[i], nPy[i], nPx[j], nPy[j], linePaint);
                }
            }
        }

        // 7. 画节点（带柔光）
        for (int i = 0; i < nodeCount; i++) {
            // A faint 7 dp glow is drawn under a brighter 3 dp core.
            glowPaint.setAlpha(50);
            canvas.drawCircle(nPx[i], nPy[i], 7f * density, glowPaint);
            nodePaint.setAlpha(220);
            canvas.drawCircle(nPx[i], nPy[i], 3f * density, nodePaint);
        }

        // 8. 粒子（漂移 + 忽明忽暗）
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            float moveX = pX[i] * viewW + (float) Math.sin(progress * twoPi * pSpeed[i] + pPhase[i]) * pDriftX[i] * density;
            float moveY = pY[i] * viewH + (float) Math.cos(progress * twoPi * pSpeed[i] * 0.7f + pPhase[i]) * pDriftY[i] * density;

            // The twinkle factor ranges from 0.2 to 1.0 of pAlpha and shares the vertical motion's
            // frequency and phase, so brightness tracks the vertical drift.
            float alpha = pAlpha[i] * (0.6f + 0.4f * (float) Math.sin(progress * twoPi * pSpeed[i] * 0.7f + pPhase[i]));
            particlePaint.setAlpha((int) (alpha * 255f * (isDark ? 1f : 0.9f)));
            canvas.drawCircle(moveX, moveY, pR[i] * density, particlePaint);
        }
    }
}
