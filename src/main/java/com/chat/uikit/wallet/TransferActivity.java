/*
 * Sends money to the user given by the to_uid and to_name extras. Each amount edit runs
 * refreshForm, which enables submit and shows the shortfall hint against balanceCents once
 * loadBalance has filled it. A submit goes through onSubmit, the real-name gate, onSubmitChecked
 * (local checks, then a fresh account fetch for the password and balance checks), the password
 * dialog and finally doTransfer. On success the form is swapped for the success layout, whose
 * order number the detail button passes on; the typed amount and note survive recreation via the
 * saved instance state.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletTransferLayoutBinding;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletTransfer;
import com.chat.uikit.wallet.service.WalletModel;
import com.xinbida.wukongim.entity.WKChannelType;

/**
 * Transfer screen. Displays the recipient card, amount input, submit button, and a success
 * state with a check animation + order no + "view details" button.
 *
 * <p>Submitting goes through the real-name gate and the transaction password dialog, and uses
 * an idempotency key that is cleared on success.</p>
 */
public class TransferActivity extends WKBaseActivity<ActWalletTransferLayoutBinding> {

    /**
     * Cents; while null, refreshForm skips the balance check and judges the amount alone.
     */
    private Long balanceCents; // null until balance loads
    private boolean submitting = false;
    private String toUid;

    @Override
    protected ActWalletTransferLayoutBinding getViewBinding() {
        return ActWalletTransferLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_transfer);
    }

    @Override
    protected void initView() {
        toUid = getIntent().getStringExtra("to_uid");
        String toName = getIntent().getStringExtra("to_name");

        // Recipient card: avatar + name + uid
        wkVBinding.toAvatar.setSizeDimen(R.dimen.avatar_size_48);
        // With no uid, the avatar is not loaded and the ID line is hidden.
        if (toUid == null || toUid.isEmpty()) {
            wkVBinding.toIdTv.setVisibility(View.GONE);
        } else {
            wkVBinding.toAvatar.showAvatar(toUid, WKChannelType.PERSONAL);
            wkVBinding.toIdTv.setText("UID " + toUid);
        }
        wkVBinding.toTv.setText(
                toName != null && !toName.isEmpty() ? toName : getString(R.string.wallet_transfer_peer));

        wkVBinding.amountEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { refreshForm(); }
        });
        wkVBinding.amountEt.requestFocus();

        // Press-scale interactions
        WalletAnim.pressScale(wkVBinding.submitBtn);
        WalletAnim.pressScale(wkVBinding.detailBtn);
        WalletAnim.pressScale(wkVBinding.doneBtn);

        wkVBinding.submitBtn.setOnClickListener(v -> onSubmit());
        wkVBinding.detailBtn.setOnClickListener(v -> {
            // Reads the order number from the success view, so it only holds a real value after a
            // successful transfer.
            String orderNo = wkVBinding.successOrderTv.getText().toString();
            Intent intent = new Intent(
                    TransferActivity.this, TransferDetailActivity.class);
            intent.putExtra("order_no", orderNo);
            startActivity(intent);
        });
        wkVBinding.doneBtn.setOnClickListener(v -> finish());
        refreshForm();
        loadBalance();

        // Staggered entrance: recipient card, amount card, submit slide-fade-in
        animateEntrance();
    }

    /** Apply staggered slide-fade-in entrance animations to key form sections. */
    private void animateEntrance() {
        View[] views = {
                wkVBinding.recipientCard,
                wkVBinding.amountCard,
                wkVBinding.submitBtn
        };
        for (int i = 0; i < views.length; i++) {
            final View v = views[i];
            // Sections start 0, 80 and 160 ms apart.
            v.postDelayed(() -> WalletAnim.slideFadeIn(v), i * 80);
        }
    }

    private long parsedAmount() {
        return WalletMoney.parseYuanToCents(wkVBinding.amountEt.getText().toString());
    }

    private void refreshForm() {
        long amount = parsedAmount();
        boolean amountValid = amount > 0;
        // Example: balance 1000 cents and input 1500 cents sets insufficient, which disables
        // submit and shows the hint.
        boolean insufficient = balanceCents != null && amountValid && amount > balanceCents;
        // Animate short_hint visibility
        if (insufficient) {
            // The fade-in runs only when the hint goes from hidden to shown, not on every
            // keystroke while it stays visible.
            if (wkVBinding.shortHintTv.getVisibility() != View.VISIBLE) {
                wkVBinding.shortHintTv.setVisibility(View.VISIBLE);
                wkVBinding.shortHintTv.setAlpha(0f);
                wkVBinding.shortHintTv.animate().alpha(1f).setDuration(200).start();
            }
        } else {
            wkVBinding.shortHintTv.setVisibility(View.GONE);
        }
        boolean enabled = amountValid && !insufficient;
        // Enabled state and alpha are animated only on a change, so repeated edits do not restart
        // the fade.
        if (wkVBinding.submitBtn.isEnabled() != enabled) {
            wkVBinding.submitBtn.setEnabled(enabled);
            wkVBinding.submitBtn.animate().alpha(enabled ? 1f : 0.45f).setDuration(150).start();
        }
    }

    private void loadBalance() {
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount a) {
                if (a != null) {
                    balanceCents = a.balance_cents;
                    wkVBinding.balanceTv.setVisibility(View.VISIBLE);
                    wkVBinding.balanceTv.setText(getString(R.string.wallet_balance_available,
                            WalletMoney.formatCents(a.balance_cents)));
                    // Re-evaluates the form now that the shortfall check can apply to what is
                    // already typed.
                    refreshForm();
                }
            }
            // On failure balanceCents stays null, so submit depends on the amount alone and the
            // server-side pre-flight check still guards the balance.
            @Override public void onFail(int code, String msg) {}
        });
    }

    private void onSubmit() {
        // Blocks a second submit while a transfer request is still in flight.
        if (submitting) return;
        WalletGate.requireRealName(this, this::onSubmitChecked);
    }

    private void onSubmitChecked() {
        long cents = parsedAmount();
        if (cents <= 0) {
            WalletSound.playError(this);
            showToast(getString(R.string.wallet_amount_invalid));
            return;
        }
        String note = wkVBinding.noteEt.getText().toString().trim();
        // The limit applies to the trimmed note, so surrounding whitespace does not count toward
        // 200 characters.
        if (note.length() > 200) {
            WalletSound.playError(this);
            showToast(getString(R.string.wallet_note_too_long));
            return;
        }

        // Pre-flight: refresh account to validate tx password + balance
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount a) {
                if (a == null || !a.has_tx_password) {
                    showToast(getString(R.string.wallet_txpwd_need_set));
                    Intent intent = new Intent(TransferActivity.this,
                            com.chat.uikit.wallet.TxPasswordActivity.class);
                    intent.putExtra("mode", "set");
                    startActivity(intent);
                    return;
                }
                // Compared with the freshly fetched balance, not the cached balanceCents, which
                // may be stale.
                if (cents > a.balance_cents) {
                    WalletSound.playError(TransferActivity.this);
                    showToast(getString(R.string.wallet_balance_not_enough));
                    return;
                }
                com.chat.uikit.wallet.TxPwdDialog.show(TransferActivity.this,
                        getString(R.string.wallet_txpwd_input), pwd -> doTransfer(cents, note, pwd));
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void doTransfer(long cents, String note, String pwd) {
        submitting = true;
        wkVBinding.submitBtn.setEnabled(false);
        wkVBinding.submitBtn.setAlpha(0.45f);
        wkVBinding.loadingBar.setVisibility(View.VISIBLE);
        // Built from recipient, amount and note, e.g. "transfer:u1:1050:rent"; the key is cleared
        // only on success, so a retry with identical values after a failure hands the same
        // fingerprint to idemKeyFor.
        String idemFp = "transfer:" + toUid + ":" + cents + ":" + note;
        String idem = WalletModel.idemKeyFor(idemFp);
        WalletModel.getInstance().transfer(toUid, cents, note, pwd, idem, new IRequestResultListener<WalletTransfer>() {
            @Override
            public void onSuccess(WalletTransfer r) {
                WalletModel.clearIdemKey(idemFp);
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.loadingBar.setVisibility(View.GONE);
                wkVBinding.formLayout.setVisibility(View.GONE);
                wkVBinding.successLayout.setVisibility(View.VISIBLE);
                // Animate the success amount
                String amountText = r.amount_yuan != null ? r.amount_yuan
                        : com.chat.uikit.wallet.WalletMoney.formatCents(r.amount_cents);
                WalletAnim.animateAmount(wkVBinding.successAmountTv, amountText);
                // The note text depends on whether the transfer card was delivered to the chat.
                wkVBinding.successNoteTv.setText(r.card_pushed
                        ? getString(R.string.wallet_transfer_card_sent)
                        : getString(R.string.wallet_transfer_card_failed_pending));
                wkVBinding.successOrderTv.setText(r.order_no);
                // Check mark animation
                wkVBinding.successCheck.start();
                WalletSound.playSuccess(TransferActivity.this);
            }

            @Override
            public void onFail(int code, String msg) {
                submitting = false;
                wkVBinding.submitBtn.setEnabled(true);
                wkVBinding.submitBtn.setAlpha(1f);
                // Submit was just forced on; refreshForm disables it again if the current amount
                // is invalid or over the balance.
                refreshForm();
                wkVBinding.loadingBar.setVisibility(View.GONE);
                WalletSound.playError(TransferActivity.this);
                showToast(msg);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("transfer_amount", wkVBinding.amountEt.getText().toString());
        outState.putString("transfer_note", wkVBinding.noteEt.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Setting the text fires the TextWatcher, so refreshForm re-evaluates the restored amount.
        wkVBinding.amountEt.setText(savedInstanceState.getString("transfer_amount", ""));
        wkVBinding.noteEt.setText(savedInstanceState.getString("transfer_note", ""));
    }
}
