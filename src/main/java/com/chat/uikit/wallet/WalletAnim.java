/*
 * Provides static animation helpers for wallet views, built only on ValueAnimator and
 * ViewPropertyAnimator with decelerating timing. Every helper checks
 * ValueAnimator.areAnimatorsEnabled(). Some jump straight to the end state when animators are off,
 * and others do nothing at all. expandCollapse keeps RUNNING_COLLAPSE shared between its two
 * branches: a collapse registers itself there, and a later expand of the same view cancels it so
 * the view is not hidden afterwards. goldBurst adds temporary views to the window root and removes
 * each one when its animation ends. pressScale installs a touch listener that never consumes
 * events.
 */
package com.chat.uikit.wallet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chat.uikit.R;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

/**
 * Wallet 模块克制版动效库（仅用系统自带 ValueAnimator/ViewPropertyAnimator）。
 * <p>
 * 设计原则：
 * <ul>
 *   <li>插值统一用 DecelerateInterpolator。</li>
 *   <li>所有动画都受 {@link android.animation.ValueAnimator#areAnimatorsEnabled()} 控制：
 *       系统关闭"移除动画"时，方法直接把终态写满 / 跳过动画。</li>
 *   <li>不引入任何第三方动画库，不写 lottie / 路径动画 / 弹簧。</li>
 * </ul>
 */
public final class WalletAnim {

    /**
     * Static helpers only; no instances.
     */
    private WalletAnim() {}

    /** 正在进行的收起动画，展开时先取消。 */
    private static final Map<View, Animator> RUNNING_COLLAPSE = new WeakHashMap<>();

    // ─────────────────────────── 数字计数 ───────────────────────────

    /**
     * 整数计数：0 → target，500ms，DecelerateInterpolator。
     *
     * @param tv     目标 TextView
     * @param target 目标整数
     */
    public static void animateCount(TextView tv, long target) {
        if (tv == null) return;
        // With animators off the final number is written at once.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            tv.setText(String.valueOf(target));
            return;
        }
        // ofInt works on int, so targets above Integer.MAX_VALUE are clamped to it before
        // counting.
        ValueAnimator va = ValueAnimator.ofInt(0, (int) Math.min(target, Integer.MAX_VALUE));
        va.setDuration(500L);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> tv.setText(String.valueOf((Integer) a.getAnimatedValue())));
        va.start();
    }

    /**
     * 金额计数（"666.00" 这种 yuan 字符串）：0.00 → target，600ms。
     * <p>文本格式为 "¥x.xx"；解析失败时直接显示 "¥" + 原字符串。</p>
     *
     * @param tv        目标 TextView
     * @param yuanStr   "666.00" 这种元字符串
     */
    public static void animateAmount(TextView tv, String yuanStr) {
        if (tv == null || yuanStr == null) return;
        double target;
        // A string that is not a number is shown as "¥" plus the raw text, with no animation.
        try { target = Double.parseDouble(yuanStr); }
        catch (NumberFormatException e) { tv.setText("¥" + yuanStr); return; }
        if (!ValueAnimator.areAnimatorsEnabled()) {
            // The off path still formats to two decimals, e.g. "5" shows as "¥5.00".
            tv.setText("¥" + String.format(Locale.US, "%.2f", target));
            return;
        }
        // Frames scale the double target by a 0→1 fraction and are rounded to two decimals, e.g.
        // "666.00" ends at "¥666.00".
        final double end = target;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(600L);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> tv.setText("¥" + String.format(Locale.US, "%.2f", end * (Float) a.getAnimatedValue())));
        va.start();
    }

    // ─────────────────────────── 卡片入场 ───────────────────────────

    /**
     * 卡片 Fade + Scale：alpha 0→1, scale 0.94→1.0，350ms。
     */
    public static void fadeScaleIn(View v) {
        // With animators off the view is left exactly as it is, with no alpha or scale written.
        if (v == null || !ValueAnimator.areAnimatorsEnabled()) return;
        // The start values are written before animate() so the first drawn frame is already the
        // small, transparent state.
        v.setAlpha(0f);
        v.setScaleX(0.94f);
        v.setScaleY(0.94f);
        v.animate()
                .alpha(1f)
                .scaleX(1f).scaleY(1f)
                .setDuration(350L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * 卡片轻微"弹一下"：1.0 → 1.07 → 1.0，450ms，Decelerate。
     */
    public static void popOnce(View v) {
        if (v == null || !ValueAnimator.areAnimatorsEnabled()) return;
        // Three keyframes make the scale rise to 1.07 and come back to 1.0, so the view ends at
        // its normal size.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, 1.07f, 1.0f);
        va.setDuration(450L);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(a -> {
            float s = (float) a.getAnimatedValue();
            v.setScaleX(s);
            v.setScaleY(s);
        });
        va.start();
    }

    /**
     * 卡片从下往上滑入 + Fade：translationY 28px→0，alpha 0→1，350ms。
     *
     * @param v 目标 view（已经过 visibility 设置完成）
     */
    public static void slideFadeIn(View v) {
        if (v == null) return;
        // Unlike fadeScaleIn, the off path here forces the final alpha and translation, so an
        // earlier partial state is cleared.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            v.setAlpha(1f);
            v.setTranslationY(0f);
            return;
        }
        // 固定 28px 偏移，不按 density 换算
        v.setAlpha(0f);
        v.setTranslationY(28f);
        v.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(350L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    // ─────────────────────────── 展开/收起 ───────────────────────────

    /**
     * 高度展开/收起：展开时高度 0→targetH + Alpha 0→1，250ms；收起 200ms；均为 Decelerate。
     * <p/>
     * 进入态（reveal=true）：从 GONE 变 VISIBLE，高度从 0 撑开到 wrap_content 实际高度。
     * 离开态（reveal=false）：高度从当前实际高度 折叠到 0，末尾 visibility=GONE。
     *
     * @param v   待展开/收起的子 view（其 LayoutParams 必须支持 height 直接修改）
     * @param reveal 是否展开
     */
    public static void expandCollapse(final View v, final boolean reveal) {
        if (v == null) return;
        // With animators off, a reveal restores wrap_content height and a collapse only hides the
        // view; alpha is reset to 1 because a collapse animation fades it toward 0.
        if (!ValueAnimator.areAnimatorsEnabled()) {
            v.setVisibility(reveal ? View.VISIBLE : View.GONE);
            v.setAlpha(1f);
            if (reveal) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                v.setLayoutParams(lp);
            }
            return;
        }
        // The parent is used only for its width when measuring; a view without a parent is
        // measured against width 0.
        final View parent = (View) v.getParent();
        if (reveal) {
            // Cancelling a pending collapse makes its listener skip the GONE step, so the view
            // stays visible for this expand.
            Animator prev = RUNNING_COLLAPSE.remove(v);
            if (prev != null) prev.cancel();
            // 离开 GONE 状态
            v.setVisibility(View.VISIBLE);
            int parentWidth = parent != null ? parent.getWidth() : 0;
            // Width capped by the parent and unbounded height give the natural wrap_content
            // height, e.g. content 300px tall gives targetH 300.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(widthSpec, heightSpec);
            int targetH = v.getMeasuredHeight();

            ValueAnimator va = ValueAnimator.ofInt(0, targetH);
            va.setDuration(250L);
            va.setInterpolator(new DecelerateInterpolator());
            // Each frame writes the animated height into LayoutParams and reapplies it, which
            // triggers a relayout.
            va.addUpdateListener(a -> {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = (Integer) a.getAnimatedValue();
                v.setLayoutParams(lp);
            });
            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 结束后恢复 wrap_content，不固定像素值
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    v.setLayoutParams(lp);
                }
            });
            // The fade runs beside the height animation with the same 250ms, so both finish
            // together.
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(250L).start();
            va.start();
        } else {
            // 进入 GONE 状态
            int currentH = v.getHeight();
            ValueAnimator va = ValueAnimator.ofInt(currentH, 0);
            va.setDuration(200L);  // 收起略快
            va.setInterpolator(new DecelerateInterpolator());
            va.addUpdateListener(a -> {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                lp.height = (Integer) a.getAnimatedValue();
                v.setLayoutParams(lp);
            });
            va.addListener(new AnimatorListenerAdapter() {
                // Set when an expand cancels this collapse; onAnimationEnd then skips hiding the
                // view.
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The map entry is removed only while it still points at this animator, so a
                    // newer collapse registered for the same view is kept.
                    if (RUNNING_COLLAPSE.get(v) == animation) RUNNING_COLLAPSE.remove(v);
                    if (cancelled) return;
                    v.setVisibility(View.GONE);
                    // 恢复高度为 wrap_content（下次展开时重新测量）
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    v.setLayoutParams(lp);
                    // Alpha goes back to 1 while the view is GONE, undoing the fade that ran
                    // during the collapse.
                    v.setAlpha(1f);
                }
            });
            v.animate().alpha(0f).setDuration(200L).start();
            // Registered before start so an expand called mid-collapse can find and cancel it.
            RUNNING_COLLAPSE.put(v, va);
            va.start();
        }
    }

    // ─────────────────────────── 金币飞溅 ───────────────────────────

    /**
     * 在按钮中心喷 12 个金豆扩散消失：每颗 8dp，随机方向位移 60～120dp，
     * alpha 渐变到 0，650ms，Decelerate。动画结束后移除子 view。
     * <p/>
     * 金豆临时插入到窗口根视图中。
     *
     * @param anchor 按钮 view，动画从其中心发射
     */
    public static void goldBurst(View anchor) {
        // With animators off no dots are created at all.
        if (anchor == null || !ValueAnimator.areAnimatorsEnabled()) return;
        // 取窗口根视图作父容器
        View windowRoot = anchor.getRootView();
        // Dots can only be added when the root view is a ViewGroup; otherwise nothing happens.
        if (!(windowRoot instanceof ViewGroup)) return;
        final ViewGroup parent = (ViewGroup) windowRoot;
        Context ctx = anchor.getContext();
        float density = ctx.getResources().getDisplayMetrics().density;

        // 取 anchor 在屏幕坐标系下的中心
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // The anchor's centre in screen coordinates is used directly as the dot margins inside the
        // root view.
        int startX = loc[0] + anchor.getWidth() / 2;
        int startY = loc[1] + anchor.getHeight() / 2;

        // 8dp converted to pixels, e.g. density 3 gives 24px; the margins subtract half of it to
        // centre each dot on the anchor.
        final int dotSizePx = (int) (8f * density);
        Random rand = new Random();

        for (int i = 0; i < 12; i++) {
            View dot = new View(ctx);
            dot.setBackgroundResource(R.drawable.wallet_dot_gold);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dotSizePx, dotSizePx);
            lp.leftMargin = startX - dotSizePx / 2;
            lp.topMargin = startY - dotSizePx / 2;
            parent.addView(dot, lp);

            double angle = rand.nextDouble() * Math.PI * 2;
            // The distance is 60 to 120dp, e.g. 120 to 240px at density 2; the random angle turns
            // it into x and y offsets through cos and sin.
            float dist = (60f + rand.nextFloat() * 60f) * density;
            float tx = (float) (dist * Math.cos(angle));
            float ty = (float) (dist * Math.sin(angle));
            dot.animate()
                    .translationX(tx)
                    .translationY(ty)
                    .alpha(0f)
                    .scaleX(0.5f).scaleY(0.5f)
                    .setDuration(650L)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> parent.removeView(dot))
                    .start();
        }
    }

    // ─────────────────────────── 微状态：按下反馈 ───────────────────────────

    /**
     * 给按钮加按下微缩放反馈：按下 scale 1.0→0.98（120ms）；抬起/取消 0.98→1.0（150ms）。
     *
     * @param btn 目标按钮
     */
    public static void pressScale(View btn) {
        if (btn == null) return;
        btn.setOnTouchListener((v, event) -> {
            // A disabled button or animators being off skips the scaling, and the event still
            // passes on.
            if (!v.isEnabled() || !ValueAnimator.areAnimatorsEnabled()) return false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only down, up and cancel change the scale; move events leave the current
                    // scale alone.
                    v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(120L).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(150L).start();
                    break;
            }
            return false;  // 不消费事件，让 click 正常转发
        });
    }
}
