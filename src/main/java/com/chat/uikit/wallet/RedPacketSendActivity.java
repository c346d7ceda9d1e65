/*
 * Collects a red packet amount, an optional share count and a greeting, then sends the packet to
 * one user or to a group. initView reads the target from Intent extras and wires both amount
 * fields to refreshForm, which keeps the summary and the submit button's enabled state current. A
 * submit tap goes through onSubmit, the real-name gate and onSubmitChecked, which re-validates,
 * fetches the account, checks the pay password and balance, and asks for the password. doSend then
 * sends the request and, on success, swaps the form for the success cover. The submitting flag
 * guards the whole chain against double taps.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletRedpacketSendLayoutBinding;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.chat.uikit.wallet.service.WalletModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

/**
 * 发红包页：金额输入 + 类型分段条 + 祝福卡片 + 汇总行 + 提交按钮；
 * 成功态展示红包封面 + 金色撒花 + 音效，可直达红包详情。
 * 提交前经实名门禁、金额校验、余额校验与支付密码确认，提交中防重复。
 */
public class RedPacketSendActivity extends WKBaseActivity<ActWalletRedpacketSendLayoutBinding> {

    /**
     * Target kind from the "scope" extra; only the exact value "group" turns on group mode, and
     * anything else sends a private packet.
     */
    private String scope = "private";
    private String toUid;
    private String groupNo;
    private boolean isGroup;
    private boolean isLuck;
    /** 群拼手气人数上限 = 当前群成员数 */
    private int maxCount = 100;
    /**
     * Set by doSend before the request and cleared in both callbacks; onSubmit ignores taps while
     * it is true.
     */
    private boolean submitting = false;
    /**
     * Filled from the send result and passed as "packet_id" when the detail button is tapped.
     */
    private String sentPacketId;
    /**
     * Half the segment's inner width once measured; while it is 0, positionThumb does nothing.
     */
    private int thumbWidth;

    @Override
    protected ActWalletRedpacketSendLayoutBinding getViewBinding() {
        return ActWalletRedpacketSendLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_redpacket);
    }

    @Override
    protected int getRightIvResourceId(ImageView imageView) {
        return R.drawable.ic_bill;
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // Opens the transaction records screen from the title bar's bill icon.
        startActivity(new Intent(this, TransactionRecordActivity.class));
    }

    @Override
    protected void initView() {
        scope = getIntent().getStringExtra("scope");
        if (scope == null) scope = "private";
        toUid = getIntent().getStringExtra("to_uid");
        groupNo = getIntent().getStringExtra("group_no");
        String toName = getIntent().getStringExtra("to_name");
        // Group packets are always lucky-draw, so isLuck is forced true here and the count card is
        // shown.
        isGroup = "group".equals(scope);

        wkVBinding.targetTv.setText(
                (isGroup ? getString(R.string.wallet_redpacket_group) : getString(R.string.wallet_redpacket_to))
                        + " " + (toName != null ? toName : ""));

        wkVBinding.typeSegment.setVisibility(View.GONE);
        if (isGroup) {
            isLuck = true;
            wkVBinding.countCard.setVisibility(View.VISIBLE);
            initGroupMaxCount();
        } else {
            wkVBinding.countCard.setVisibility(View.GONE);
        }

        // Only fills the default greeting when the field is still empty, so text already in the
        // field is not overwritten.
        if (wkVBinding.greetingEt.getText().length() == 0) {
            wkVBinding.greetingEt.setText(R.string.wallet_packet_greeting_default);
        }

        // 分段滑块：测量后定位初态
        wkVBinding.typeSegment.post(() -> {
            ViewGroup.LayoutParams lp = wkVBinding.typeThumb.getLayoutParams();
            // Worked example: a 300 px segment with 12 px padding on each side gives (300 - 24) /
            // 2 = 138 px per half.
            thumbWidth = (wkVBinding.typeSegment.getWidth() - wkVBinding.typeSegment.getPaddingLeft()
                    - wkVBinding.typeSegment.getPaddingRight()) / 2;
            if (thumbWidth > 0) {
                lp.width = thumbWidth;
                wkVBinding.typeThumb.setLayoutParams(lp);
                positionThumb(false);
            }
        });
        wkVBinding.typeNormalTv.setOnClickListener(v -> setLuck(false, true));
        wkVBinding.typeLuckTv.setOnClickListener(v -> setLuck(true, true));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires for edits to either the amount or the count field, so the button state
                // follows both.
                refreshForm();
            }
        };
        wkVBinding.totalEt.addTextChangedListener(watcher);
        wkVBinding.countEt.addTextChangedListener(watcher);
        wkVBinding.totalEt.requestFocus();

        WalletAnim.pressScale(wkVBinding.submitBtn);
        WalletAnim.pressScale(wkVBinding.detailBtn);
        WalletAnim.pressScale(wkVBinding.doneBtn);
        wkVBinding.submitBtn.setOnClickListener(v -> onSubmit());
        wkVBinding.detailBtn.setOnClickListener(v -> {
            Intent intent = new Intent(this, RedPacketDetailActivity.class);
            intent.putExtra("packet_id", sentPacketId);
            startActivity(intent);
        });
        wkVBinding.doneBtn.setOnClickListener(v -> finish());

        // Runs once before any edit so the summary shows ¥0.00 and the button starts disabled for
        // an empty amount.
        refreshForm();
        loadBalance();
        animateEntrance();
    }

    /** 群拼手气人数上限 = 当前群成员数（取不到回退 100）。 */
    private void initGroupMaxCount() {
        // Tries three sources in order: the member manager's count, then the channel's remote
        // "member_count", then 100. Exceptions from either lookup are swallowed and count as "not
        // found".
        int count = 0;
        try {
            count = WKIM.getInstance().getChannelMembersManager()
                    .getMemberCount(groupNo, WKChannelType.GROUP);
        } catch (Exception ignored) {
        }
        if (count <= 0) {
            try {
                WKChannel channel = WKIM.getInstance().getChannelManager()
                        .getChannel(groupNo, WKChannelType.GROUP);
                if (channel != null && channel.remoteExtraMap != null) {
                    Object v = channel.remoteExtraMap.get("member_count");
                    // Only an Integer is accepted; a value of any other type leaves count at 0 and
                    // falls through to 100.
                    if (v instanceof Integer) count = (Integer) v;
                }
            } catch (Exception ignored) {
            }
        }
        maxCount = count > 0 ? count : 100;
        wkVBinding.countLabelTv.setText(getString(R.string.wallet_packet_count_hint_n, maxCount));
    }

    /** 表单区依次入场 */
    private void animateEntrance() {
        View[] blocks = {
                wkVBinding.amountCard, wkVBinding.typeSegment,
                wkVBinding.greetingCard, wkVBinding.summaryRow, wkVBinding.submitBtn};
        for (int i = 0; i < blocks.length; i++) {
            View v = blocks[i];
            // Hidden blocks, such as the type segment, are skipped but keep their index, so later
            // blocks still wait i * 80 ms (the submit button waits 320 ms).
            if (v.getVisibility() != View.VISIBLE) continue;
            final int delay = i * 80;
            v.postDelayed(() -> WalletAnim.slideFadeIn(v), delay);
        }
    }

    /** 分段滑块定位：左（普通）= 0 · 右（拼手气）= thumbWidth */
    private void positionThumb(boolean animated) {
        if (thumbWidth <= 0) return;
        // Left half means normal and right half means lucky-draw, so the thumb moves by exactly
        // one thumb width.
        float target = isLuck ? thumbWidth : 0f;
        if (animated) {
            wkVBinding.typeThumb.animate().translationX(target).setDuration(200).start();
        } else {
            wkVBinding.typeThumb.setTranslationX(target);
        }
    }

    /** 切换红包类型（点击 / 系统恢复均走此入口） */
    private void setLuck(boolean luck, boolean animated) {
        // In a group the requested value is ignored, so restoring a saved false still yields
        // lucky-draw.
        if (isGroup) luck = true; // 群红包只可拼手气
        // The early return applies only to taps; the restore path passes animated = false so
        // colours and the thumb are always re-applied.
        if (isLuck == luck && animated) return;
        isLuck = luck;
        wkVBinding.typeNormalTv.setTextColor(ContextCompat.getColor(this,
                isLuck ? R.color.wallet_design_secondary : R.color.wallet_design_title));
        wkVBinding.typeLuckTv.setTextColor(ContextCompat.getColor(this,
                isLuck ? R.color.wallet_design_title : R.color.wallet_design_secondary));
        if (isGroup) {
            WalletAnim.expandCollapse(wkVBinding.countCard, luck);
        } else {
            wkVBinding.countCard.setVisibility(View.GONE);
        }
        positionThumb(animated);
        // The click sound plays only for user taps, not when state is restored.
        if (animated) WalletSound.playClick(this);
        refreshForm();
    }

    private long parsedTotal() {
        // The amount is in cents from here on; total > 0 is the only amount check in this class.
        return WalletMoney.parseYuanToCents(wkVBinding.totalEt.getText().toString());
    }

    private int parsedCount() {
        try {
            return Integer.parseInt(wkVBinding.countEt.getText().toString().trim());
        } catch (Exception e) {
            // Blank or non-numeric input gives -1, which fails every count >= 1 check.
            return -1;
        }
    }

    /** 联动刷新汇总条与提交按钮启用态 */
    private void refreshForm() {
        long total = parsedTotal();
        boolean amtOk = total > 0;
        wkVBinding.summaryAmountTv.setText("\u00a5" + (amtOk ? WalletMoney.formatCents(total) : "0.00"));
        boolean ok = amtOk;
        if (ok && isGroup && isLuck) {
            int count = parsedCount();
            // total >= count requires at least one cent per share; for example, 5 cents split 6
            // ways disables the button.
            ok = count >= 1 && count <= maxCount && total >= count;
        }
        // Only a real state change runs the fade, so typing does not restart the alpha animation
        // on every key.
        if (wkVBinding.submitBtn.isEnabled() != ok) {
            wkVBinding.submitBtn.setEnabled(ok);
            wkVBinding.submitBtn.animate().alpha(ok ? 1f : 0.45f).setDuration(150).start();
        }
    }

    private void loadBalance() {
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount result) {
                // The balance line stays hidden unless a non-null account arrives; a failure
                // leaves it hidden as well.
                if (result != null) {
                    wkVBinding.balanceTv.setVisibility(View.VISIBLE);
                    wkVBinding.balanceTv.setText(getString(R.string.wallet_balance_available,
                            WalletMoney.formatCents(result.balance_cents)));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // 查询失败时不展示余额
            }
        });
    }

    private void onSubmit() {
        if (submitting) return;
        // The real checks run in onSubmitChecked, which is passed as the callback of the real-name
        // gate.
        WalletGate.requireRealName(this, this::onSubmitChecked);
    }

    /** 实名门禁通过后的提交逻辑（校验→余额→确认→发送） */
    private void onSubmitChecked() {
        long total = parsedTotal();
        if (total <= 0) {
            WalletSound.playError(this);
            showToast(getString(R.string.wallet_amount_invalid));
            return;
        }
        // Private packets always have one share and type "normal"; only the group lucky-draw path
        // reads the count field.
        int count = 1;
        String packetType = "normal";
        if (isGroup && isLuck) {
            count = parsedCount();
            // Repeats refreshForm's rules because input can change between the last refresh and
            // the tap.
            if (count < 1 || count > maxCount) {
                WalletSound.playError(this);
                showToast(getString(R.string.wallet_packet_count_invalid_n, maxCount));
                return;
            }
            if (total < count) {
                WalletSound.playError(this);
                showToast(getString(R.string.wallet_packet_total_too_small));
                return;
            }
            packetType = "luck";
        }
        String note = wkVBinding.greetingEt.getText().toString().trim();
        // The 200-character limit is measured after trimming, and the trimmed text is what gets
        // sent.
        if (note.length() > 200) {
            WalletSound.playError(this);
            showToast(getString(R.string.wallet_note_too_long));
            return;
        }
        // Copies into finals because count and packetType are reassigned above and the callbacks
        // need effectively final values.
        final int finalCount = count;
        final String finalType = packetType;
        final String greeting = note;
        // 先查账户：未设支付密码则引导设置，余额不足则提示，否则输入支付密码后发送
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount result) {
                // A missing account is treated like an unset pay password and opens the password
                // screen in "set" mode.
                if (result == null || !result.has_tx_password) {
                    showToast(getString(R.string.wallet_txpwd_need_set));
                    Intent intent = new Intent(RedPacketSendActivity.this, TxPasswordActivity.class);
                    intent.putExtra("mode", "set");
                    startActivity(intent);
                    return;
                }
                // Compares cents with cents; for example, a 500-cent packet against a 300-cent
                // balance stops here before any password prompt.
                if (total > result.balance_cents) {
                    WalletSound.playError(RedPacketSendActivity.this);
                    showToast(getString(R.string.wallet_balance_not_enough));
                    return;
                }
                TxPwdDialog.show(RedPacketSendActivity.this, getString(R.string.wallet_txpwd_input),
                        pwd -> doSend(total, finalCount, finalType, greeting, pwd));
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void doSend(long total, int count, String packetType, String greeting, String pwd) {
        submitting = true;
        // The fade is set directly to 0.45 because refreshForm only animates when the enabled
        // state changes.
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.submitBtn.setAlpha(0.45f);
        wkVBinding.loadingBar.setVisibility(View.VISIBLE);

        // 指纹由目标与表单要素组成：同一待发表单的重复提交得到同一幂等键，
        // 改了任一要素则得到不同的键。
        String idemFp = "group".equals(scope)
                ? "groupPacket:" + groupNo + ":" + packetType + ":" + total + ":" + count + ":" + greeting
                : "privatePacket:" + toUid + ":" + total + ":" + greeting;
        IRequestResultListener<WalletRedPacket> listener = new IRequestResultListener<WalletRedPacket>() {
            @Override
            public void onSuccess(WalletRedPacket result) {
                // Only success clears the fingerprint's key; onFail does not call clearIdemKey.
                WalletModel.clearIdemKey(idemFp);
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.loadingBar.setVisibility(View.GONE);
                // 切成功态：红包封面 + 金色撒花 + 音效 + 查看详情入口
                wkVBinding.formLayout.setVisibility(View.GONE);
                wkVBinding.successLayout.setVisibility(View.VISIBLE);
                wkVBinding.successAmountTv.setText("\u00a5" + WalletMoney.formatCents(total));
                sentPacketId = result.packet_id;
                WalletAnim.fadeScaleIn(wkVBinding.successCover);
                WalletAnim.goldBurst(wkVBinding.successCover);
                // The open sound plays at once and the success sound follows 250 ms later, posted
                // on the cover view.
                WalletSound.playOpen(RedPacketSendActivity.this);
                wkVBinding.successCover.postDelayed(
                        () -> WalletSound.playSuccess(RedPacketSendActivity.this), 250);
            }

            @Override
            public void onFail(int code, String msg) {
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.submitBtn.setAlpha(1f);
                // Runs after re-enabling so the button ends in the state the current input allows,
                // not always enabled.
                refreshForm();
                wkVBinding.loadingBar.setVisibility(View.GONE);
                WalletSound.playError(RedPacketSendActivity.this);
                showToast(msg);
            }
        };
        if ("group".equals(scope)) {
            WalletModel.getInstance().sendGroupPacket(groupNo, packetType,
                    total, count, greeting, pwd,
                    WalletModel.idemKeyFor(idemFp), listener);
        } else {
            WalletModel.getInstance().sendPrivatePacket(toUid,
                    total, greeting, pwd,
                    WalletModel.idemKeyFor(idemFp), listener);
        }
    }

    /** 旋转/进出后恢复已填内容与类型 */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores raw field text, so partial or invalid input comes back exactly as typed.
        outState.putString("redpacket_total", wkVBinding.totalEt.getText().toString());
        outState.putString("redpacket_count", wkVBinding.countEt.getText().toString());
        outState.putString("redpacket_greeting", wkVBinding.greetingEt.getText().toString());
        outState.putBoolean("redpacket_luck", isLuck);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // setText fires the text watcher, so the summary and button refresh as each field is
        // restored.
        wkVBinding.totalEt.setText(savedInstanceState.getString("redpacket_total", ""));
        wkVBinding.countEt.setText(savedInstanceState.getString("redpacket_count", ""));
        wkVBinding.greetingEt.setText(savedInstanceState.getString("redpacket_greeting", ""));
        // Passes animated = false so restoring neither plays a sound nor hits the unchanged-state
        // early return.
        setLuck(savedInstanceState.getBoolean("redpacket_luck", false), false);
    }
}
