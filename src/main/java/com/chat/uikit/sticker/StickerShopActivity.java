/*
 * Lists every package offered by the server, reloaded on each resume, with an add or remove toggle
 * per row driven by the package's added flag. Tapping a system package only shows a toast. Add and
 * remove set the flag on the local object and redraw that single row instead of reloading, so
 * actionText is read again for the new state. Rows open the detail screen, and the title-bar
 * button opens the user's own list.
 */
package com.chat.uikit.sticker;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.sticker.adapter.StickerPackageAdapter;
import com.chat.uikit.sticker.entity.StickerPackage;
import com.chat.uikit.sticker.service.StickerModel;

import java.util.List;

/**
 * 表情商店
 */
public class StickerShopActivity extends WKBaseActivity<ActCommonListLayoutBinding> {

    private StickerPackageAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Sets the title to 17sp at normal weight, overriding whatever the base layout uses.
        titleTv.setTextSize(17f);
        titleTv.setTypeface(null, android.graphics.Typeface.NORMAL);
        titleTv.setText(R.string.sticker_shop);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.sticker_my);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        startActivity(new Intent(this, StickerMyActivity.class));
    }

    @Override
    protected void initView() {
        adapter = new StickerPackageAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnActionListener(new StickerPackageAdapter.OnActionListener() {
            @Override
            public void onAction(StickerPackage pkg, int position) {
                // Checked before added, so a system package is never sent to add or remove.
                if (pkg.is_system == 1) {
                    // 系统表情：不可操作
                    WKToastUtils.getInstance().showToastNormal(getString(R.string.sticker_system_added));
                    return;
                }
                if (pkg.added) {
                    removePackage(pkg, position);
                } else {
                    addPackage(pkg, position);
                }
            }

            @Override
            public String actionText(StickerPackage pkg) {
                // System packages count as added, so their label matches the toast shown when they
                // are tapped.
                if (pkg.is_system == 1 || pkg.added) return getString(R.string.sticker_added);
                return getString(R.string.sticker_add);
            }
        });
        // Opens the same detail screen as the user's list screen does, using the same extra keys.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            StickerPackage pkg = (StickerPackage) adapter1.getItem(position);
            if (pkg == null) return;
            Intent intent = new Intent(this, StickerPackageDetailActivity.class);
            intent.putExtra("package_id", pkg.package_id);
            intent.putExtra("package_name", pkg.name);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        // Reloading on resume refreshes each package's added flag from the server after the user
        // returns from other screens.
        super.onResume();
        loadPackages();
    }

    private void loadPackages() {
        StickerModel.getInstance().listPackages(new IRequestResultListener<List<StickerPackage>>() {
            @Override
            public void onSuccess(List<StickerPackage> result) {
                adapter.setList(result);
                if (result == null || result.isEmpty()) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(R.string.sticker_no_packages);
                } else {
                    wkVBinding.nodataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void addPackage(StickerPackage pkg, int position) {
        StickerModel.getInstance().addMyPackage(pkg.package_id, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // The flag changes only after the server confirms, which keeps the label in step
                // with the server; notifyItemChanged redraws the row so actionText now returns the
                // added label.
                pkg.added = true;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the flag and the label stay as they were.
                showToast(msg);
            }
        });
    }

    private void removePackage(StickerPackage pkg, int position) {
        StickerModel.getInstance().removeMyPackage(pkg.package_id, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // This reverses addPackage: once the server confirms, the row goes back to showing
                // the add label.
                pkg.added = false;
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
