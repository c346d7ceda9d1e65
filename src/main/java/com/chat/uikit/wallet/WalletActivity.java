/*
 * Runs the wallet home screen: it shows balance, frozen and income totals, transaction-password
 * state and real-name state, and opens the wallet sub-screens. Every onResume reloads the account
 * through WalletModel and caches it in account, which the transaction-password row reads later.
 * Transfer and red-packet buttons first open a single-choice contact picker under distinct request
 * codes. onActivityResult then uses the code to decide which send screen receives the picked uid.
 * Withdraw goes through WalletGate, so it opens only after a fresh account fetch reports an
 * approved real-name status.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.contacts.ChooseContactsActivity;
import com.chat.uikit.databinding.ActWalletLayoutBinding;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.service.WalletModel;

public class WalletActivity extends WKBaseActivity<ActWalletLayoutBinding> {

    /**
     * Null until the first successful load, then replaced on every resume; only the
     * transaction-password row reads it.
     */
    private WalletAccount account;

    @Override
    protected ActWalletLayoutBinding getViewBinding() {
        return ActWalletLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.mine_wallet_title);
    }

    @Override
    protected void initView() {
        wkVBinding.rechargeBtn.setOnClickListener(v -> startActivity(new Intent(this, RechargeActivity.class)));
        // The account is fetched again inside the gate rather than read from the cached field, so
        // withdraw opens only when the server currently reports "approved".
        wkVBinding.withdrawBtn.setOnClickListener(v -> WalletGate.requireRealName(this, () ->
                startActivity(new Intent(this, WithdrawActivity.class))));
        wkVBinding.transferBtn.setOnClickListener(v -> pickFriend(REQ_PICK_FRIEND_TRANSFER));
        wkVBinding.redpacketBtn.setOnClickListener(v -> pickFriend(REQ_PICK_FRIEND_REDPACKET));
        wkVBinding.billsBtn.setOnClickListener(v -> startActivity(new Intent(this, TransactionRecordActivity.class)));
        wkVBinding.accountsBtn.setOnClickListener(v -> startActivity(new Intent(this, WithdrawAccountActivity.class)));
        wkVBinding.txpwdRow.setOnClickListener(v -> {
            Intent i = new Intent(this, TxPasswordActivity.class);
            // If the first load has not finished or failed, account is null and the screen opens
            // in "set" mode.
            i.putExtra("mode", (account != null && account.has_tx_password) ? "change" : "set");
            startActivity(i);
        });
        wkVBinding.realnameRow.setOnClickListener(v ->
                startActivity(new Intent(this, RealNameActivity.class)));
    }

    /**
     * The two request codes let onActivityResult tell which flow a picked contact belongs to.
     */
    private static final int REQ_PICK_FRIEND_TRANSFER = 1001;
    private static final int REQ_PICK_FRIEND_REDPACKET = 1002;

    private void pickFriend(int requestCode) {
        Intent i = new Intent(this, ChooseContactsActivity.class);
        i.putExtra("singleChoose", true);
        i.putExtra("chooseBack", true);
        // The picked contact comes back in onActivityResult as the "uid" extra of the result
        // intent.
        startActivityForResult(i, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a missing intent or an empty uid ends here and nothing opens.
        if (resultCode != RESULT_OK || data == null) return;
        String toUid = data.getStringExtra("uid");
        if (toUid == null || toUid.isEmpty()) return;
        if (requestCode == REQ_PICK_FRIEND_TRANSFER) {
            Intent i = new Intent(this, TransferActivity.class);
            i.putExtra("to_uid", toUid);
            startActivity(i);
        } else if (requestCode == REQ_PICK_FRIEND_REDPACKET) {
            Intent i = new Intent(this, RedPacketSendActivity.class);
            // A red packet sent from here is always private scope, aimed at the single picked uid.
            i.putExtra("scope", "private");
            i.putExtra("to_uid", toUid);
            startActivity(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the values after the user returns from recharge,
        // withdraw, password or real-name screens.
        loadAccount();
    }

    private void loadAccount() {
        WalletModel.getInstance().getAccount(new IRequestResultListener<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount result) {
                account = result;
                // The server's yuan string wins; when it is null the cents are formatted locally,
                // e.g. 123456 becomes "1234.56".
                wkVBinding.balanceTv.setText(result.balance_yuan != null ? result.balance_yuan : WalletMoney.formatCents(result.balance_cents));
                wkVBinding.frozenTv.setText(getString(R.string.wallet_frozen) + " ¥" + (result.frozen_yuan != null ? result.frozen_yuan : WalletMoney.formatCents(result.frozen_cents))
                        + " · " + getString(R.string.wallet_total_income) + " ¥" + WalletMoney.formatCents(result.total_income_cents));

                wkVBinding.txpwdBtn.setText(R.string.wallet_txpwd_title);
                wkVBinding.txpwdSubTv.setText(result.has_tx_password ? R.string.wallet_txpwd_set_done : R.string.wallet_txpwd_not_set);

                // A null status and any unrecognised string both end in the unverified label
                // through the default branch.
                String rs = result.realname_status != null ? result.realname_status : "unverified";
                switch (rs) {
                    case "approved":   wkVBinding.realnameSubTv.setText(R.string.realname_status_approved); break;
                    case "pending":    wkVBinding.realnameSubTv.setText(R.string.realname_status_pending); break;
                    case "rejected":   wkVBinding.realnameSubTv.setText(R.string.realname_status_rejected); break;
                    default:           wkVBinding.realnameSubTv.setText(R.string.realname_status_unverified); break;
                }
                // The balance card is made visible only on this success path.
                wkVBinding.balanceCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure only a toast appears; the cached account and the texts already shown
                // stay as they were.
                showToast(msg);
            }
        });
    }
}
