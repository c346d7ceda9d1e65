/*
 * Lists the user's recharge orders in two tabs, gateway and manual, that share one RecyclerView by
 * swapping adapters. More pages load through a button. Tapping a row opens RechargeDetailActivity
 * with that row's order number and the kind that matches its tab. onResume and each tab switch
 * reset to page 1 and raise loadGeneration. Every request captures the generation when it starts
 * and drops its reply if a reset happened meanwhile, so a slow reply from the old tab or an older
 * refresh never lands in the current list.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActWalletRechargeRecordLayoutBinding;
import com.chat.uikit.wallet.adapter.WalletManualRechargeAdapter;
import com.chat.uikit.wallet.adapter.WalletRechargeAdapter;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.service.WalletModel;

import java.util.List;

public class RechargeRecordActivity extends WKBaseActivity<ActWalletRechargeRecordLayoutBinding> {

    private WalletRechargeAdapter gatewayAdapter;
    private WalletManualRechargeAdapter manualAdapter;
    /**
     * One-based page number. It is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    private int loadGeneration = 0;
    /**
     * False means the gateway tab, which is also the adapter attached first.
     */
    private boolean manualTab;

    @Override
    protected ActWalletRechargeRecordLayoutBinding getViewBinding() {
        return ActWalletRechargeRecordLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wallet_recharge_records);
    }

    @Override
    protected void initView() {
        gatewayAdapter = new WalletRechargeAdapter();
        manualAdapter = new WalletManualRechargeAdapter();
        gatewayAdapter.setOnItemClickListener((adapter, view, position) -> {
            WalletRecharge item = gatewayAdapter.getItem(position);
            Intent intent = new Intent(this, RechargeDetailActivity.class);
            intent.putExtra("order_no", item.order_no);
            intent.putExtra("kind", "gateway");
            startActivity(intent);
        });
        manualAdapter.setOnItemClickListener((adapter, view, position) -> {
            WalletManualRecharge item = manualAdapter.getItem(position);
            Intent intent = new Intent(this, RechargeDetailActivity.class);
            intent.putExtra("order_no", item.order_no);
            intent.putExtra("kind", "manual");
            startActivity(intent);
        });
        // initView sends no request itself; the first page is loaded by onResume.
        initAdapter(wkVBinding.recyclerView, gatewayAdapter);
        wkVBinding.gatewayTabBtn.setOnClickListener(v -> switchTab(false));
        wkVBinding.manualTabBtn.setOnClickListener(v -> switchTab(true));
        wkVBinding.loadMoreBtn.setOnClickListener(v -> {
            pageIndex++;
            load(false);
        });
    }

    private void switchTab(boolean manual) {
        manualTab = manual;
        pageIndex = 1;
        loadGeneration++;
        wkVBinding.recyclerView.setAdapter(manual ? manualAdapter : gatewayAdapter);
        load(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every return to this screen, so status changes made in the detail
        // screen show up in the list.
        pageIndex = 1;
        loadGeneration++;
        load(true);
    }

    private void load(boolean refresh) {
        // Captured now and compared in each callback; a mismatch means a newer reset has started.
        final int gen = loadGeneration;
        if (manualTab) {
            WalletModel.getInstance().listManualRecharges(null, pageIndex, new IRequestResultListener<List<WalletManualRecharge>>() {
                @Override
                public void onSuccess(List<WalletManualRecharge> result) {
                    if (gen != loadGeneration) return;
                    if (refresh) {
                        manualAdapter.setList(result);
                    } else {
                        manualAdapter.addData(result);
                    }
                    // The empty label depends on everything the adapter holds, while the load-more
                    // button depends only on this page's size.
                    refreshEmpty(manualAdapter.getData().isEmpty(), result);
                }

                @Override
                public void onFail(int code, String msg) {
                    if (gen != loadGeneration) return;
                    // Undoes the increment from the load-more click. For example, if the request
                    // for page 3 fails, pageIndex returns to 2, and the next tap asks for page 3
                    // again.
                    if (!refresh && pageIndex > 1) pageIndex--;
                    showToast(msg);
                }
            });
        } else {
            WalletModel.getInstance().listRecharges(pageIndex, new IRequestResultListener<List<WalletRecharge>>() {
                @Override
                public void onSuccess(List<WalletRecharge> result) {
                    if (gen != loadGeneration) return;
                    if (refresh) {
                        gatewayAdapter.setList(result);
                    } else {
                        gatewayAdapter.addData(result);
                    }
                    refreshEmpty(gatewayAdapter.getData().isEmpty(), result);
                }

                @Override
                public void onFail(int code, String msg) {
                    if (gen != loadGeneration) return;
                    if (!refresh && pageIndex > 1) pageIndex--;
                    showToast(msg);
                }
            });
        }
    }

    /**
     * A page with fewer than 20 items, or a null page, is treated as the last one and hides the
     * load-more button. A page of 20 keeps the button visible, and a page of 7 hides it.
     */
    private void refreshEmpty(boolean isEmpty, java.util.List<?> page) {
        wkVBinding.emptyTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        wkVBinding.loadMoreBtn.setVisibility(page == null || page.size() < 20 ? View.GONE : View.VISIBLE);
    }
}
