/*
 * Lists the user's withdrawal orders page by page, and tapping a row opens its detail page. Each
 * onResume resets to page 1 and replaces the list, while the load-more button appends the next
 * page. loadGeneration makes callbacks drop replies from requests made before the latest refresh.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletWithdrawRecordLayoutBinding;
import com.chat.uikit.wallet.adapter.WalletWithdrawAdapter;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.service.WalletModel;

import java.util.List;

/**
 * 提现记录页。
 */
public class WithdrawRecordActivity extends WKBaseActivity<ActWalletWithdrawRecordLayoutBinding> {

    private WalletWithdrawAdapter adapter;
    /**
     * Page number starting at 1; it is raised before a load-more request and stepped back if that
     * request fails.
     */
    private int pageIndex = 1;
    /**
     * Raised on each resume. Each request captures the current value, and replies whose value no
     * longer matches are dropped, so an old page cannot be appended after a refresh.
     */
    private int loadGeneration = 0;

    @Override
    protected ActWalletWithdrawRecordLayoutBinding getViewBinding() { return ActWalletWithdrawRecordLayoutBinding.inflate(getLayoutInflater()); }

    @Override protected void setTitle(TextView titleTv) { titleTv.setText(R.string.wallet_withdraw_records); }

    @Override
    protected void initView() {
        adapter = new WalletWithdrawAdapter();
        adapter.setOnItemClickListener((a, view, position) -> {
            WalletWithdraw item = adapter.getItem(position);
            Intent it = new Intent(this, WithdrawDetailActivity.class);
            it.putExtra("order_no", item.order_no);
            startActivity(it);
        });
        initAdapter(wkVBinding.recyclerView, adapter);
        wkVBinding.loadMoreBtn.setOnClickListener(v -> { pageIndex++; load(false); });
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        loadGeneration++;
        load(true);
    }

    private void load(boolean refresh) {
        final int gen = loadGeneration;
        WalletModel.getInstance().listWithdraws(null, pageIndex, new IRequestResultListener<List<WalletWithdraw>>() {
            @Override public void onSuccess(List<WalletWithdraw> result) {
                if (gen != loadGeneration) return;
                if (refresh) adapter.setList(result); else adapter.addData(result);
                wkVBinding.emptyTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // Hidden when the page is null or has fewer than 20 items, which treats 20 as the
                // full page size.
                wkVBinding.loadMoreBtn.setVisibility(result == null || result.size() < 20 ? View.GONE : View.VISIBLE);
            }
            // A failed load-more steps pageIndex back, so the next tap asks for the same page
            // again.
            @Override public void onFail(int code, String msg) { if (gen != loadGeneration) return; if (!refresh && pageIndex > 1) pageIndex--; showToast(msg); }
        });
    }
}
