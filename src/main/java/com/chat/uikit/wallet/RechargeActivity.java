/*
 * Recharge screen: the user enters an amount, picks a payment channel and submits an order through
 * WalletModel. Amount chips write their value into the custom amount field, and hand edits to that
 * field clear the chip highlight. Channel rows are tagged with a channel name or manual:<id>;
 * selectedChannel and selectedManualChannelId hold the choice, and syncChannelChecks redraws every
 * row's check from them. Manual channels are appended after the three fixed rows once
 * listManualChannels returns. onSubmit validates the input, blocks double submission with the
 * submitting flag, places a manual or sandbox order with an idempotency key and opens the detail
 * screen on success.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletRechargeLayoutBinding;
import com.chat.uikit.databinding.ItemWalletChannelPayLayoutBinding;
import com.chat.uikit.wallet.entity.WalletManualChannel;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.service.WalletModel;

import java.util.ArrayList;
import java.util.List;

/** 钱包充值：五档 chip + 自定义输入 + 渠道行单选；提交调 WalletModel 下单。 */
public class RechargeActivity extends WKBaseActivity<ActWalletRechargeLayoutBinding> {

    /**
     * Sandbox is preselected, so its row is checked from the start and a submit without any
     * channel tap takes the sandbox order path.
     */
    private String selectedChannel = "sandbox";
    /**
     * Only meaningful when selectedChannel is manual; set to null when a fixed row is chosen.
     */
    private String selectedManualChannelId;
    /**
     * Holds the latest server list of manual channels, replaced on each successful load.
     */
    private final List<WalletManualChannel> manualChannels = new ArrayList<>();
    /**
     * Every row added to channelGroup, in order, so syncChannelChecks can redraw all check marks.
     */
    private final List<View> channelRows = new ArrayList<>();
    /**
     * True from the moment an order request is sent until its callback runs; repeat taps on submit
     * return early while it is set.
     */
    private boolean submitting;
    /**
     * True only while onChip writes into the amount field, so the text watcher can tell a chip
     * write from typing.
     */
    private boolean chipSetting;

    @Override
    protected ActWalletRechargeLayoutBinding getViewBinding() {
        return ActWalletRechargeLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_recharge);
    }

    @Override
    protected void initView() {
        WalletImeLift.attach(this, wkVBinding.bottomBar);
        // Each chip passes its amount in yuan as text; onChip puts it in the input field, which is
        // the only value onSubmit reads.
        wkVBinding.chip10.setOnClickListener(v -> onChip(v, "10"));
        wkVBinding.chip50.setOnClickListener(v -> onChip(v, "50"));
        wkVBinding.chip100.setOnClickListener(v -> onChip(v, "100"));
        wkVBinding.chip200.setOnClickListener(v -> onChip(v, "200"));
        wkVBinding.chip500.setOnClickListener(v -> onChip(v, "500"));
        wkVBinding.customAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing by hand removes any chip highlight, since the amount no longer comes from
                // a chip.
                if (!chipSetting) clearChips();
            }
        });
        // 渠道行：微信/支付宝暂未开通，展示"未开通"占位
        addChannelRow(R.drawable.wallet_ic_wechat,
                getString(R.string.wallet_channel_wechat),
                getString(R.string.wallet_pay_not_open), "wechat", false);
        // Only the sandbox row is enabled; the wechat and alipay rows are drawn faded and only
        // show a toast when tapped.
        addChannelRow(R.drawable.wallet_ic_alipay,
                getString(R.string.wallet_channel_alipay),
                getString(R.string.wallet_pay_not_open), "alipay", false);
        addChannelRow(R.drawable.wallet_ic_card,
                getString(R.string.wallet_channel_sandbox),
                getString(R.string.wallet_channel_test), "sandbox", true);
        loadManualChannels();

        wkVBinding.submitBtn.setOnClickListener(v -> {
            v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            onSubmit();
        });
        wkVBinding.recordsTv.setOnClickListener(v ->
                startActivity(new Intent(this, RechargeRecordActivity.class)));
    }

    private void onChip(View v, String amount) {
        // The flag marks this setText as a chip write for the watcher, then the highlight is reset
        // and set on this chip alone.
        chipSetting = true;
        wkVBinding.customAmountEt.setText(amount);
        // Puts the cursor after the inserted amount, e.g. at index 3 after 200.
        wkVBinding.customAmountEt.setSelection(amount.length());
        chipSetting = false;
        clearChips();
        v.setSelected(true);
        v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void clearChips() {
        wkVBinding.chip10.setSelected(false);
        wkVBinding.chip50.setSelected(false);
        wkVBinding.chip100.setSelected(false);
        wkVBinding.chip200.setSelected(false);
        wkVBinding.chip500.setSelected(false);
    }

    /**
     * Fixed-channel rows carry no manual id, so their tag is just the channel name.
     */
    private void addChannelRow(int iconRes, String name, String sub, String channel, boolean enabled) {
        addChannelRow(iconRes, name, sub, channel, null, enabled);
    }

    private void addChannelRow(int iconRes, String name, String sub, String channel, String manualId, boolean enabled) {
        ItemWalletChannelPayLayoutBinding row =
                ItemWalletChannelPayLayoutBinding.inflate(LayoutInflater.from(this));
        row.channelIconIv.setImageResource(iconRes);
        row.channelNameTv.setText(name);
        row.channelSubTv.setText(sub);
        View root = row.getRoot();
        // The tag is the channel name for fixed rows and channel:id for manual ones, e.g. manual:7
        // for a manual channel with id 7; syncChannelChecks matches rows by it.
        root.setTag(channel + (manualId != null ? ":" + manualId : ""));
        if (!enabled) root.setAlpha(0.5f);
        // Disabled rows still take taps but only show a toast and leave the selection unchanged.
        root.setOnClickListener(v -> {
            if (!enabled) {
                showToast(getString(R.string.wallet_channel_not_configured));
                return;
            }
            // Both fields are written together so choosing a fixed row replaces any earlier manual
            // id with null.
            selectedChannel = channel;
            selectedManualChannelId = manualId;
            syncChannelChecks();
            v.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            WalletSound.playClick(this);
        });
        wkVBinding.channelGroup.addView(root);
        channelRows.add(root);
        // Each new row gets its check drawn at once, so manual rows added after the load appear in
        // the right state.
        syncChannelChecks();
    }

    private void syncChannelChecks() {
        for (View root : channelRows) {
            String tag = (String) root.getTag();
            ImageView check = root.findViewById(R.id.channel_check_iv);
            // A row is checked when its tag equals the selected channel, which covers the fixed
            // rows, or when manual is selected and the tag equals manual:<selected id>. Manual row
            // tags always contain a colon and never equal plain manual, so only the chosen manual
            // row gets the check.
            boolean checked = tag != null && (tag.equals(selectedChannel)
                    || ("manual".equals(selectedChannel) && tag.equals("manual:" + selectedManualChannelId)));
            check.setImageResource(checked ? R.drawable.wallet_ic_check : R.drawable.ic_pay_ring);
        }
    }

    private void loadManualChannels() {
        WalletModel.getInstance().listManualChannels(new IRequestResultListener<List<WalletManualChannel>>() {
            @Override
            public void onSuccess(List<WalletManualChannel> result) {
                // Clearing keeps the list to the latest response; rows already added to the layout
                // are not removed.
                manualChannels.clear();
                if (result != null) manualChannels.addAll(result);
                for (WalletManualChannel ch : manualChannels) {
                    // Manual rows show the manual label plus the channel's display name, with the
                    // masked account as subtitle or empty text when there is none.
                    addChannelRow(R.drawable.wallet_ic_headset,
                            getString(R.string.wallet_channel_manual) + " · " + ch.display_name,
                            ch.account_mask != null ? ch.account_mask : "", "manual", ch.channel_id, true);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load only shows the server message; the fixed rows stay usable.
                showToast(msg);
            }
        });
    }

    private void onSubmit() {
        if (submitting) return;
        String yuan = wkVBinding.customAmountEt.getText().toString();
        // Any amount that converts to zero or fewer cents is rejected before a request is sent.
        long cents = WalletMoney.parseYuanToCents(yuan);
        if (cents <= 0) {
            showToast(getString(R.string.wallet_amount_invalid));
            return;
        }
        // Checked again here even though taps on these rows never select them.
        if ("wechat".equals(selectedChannel) || "alipay".equals(selectedChannel)) {
            // 未开通渠道不下单
            showToast(getString(R.string.wallet_channel_not_configured));
            return;
        }
        // The button stays disabled and the flag set until one of the callbacks below restores
        // them.
        submitting = true;
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.loadingBar.setVisibility(View.VISIBLE);
        if ("manual".equals(selectedChannel)) {
            // The fingerprint ties the idempotency key to the manual channel and amount, e.g.
            // channel 7 and 10 yuan give manualRecharge:7:1000, so a retry with the same channel
            // and amount uses the same fingerprint.
            String manualIdemFp = "manualRecharge:" + selectedManualChannelId + ":" + cents;
            WalletModel.getInstance().createManualRecharge(selectedManualChannelId, cents,
                    WalletModel.idemKeyFor(manualIdemFp),
                    new IRequestResultListener<WalletManualRecharge>() {
                        @Override
                        public void onSuccess(WalletManualRecharge result) {
                            // Clearing the key after success means a later order of the same
                            // amount on the same channel gets a new key and becomes a separate
                            // recharge.
                            WalletModel.clearIdemKey(manualIdemFp);
                            submitting = false;
                            wkVBinding.submitBtn.setEnabled(true);
                            wkVBinding.loadingBar.setVisibility(View.GONE);
                            // 人工充值：跳充值详情页
                            Intent intent = new Intent(RechargeActivity.this, RechargeDetailActivity.class);
                            intent.putExtra("order_no", result.order_no);
                            // kind tells the detail screen which order type order_no belongs to;
                            // the sandbox path sends gateway instead.
                            intent.putExtra("kind", "manual");
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // The key is not cleared on failure, as in the sandbox path, so a
                            // retry reuses it.
                            submitting = false;
                            wkVBinding.submitBtn.setEnabled(true);
                            wkVBinding.loadingBar.setVisibility(View.GONE);
                            showToast(msg);
                        }
                    });
        } else {
            // 沙箱充值：带幂等键下单，拿到 order_no 后跳详情页
            String rechargeIdemFp = "recharge:sandbox:" + cents;
            // The sandbox fingerprint depends only on the amount, e.g. 50 yuan gives
            // recharge:sandbox:5000.
            WalletModel.getInstance().createRecharge(cents, "sandbox",
                    WalletModel.idemKeyFor(rechargeIdemFp),
                    new IRequestResultListener<WalletRecharge>() {
                        @Override
                        public void onSuccess(WalletRecharge result) {
                            // 下单成功 → 清幂等键；成功后再点同额应是新一笔充值
                            WalletModel.clearIdemKey(rechargeIdemFp);
                            submitting = false;
                            wkVBinding.submitBtn.setEnabled(true);
                            wkVBinding.loadingBar.setVisibility(View.GONE);
                            // 下单成功 → 跳充值详情页
                            Intent intent = new Intent(RechargeActivity.this, RechargeDetailActivity.class);
                            intent.putExtra("order_no", result.order_no);
                            // Marks the order for the detail screen as a gateway order, unlike the
                            // manual branch.
                            intent.putExtra("kind", "gateway");
                            startActivity(intent);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // 失败保留幂等键：重试时仍复用，避免重复建单
                            submitting = false;
                            wkVBinding.submitBtn.setEnabled(true);
                            wkVBinding.loadingBar.setVisibility(View.GONE);
                            showToast(msg);
                        }
                    });
        }
    }
}
