/*
 * Shows the wallet ledger as a paged list that can be filtered locally. Each page fetched from
 * WalletModel is appended to fullList, and applyFilter rebuilds the adapter's list from that cache
 * using the selected Filter, so switching chips never touches the network. Paging starts from the
 * scroll listener or from maybeAutoLoadMore and runs through loadLedger, which isLoading keeps to
 * one request at a time. onResume restarts at page 1 and bumps loadGeneration, so callbacks from
 * requests started before then are dropped.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletRecordsLayoutBinding;
import com.chat.uikit.wallet.adapter.WalletLedgerAdapter;
import com.chat.uikit.wallet.entity.WalletLedgerItem;
import com.chat.uikit.wallet.service.WalletModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet bills screen.
 *
 * <p>Shows the ledger through {@link WalletLedgerAdapter}, with a row of filter chips above it.
 * Pages of 20 rows are loaded as the list is scrolled to the end; the LoadMore button stays
 * hidden. An empty-state text is shown when there are no rows or none match the filter.</p>
 */
public class TransactionRecordActivity extends WKBaseActivity<ActWalletRecordsLayoutBinding> {

    private WalletLedgerAdapter adapter;
    /**
     * 1-based page number; it is bumped before a load-more request and stepped back if that
     * request fails, so the same page is retried.
     */
    private int pageIndex = 1;
    /**
     * Every row fetched since the last refresh, unfiltered; the adapter only ever gets a filtered
     * copy.
     */
    private final List<WalletLedgerItem> fullList = new ArrayList<>();
    private Filter currentFilter = Filter.ALL;
    private final List<TextView> chipViews = new ArrayList<>();
    private boolean isLoading = false;
    private boolean hasMore = true;
    /**
     * Stamp taken by each request; a callback whose stamp no longer matches is ignored.
     */
    private int loadGeneration = 0;

    @Override
    protected ActWalletRecordsLayoutBinding getViewBinding() {
        return ActWalletRecordsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_bills);
    }

    @Override
    protected void initView() {
        adapter = new WalletLedgerAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        buildFilterChips();
        wkVBinding.loadMoreBtn.setVisibility(View.GONE);
        wkVBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls count, and nothing happens while a page is in flight or
                // after a short page.
                if (dy <= 0 || isLoading || !hasMore) return;
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (!(lm instanceof LinearLayoutManager)) return;
                LinearLayoutManager llm = (LinearLayoutManager) lm;
                int total = llm.getItemCount();
                // With 20 rows loaded, the trigger fires once position 19 is visible, requesting
                // page 2.
                if (total > 0 && llm.findLastVisibleItemPosition() >= total - 1) {
                    pageIndex++;
                    loadLedger(false);
                }
            }
        });
    }

    private void buildFilterChips() {
        LinearLayout row = wkVBinding.filterRow;
        for (Filter f : Filter.values()) {
            TextView chip = new TextView(this);
            chip.setText(f.label);
            chip.setTextSize(13f);
            chip.setBackgroundResource(R.drawable.wallet_design_chip);
            chip.setTextColor(getResources().getColorStateList(R.color.wallet_design_chip_text));
            // Dp values are scaled to pixels, e.g. at density 2.0 this gives 28px sideways and
            // 14px vertical padding.
            int padH = (int) (14 * getResources().getDisplayMetrics().density);
            int padV = (int) (7 * getResources().getDisplayMetrics().density);
            chip.setPadding(padH, padV, padH, padV);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd((int) (8 * getResources().getDisplayMetrics().density));
            chip.setLayoutParams(lp);
            chip.setSelected(f == currentFilter);
            chip.setOnClickListener(v -> {
                currentFilter = f;
                // Only the tapped chip ends up selected, so exactly one chip shows as active.
                for (TextView c : chipViews) c.setSelected(c == chip);
                applyFilter();
            });
            chipViews.add(chip);
            row.addView(chip);
        }
    }

    /** Filters the cached {@link #fullList} by the current chip selection and pushes to adapter. */
    private void applyFilter() {
        List<WalletLedgerItem> filtered = new ArrayList<>();
        for (WalletLedgerItem it : fullList) {
            if (currentFilter.matches(it)) filtered.add(it);
        }
        adapter.setList(filtered);
        // An empty cache and a filter that hides every row get different empty-state messages.
        if (fullList.isEmpty()) {
            wkVBinding.emptyTv.setText(R.string.wallet_empty);
            wkVBinding.emptyTv.setVisibility(View.VISIBLE);
        } else if (filtered.isEmpty()) {
            wkVBinding.emptyTv.setText(R.string.wallet_filter_empty);
            wkVBinding.emptyTv.setVisibility(View.VISIBLE);
        } else {
            wkVBinding.emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isLoading is cleared here so the refresh can start even if an older request is still
        // outstanding; its late callback is discarded by the generation check.
        pageIndex = 1;
        loadGeneration++;
        isLoading = false;
        hasMore = true;
        loadLedger(true);
    }

    private void loadLedger(boolean refresh) {
        if (isLoading) return;
        isLoading = true;
        final int gen = loadGeneration;
        WalletModel.getInstance().listLedger(pageIndex, new IRequestResultListener<List<WalletLedgerItem>>() {
            @Override
            public void onSuccess(List<WalletLedgerItem> result) {
                // A stale callback must not touch isLoading or the list, since a newer load owns
                // them now.
                if (gen != loadGeneration) return;
                isLoading = false;
                // The old rows are cleared only when the refreshed page arrives, so they stay
                // visible while it loads.
                if (refresh) fullList.clear();
                if (result != null) fullList.addAll(result);
                applyFilter();
                // A full page of 20 means more may follow; 7 rows, or a null result, ends paging.
                hasMore = result != null && result.size() >= 20;
                maybeAutoLoadMore();
            }

            @Override
            public void onFail(int code, String msg) {
                if (gen != loadGeneration) return;
                isLoading = false;
                // A failed refresh keeps page 1; a failed load-more undoes its increment.
                if (!refresh && pageIndex > 1) pageIndex--;
                showToast(msg);
            }
        });
    }

    /**
     * After loading a page, if the RecyclerView cannot scroll down any further,
     * auto-load the next page. Handles the "filter hides items" case where the filtered list
     * is too short to trigger the scroll-end listener.
     */
    private void maybeAutoLoadMore() {
        if (!hasMore || isLoading) return;
        // Post to let RecyclerView re-layout after setList.
        wkVBinding.recyclerView.post(() -> {
            if (isLoading || !hasMore) return;
            // If the filtered list cannot scroll down, the scroll listener can never fire, so the
            // next page is fetched here until rows fill the screen or paging ends.
            if (!wkVBinding.recyclerView.canScrollVertically(1)) {
                pageIndex++;
                loadLedger(false);
            }
        });
    }

    /** Filter chip definitions; semantic mapping from biz_type / direction. */
    private enum Filter {
        ALL("全部"),
        INCOME("收入"),
        EXPENSE("支出"),
        RECHARGE("充值"),
        WITHDRAW("提现"),
        TRANSFER("转账"),
        REDPACKET("红包"),
        ADJUST("余额调整"),
        FREEZE("冻结");

        final String label;
        Filter(String label) { this.label = label; }

        /** Whether the given ledger item belongs to this filter category. */
        boolean matches(WalletLedgerItem it) {
            // For every other filter, a null biz_type or direction fails the string comparisons
            // below.
            if (this == ALL) return true;
            String bt = it.biz_type;
            String dir = it.direction;
            switch (this) {
                case INCOME:
                    return "credit".equals(dir);
                case EXPENSE:
                    // frozen_debit rows match both EXPENSE and FREEZE, so one row can appear under
                    // two chips.
                    return "debit".equals(dir) || "frozen_debit".equals(dir);
                case RECHARGE:
                    return "recharge".equals(bt) || "manual_recharge".equals(bt);
                case WITHDRAW:
                    return "withdraw".equals(bt);
                case TRANSFER:
                    return "transfer".equals(bt) || "transfer_in".equals(bt)
                            || "transfer_refund".equals(bt);
                case REDPACKET:
                    // Prefix match, so any biz_type starting with "redpacket" is included.
                    return bt != null && bt.startsWith("redpacket");
                case ADJUST:
                    return "balance_adjust".equals(bt);
                case FREEZE:
                    return "freeze".equals(dir) || "unfreeze".equals(dir)
                            || "frozen_debit".equals(dir);
                default:
                    return true;
            }
        }
    }
}
