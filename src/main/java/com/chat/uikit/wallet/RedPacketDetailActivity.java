/*
 * Shows one red packet's details and lets the current user claim it. initView reads the packet id
 * from the intent and calls loadDetail, which fetches the packet and redraws the cover, amounts,
 * claim list, claim button and refund note from the result. claim sends the claim with an
 * idempotency key, stores the won amount and best-luck flag, inserts a local claim tip into the
 * packet's chat channel, plays sound and animations, then schedules a reload 700 ms later. The
 * fields lastClaimAmount, lastClaimBest and animateClaimsOnNextLoad carry state from claim into
 * the following loadDetail calls, and onDestroy drops any pending reload.
 */
package com.chat.uikit.wallet;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.chat.uikit.databinding.ActWalletRedpacketDetailLayoutBinding;
import com.chat.uikit.wallet.adapter.WalletClaimAdapter;
import com.chat.uikit.wallet.entity.WalletClaim;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.chat.uikit.wallet.service.WalletModel;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;

/** Claim + status + best-luck crown. */
public class RedPacketDetailActivity extends WKBaseActivity<ActWalletRedpacketDetailLayoutBinding> {

    /**
     * Read from the "packet_id" extra; initView finishes the activity when it is missing.
     */
    private String packetId;
    private WalletClaimAdapter adapter;
    /**
     * Result of the last successful load; claim reads the channel id, scope and sender from it,
     * and it stays null until a load succeeds.
     */
    private WalletRedPacket packet;
    /**
     * Set only by a successful claim; while non-null, every later reload keeps the result card
     * visible with this amount.
     */
    private String lastClaimAmount;
    private boolean lastClaimBest;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps the cover fade-in to the first successful load, so retries and post-claim reloads do
     * not replay it.
     */
    private boolean coverAnimated;
    /**
     * Set by claim and reset by the next successful load, so the claim list slides in once after a
     * claim.
     */
    private boolean animateClaimsOnNextLoad;

    @Override
    protected ActWalletRedpacketDetailLayoutBinding getViewBinding() {
        return ActWalletRedpacketDetailLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(com.chat.uikit.R.string.wallet_redpacket_detail);
    }

    @Override
    protected void initView() {
        packetId = getIntent().getStringExtra("packet_id");
        // Returning here skips adapter and listener setup, so no request is made without an id.
        if (packetId == null) {
            finish();
            return;
        }
        adapter = new WalletClaimAdapter();
        initAdapter(wkVBinding.claimsRecyclerView, adapter);
        WalletAnim.pressScale(wkVBinding.claimBtn);
        wkVBinding.claimBtn.setOnClickListener(v -> claim());
        // Retry reruns the same load; onFail is what shows the error layout holding this button.
        wkVBinding.retryBtn.setOnClickListener(v -> loadDetail());
        loadDetail();
    }

    private void loadDetail() {
        WalletModel.getInstance().getPacket(packetId, new IRequestResultListener<WalletRedPacket>() {
            @Override
            public void onSuccess(WalletRedPacket result) {
                packet = result;
                wkVBinding.errorLayout.setVisibility(View.GONE);
                wkVBinding.contentScroll.setVisibility(View.VISIBLE);
                if (!coverAnimated) {
                    coverAnimated = true;
                    WalletAnim.fadeScaleIn(wkVBinding.coverLayout);
                }
                // Falls back to the uid when the name is null or empty; with name "" and uid "u42"
                // the avatar disc shows "u".
                String sender = result.sender_name != null && !result.sender_name.isEmpty()
                        ? result.sender_name
                        : result.sender_uid;
                wkVBinding.avatarDiscTv.setText(firstChar(sender));
                wkVBinding.greetingTv.setText(result.greeting != null ? result.greeting : "");
                wkVBinding.senderTv.setText(sender);
                wkVBinding.statusTv.setText(WalletMoney.statusName(result.status));
                wkVBinding.progressTv.setText(getString(com.chat.uikit.R.string.wallet_packet_claimed_stats,
                        result.claimed_count, WalletMoney.formatCents(result.claimed_cents)));
                WalletAnim.animateAmount(wkVBinding.totalTv, WalletMoney.formatCents(result.total_cents));
                wkVBinding.claimedTv.setText("¥" + WalletMoney.formatCents(result.claimed_cents));

                List<WalletClaim> claims = result.claims;
                // The best-luck uid is set before the list so rows are bound with the crown
                // information already in place.
                adapter.setBestUid(result.best_claimer_uid);
                adapter.setList(claims != null ? claims : new ArrayList<>());
                if (animateClaimsOnNextLoad) {
                    animateClaimsOnNextLoad = false;
                    WalletAnim.slideFadeIn(wkVBinding.claimsRecyclerView);
                }

                // The viewer counts as claimed when any claim's claimer_uid equals the current
                // uid; with no uid or no claims it stays false.
                boolean viewerClaimed = false;
                String uid = WKConfig.getInstance().getUid();
                if (claims != null && uid != null) {
                    for (WalletClaim c : claims) {
                        if (uid.equals(c.claimer_uid)) {
                            viewerClaimed = true;
                            break;
                        }
                    }
                }
                boolean isGroup = "group".equals(result.scope);
                boolean isSender = uid != null && uid.equals(result.sender_uid);
                // Claimable only while active, not yet claimed by the viewer, and, outside group
                // packets, not by the sender; so a sender opening their own personal packet gets a
                // disabled button showing the status name.
                boolean canClaim = "active".equals(result.status) && !viewerClaimed && (isGroup || !isSender);
                if (canClaim) {
                    wkVBinding.claimBtn.setEnabled(true);
                    wkVBinding.claimBtn.setText(com.chat.uikit.R.string.wallet_packet_open);
                    wkVBinding.claimBtn.setTextColor(getColor(com.chat.uikit.R.color.wallet_gold_light));
                } else {
                    wkVBinding.claimBtn.setEnabled(false);
                    wkVBinding.claimBtn.setTextColor(getColor(com.chat.uikit.R.color.color999));
                    // The claimed label takes priority; every other branch shows the status name.
                    if (viewerClaimed) {
                        wkVBinding.claimBtn.setText(com.chat.uikit.R.string.wallet_packet_claimed);
                    } else if ("finished".equals(result.status)) {
                        wkVBinding.claimBtn.setText(WalletMoney.statusName(result.status));
                    } else if ("expired".equals(result.status)) {
                        wkVBinding.claimBtn.setText(WalletMoney.statusName(result.status));
                    } else {
                        wkVBinding.claimBtn.setText(WalletMoney.statusName(result.status));
                    }
                }

                // The note shows whenever the packet is active, but for an expired packet only
                // when some cents were refunded; otherwise it is hidden.
                if ("active".equals(result.status)) {
                    wkVBinding.refundNoteTv.setVisibility(View.VISIBLE);
                    wkVBinding.refundNoteTv.setText(com.chat.uikit.R.string.wallet_packet_refund_note_active);
                } else if ("expired".equals(result.status) && result.refunded_cents > 0) {
                    wkVBinding.refundNoteTv.setVisibility(View.VISIBLE);
                    wkVBinding.refundNoteTv.setText(com.chat.uikit.R.string.wallet_packet_refund_note_expired);
                } else {
                    wkVBinding.refundNoteTv.setVisibility(View.GONE);
                }

                // Keeps the claim result on screen across the reloads that follow a claim in this
                // activity instance.
                if (lastClaimAmount != null) {
                    wkVBinding.resultCard.setVisibility(View.VISIBLE);
                    wkVBinding.resultAmountTv.setText("¥" + lastClaimAmount);
                    wkVBinding.resultBestTv.setVisibility(lastClaimBest ? View.VISIBLE : View.GONE);
                } else {
                    wkVBinding.resultCard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Any failure hides the content, even when an earlier load had succeeded.
                wkVBinding.contentScroll.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.VISIBLE);
                wkVBinding.errorTv.setText(msg != null && !msg.isEmpty() ? msg : getString(com.chat.uikit.R.string.wallet_network_error));
            }
        });
    }

    private void claim() {
        // Disabled at once to block repeat taps; only onFail re-enables it, and after success the
        // reload sets its state.
        wkVBinding.claimBtn.setEnabled(false);
        // The fingerprint depends only on the packet id, and clearIdemKey is called only on
        // success.
        String idemFp = "claim:" + packetId;
        WalletModel.getInstance().claimPacket(packetId, WalletModel.idemKeyFor(idemFp),
                new IRequestResultListener<WalletClaimResult>() {
                    @Override
                    public void onSuccess(WalletClaimResult result) {
                        WalletModel.clearIdemKey(idemFp);
                        // Prefers the server's yuan string and formats the cents only when it is
                        // absent.
                        lastClaimAmount = result.amount_yuan != null ? result.amount_yuan : WalletMoney.formatCents(result.amount_cents);
                        lastClaimBest = result.is_best_luck;
                        // The tip is inserted only when the loaded packet has a non-empty channel
                        // id, so a claim made before any load succeeded adds none.
                        if (packet != null && packet.channel_id != null && !packet.channel_id.isEmpty()) {
                            // channel type: 2 = group, 1 = personal
                            byte ct = "group".equals(packet.scope)
                                    ? WKChannelType.GROUP
                                    : WKChannelType.PERSONAL;
                            String claimerName = null;
                            if (WKConfig.getInstance().getUserInfo() != null) {
                                claimerName = WKConfig.getInstance().getUserInfo().name;
                            }
                            // Falls back to the uid when user info is missing or its name is
                            // empty.
                            if (claimerName == null || claimerName.isEmpty()) {
                                claimerName = WKConfig.getInstance().getUid();
                            }
                            WKRedPacketClaimTipContent.insertTip(
                                    packetId,
                                    packet.channel_id,
                                    ct,
                                    WKConfig.getInstance().getUid(),
                                    claimerName,
                                    packet.sender_uid,
                                    packet.sender_name);
                        }
                        WalletSound.playClaim(RedPacketDetailActivity.this);
                        wkVBinding.resultCard.setVisibility(View.VISIBLE);
                        WalletAnim.slideFadeIn(wkVBinding.resultCard);
                        WalletAnim.animateAmount(wkVBinding.resultAmountTv, lastClaimAmount);
                        wkVBinding.resultBestTv.setVisibility(lastClaimBest ? View.VISIBLE : View.GONE);
                        if (lastClaimBest) {
                            WalletAnim.popOnce(wkVBinding.resultBestTv);
                        }
                        WalletAnim.popOnce(wkVBinding.emblemTv);
                        WalletAnim.goldBurst(wkVBinding.emblemTv);
                        // The flag makes the delayed reload slide the refreshed list in; the
                        // reload runs 700 ms later on the main looper.
                        animateClaimsOnNextLoad = true;
                        handler.postDelayed(() -> loadDetail(), 700);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        wkVBinding.claimBtn.setEnabled(true);
                        // The button is re-enabled and the detail reloaded so its state reflects
                        // the server after the failed claim.
                        showToast(msg);
                        loadDetail();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Removes a pending delayed reload so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns an empty string for null or empty input, else the first char.
     */
    private static String firstChar(String s) {
        return s != null && !s.isEmpty() ? s.substring(0, 1) : "";
    }
}
