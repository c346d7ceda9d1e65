/*
 * Shows a red-packet envelope and, when its open button is tapped, runs a shake, then a coin spin
 * with ticking sounds while the claim request is in flight. The spin's end sets spinDone and the
 * request's success sets apiDone. maybeFinish splits the envelope and reveals the amount only once
 * both are set, whichever arrives second. A dismissed flag is set first in dismiss and is checked
 * by the delayed callbacks, so most of them stop before touching views after close. With system
 * animations off, a successful claim goes straight to showResult; a failed claim rolls the state
 * back so the button can be tapped again.
 */
package com.chat.uikit.wallet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.service.WalletModel;

/**
 * 领取红包动画 Dialog。
 *
 * <p>流程：
 * <ol>
 *   <li>展示信封（alpha + scale 入场动画）</li>
 *   <li>点击「拆开」按钮</li>
 *   <li>按钮区抖动（translationX），然后硬币绕 Y 轴旋转 720°，期间播放提示音</li>
 *   <li>同时调用 claimPacket API</li>
 *   <li>旋转结束且领取成功后信封上下分离，显示金额大字，带闪光扫过效果</li>
 *   <li>"详情"链接跳转详情页</li>
 * </ol>
 */
public class RedPacketOpenDialog extends Dialog {

    /**
     * Set once in the constructor. packetId is used both as the claim argument and as the
     * detail-screen extra.
     */
    private final String packetId;
    private final String senderName;
    private final String greeting;

    private FrameLayout envelopeBox;
    private View topHalf;
    private View bottomHalf;
    private View kaiBox;
    private TextView kaiBtn;
    private TextView coinView;
    private View resultLayer;
    private TextView resultAmountTv;
    private android.animation.ValueAnimator shimmerAnim;

    private boolean spinning;          // 正在动画中（防重复点击）
    private boolean spinDone;          // 翻面动画已结束
    private boolean apiDone;           // 领取 API 已返回
    private WalletClaimResult claimResult;

    /**
     * Main-looper handler that schedules the tick sounds; dismiss clears every callback queued on
     * it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int tickCount;
    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the chain once the dialog is closed or the spin has been reset by a failure.
            if (dismissed || !spinning) return;
            WalletSound.playTick(getContext());
            tickCount++;
            // Posted immediately and then every 200 ms while tickCount is below 8. That gives 8
            // ticks at 0, 200, …, 1400 ms, all inside the 1600 ms spin.
            if (tickCount < 8) {
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Set at the start of dismiss. Posted runnables, animator end listeners and the network
     * callback read it to avoid driving views after close.
     */
    private boolean dismissed;

    /** 领取成功回调 */
    public interface OnClaimSuccessListener {
        void onClaimSuccess(WalletClaimResult result);
    }

    private OnClaimSuccessListener onClaimSuccessListener;

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnClaimSuccessListener(OnClaimSuccessListener listener) {
        this.onClaimSuccessListener = listener;
    }

    public RedPacketOpenDialog(Context context, String packetId, String senderName, String greeting) {
        super(context);
        this.packetId = packetId;
        // Null names and greetings become empty, so setText shows nothing and the "的红包" label
        // never reads "null的红包".
        this.senderName = senderName != null ? senderName : "";
        this.greeting = greeting != null ? greeting : "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_wallet_redpacket_open);

        // 窗口全透明 + 居中
        if (getWindow() != null) {
            // The layout supplies its own envelope shape, so the window background is transparent.
            // A 0.6 dim still darkens the screen behind it.
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getWindow().setDimAmount(0.6f);
            getWindow().setGravity(android.view.Gravity.CENTER);
            getWindow().setLayout(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back presses and outside taps cancel the dialog, which ends in the overridden dismiss
        // and its cleanup.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // 找视图
        envelopeBox = findViewById(R.id.envelopeBox);
        topHalf = findViewById(R.id.topHalf);
        bottomHalf = findViewById(R.id.bottomHalf);
        kaiBox = findViewById(R.id.kaiBox);
        kaiBtn = findViewById(R.id.kaiBtn);
        coinView = findViewById(R.id.coinView);
        resultLayer = findViewById(R.id.resultLayer);
        resultAmountTv = findViewById(R.id.resultAmountTv);

        // 填充展示数据
        String disc = firstChar(senderName);
        TextView senderDisc = findViewById(R.id.senderDiscTv);
        senderDisc.setText(disc);
        TextView senderNameTv = findViewById(R.id.senderNameTv);
        senderNameTv.setText(senderName);
        TextView greetingTv = findViewById(R.id.greetingTv);
        greetingTv.setText(greeting);
        TextView resultDiscTv = findViewById(R.id.resultDiscTv);
        resultDiscTv.setText(disc);
        TextView resultNameTv = findViewById(R.id.resultNameTv);
        resultNameTv.setText(senderName + "的红包");

        // 关闭按钮
        findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());
        // 详情链接
        findViewById(R.id.detailLinkTv).setOnClickListener(v -> {
            // Opens the detail screen with this packet's id under the "packet_id" extra, then
            // closes the dialog.
            Context ctx = getContext();
            Intent intent = new Intent(ctx, RedPacketDetailActivity.class);
            intent.putExtra("packet_id", packetId);
            ctx.startActivity(intent);
            dismiss();
        });

        // 「拆开」按钮
        kaiBtn.setOnClickListener(v -> onKaiClick());
        WalletAnim.pressScale(kaiBtn);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first display, so the views are bound by the time the
        // entrance animation below reads envelopeBox.
        super.show();
        WalletSound.playOpen(getContext());
        // 入场动画
        if (envelopeBox != null && android.animation.ValueAnimator.areAnimatorsEnabled()) {
            envelopeBox.setAlpha(0f);
            envelopeBox.setScaleX(0.8f);
            envelopeBox.setScaleY(0.8f);
            envelopeBox.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(500)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    @Override
    public void dismiss() {
        // The flag is set before the animators are cancelled. cancel() also fires onAnimationEnd,
        // and the spin's end listener then calls maybeFinish, which must see dismissed and return.
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        if (spinAnim != null) {
            spinAnim.cancel();
        }
        if (shimmerAnim != null) {
            shimmerAnim.cancel();
        }
        super.dismiss();
    }

    private void onKaiClick() {
        // spinning guards against double taps until the claim fails or the result is shown.
        if (spinning) return;
        spinning = true;
        spinDone = false;
        // Resets the join flags so a retry after a failed claim starts from a clean state.
        apiDone = false;
        claimResult = null;
        kaiBtn.setEnabled(false);

        // With system animations off there is no shake or spin, and spinDone is never set. The
        // success callback therefore calls showResult directly instead of maybeFinish.
        if (!android.animation.ValueAnimator.areAnimatorsEnabled()) {
            // 系统关闭动画：跳过动画直接领取
            callClaim();
            return;
        }

        // ---- 第一步：抖动 ----
        android.animation.ValueAnimator shake = android.animation.ValueAnimator.ofFloat(0f, -10f, 10f, -6f, 6f, 0f);
        shake.setDuration(300);
        shake.addUpdateListener(a -> kaiBox.setTranslationX((float) a.getAnimatedValue()));
        shake.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the offset even when the dialog was dismissed mid-shake, then stops
                // before spinning.
                kaiBox.setTranslationX(0f);
                if (dismissed) return;
                startSpin();
            }
        });
        shake.start();
    }

    private ObjectAnimator spinAnim;

    private void startSpin() {
        // ---- 第二步：翻面动画 ----
        kaiBtn.setVisibility(View.GONE);
        coinView.setVisibility(View.VISIBLE);

        // 透视效果：相机距离加大
        coinView.setCameraDistance(12000f);

        // Y 轴旋转 720° = 2 整圈
        spinAnim = ObjectAnimator.ofFloat(coinView, "rotationY", 0f, 720f);
        spinAnim.setDuration(1600);
        spinAnim.setInterpolator(new LinearInterpolator());
        spinAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                spinDone = true;
                // Drops any tick still queued, in case the main thread ran late and the spin ended
                // first.
                handler.removeCallbacks(tickRunnable);
                maybeFinish();
            }
        });
        spinAnim.start();

        // 提示音最多 8 次，每次间隔 200ms
        tickCount = 0;
        // The first tick plays right away. The claim call below starts at the same moment as the
        // spin, so network time overlaps the animation.
        handler.post(tickRunnable);

        // ---- 同时调用领取 API ----
        callClaim();
    }

    private void callClaim() {
        // The same fingerprint is used to look up the idempotency key and to clear it. Only
        // success clears it; a failed attempt leaves it in place for the retry.
        final String idemFp = "claim:" + packetId;
        WalletModel.getInstance().claimPacket(packetId,
                WalletModel.idemKeyFor(idemFp),
                new IRequestResultListener<WalletClaimResult>() {
                    @Override
                    public void onSuccess(WalletClaimResult result) {
                        WalletModel.clearIdemKey(idemFp);
                        claimResult = result;
                        apiDone = true;
                        // The listener is notified before the dismissed check, so it still hears
                        // about a claim that succeeded after the dialog closed.
                        if (onClaimSuccessListener != null) {
                            onClaimSuccessListener.onClaimSuccess(result);
                        }
                        // Without animations the spin never ran. Waiting on spinDone would hang,
                        // so the result is shown at once.
                        if (!android.animation.ValueAnimator.areAnimatorsEnabled()) {
                            if (dismissed) return;
                            showResult();
                        } else {
                            maybeFinish();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (dismissed) return;
                        // 失败：恢复状态让用户重试
                        if (spinAnim != null) {
                            spinAnim.cancel();
                        }
                        spinning = false;
                        spinDone = false;
                        apiDone = false;
                        handler.removeCallbacks(tickRunnable);
                        coinView.setVisibility(View.GONE);
                        kaiBtn.setVisibility(View.VISIBLE);
                        kaiBtn.setEnabled(true);
                        WalletSound.playError(getContext());
                        // Shows the server message when one is given and falls back to a generic
                        // failure text otherwise.
                        Toast.makeText(getContext(), (msg != null && !msg.isEmpty()) ? msg : "领取失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void maybeFinish() {
        if (dismissed) return;
        // The join point. Example: the request returns at 500 ms and returns here because spinDone
        // is false. At 1600 ms the spin ends, both flags are true and the split starts.
        if (!spinDone || !apiDone || claimResult == null) return;
        // 信封分离动画
        spinning = false;
        // Each half moves away by its own height while fading: the top half up, the bottom half
        // down.
        topHalf.animate()
                .translationY(-topHalf.getHeight())
                .alpha(0f)
                .setDuration(600)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        bottomHalf.animate()
                .translationY(bottomHalf.getHeight())
                .alpha(0f)
                .setDuration(600)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> {
                    // The halves are hidden only after both have finished moving. The end action
                    // hangs on the bottom half because both animations share the same 600 ms
                    // duration.
                    if (dismissed) return;
                    topHalf.setVisibility(View.GONE);
                    bottomHalf.setVisibility(View.GONE);
                    showResult();
                })
                .start();
    }

    private void showResult() {
        // 显示金额
        String amount = claimResult.amount_yuan != null ? claimResult.amount_yuan
                : WalletMoney.formatCents(claimResult.amount_cents);
        // Prefers the amount_yuan text from the server and formats amount_cents only when it is
        // null.
        resultAmountTv.setText("¥" + amount);

        // 结果层缩放 + 淡入动画
        resultLayer.setVisibility(View.VISIBLE);
        if (android.animation.ValueAnimator.areAnimatorsEnabled()) {
            resultLayer.setAlpha(0f);
            resultLayer.setScaleX(0.8f);
            resultLayer.setScaleY(0.8f);
            resultLayer.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(500)
                    .setInterpolator(new DecelerateInterpolator())
                    .withEndAction(() -> {
                        if (dismissed) return;
                        startShimmer();
                        // 数字爆发/回弹
                        WalletAnim.goldBurst(resultAmountTv);
                    })
                    .start();
        } else {
            // startShimmer returns at once when animations are off, so this path shows the amount
            // without the sweep.
            startShimmer();
        }
        // Plays as soon as the result layer becomes visible, without waiting for the fade-in to
        // end.
        WalletSound.playClaim(getContext());
    }

    /**
     * 金额大字闪光扫过效果：
     * 用 LinearGradient 做一个沿水平方向移动的高亮条。
     */
    private void startShimmer() {
        if (!android.animation.ValueAnimator.areAnimatorsEnabled()) return;
        // Posted so the width is read after the newly visible layer has been laid out. A width
        // that is still 0 skips the shimmer.
        resultAmountTv.post(() -> {
            if (dismissed) return;
            int w = resultAmountTv.getWidth();
            if (w <= 0) return;

            // 闪光条颜色：金色系渐变
            int[] colors = new int[]{0xFFB8860B, 0xFFFFD76A, 0xFFFFF2B0, 0xFFFFD76A, 0xFFB8860B};

            // MIRROR 平铺，平移时渐变来回衔接
            final android.graphics.LinearGradient gradient = new android.graphics.LinearGradient(
                    0, 0, w, 0, colors, null, android.graphics.Shader.TileMode.MIRROR);
            // The shader replaces the solid text colour, so the gradient itself is what the digits
            // are painted with.
            resultAmountTv.getPaint().setShader(gradient);

            // 直接复用一个 Matrix 实例，减少对象创建
            final android.graphics.Matrix matrix = new android.graphics.Matrix();

            // t runs from -1 to 1 and shifts the gradient by t·w. With w = 200 px, the band slides
            // from -200 to 200 px; MIRROR tiling keeps the edges continuous, and the cycle repeats
            // until dismiss cancels it.
            shimmerAnim = android.animation.ValueAnimator.ofFloat(-1f, 1f);
            shimmerAnim.setDuration(2400);
            shimmerAnim.setRepeatCount(android.animation.ValueAnimator.INFINITE);
            shimmerAnim.setInterpolator(new LinearInterpolator());
            shimmerAnim.addUpdateListener(a -> {
                float t = (float) a.getAnimatedValue();
                // The matrix is reused on every frame. invalidate is needed because changing the
                // local matrix does not by itself redraw the text.
                matrix.setTranslate(t * w, 0);
                gradient.setLocalMatrix(matrix);
                resultAmountTv.invalidate();
            });
            shimmerAnim.start();
        });
    }

    /**
     * Returns an empty string for null or empty input, otherwise the first UTF-16 unit, so "Alice"
     * gives "A".
     */
    private static String firstChar(String s) {
        return s == null || s.isEmpty() ? "" : s.substring(0, 1);
    }
}
