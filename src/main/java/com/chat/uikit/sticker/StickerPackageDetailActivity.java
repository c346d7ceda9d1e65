/*
 * Shows the stickers of one package in a four-column grid, taking the package id and name from the
 * launching intent and fetching the items each time the screen resumes.
 */
package com.chat.uikit.sticker;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.sticker.adapter.StickerGridAdapter;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.service.StickerModel;

import java.util.List;

/**
 * 表情包详情（显示包内贴纸列表，4列网格）
 */
public class StickerPackageDetailActivity extends WKBaseActivity<ActCommonListLayoutBinding> {

    private String packageId;
    private StickerGridAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Falls back to the shop title when no name was passed or the name is empty.
        String name = getIntent().getStringExtra("package_name");
        titleTv.setText((name == null || name.isEmpty()) ? getString(R.string.sticker_shop) : name);
    }

    @Override
    protected void initView() {
        // Read once in initView and used by every fetch in onResume.
        packageId = getIntent().getStringExtra("package_id");
        adapter = new StickerGridAdapter();
        wkVBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        wkVBinding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an id nothing is fetched, which leaves the grid empty and the no-data text
        // untouched.
        if (packageId == null || packageId.isEmpty()) return;
        StickerModel.getInstance().listItems(packageId, new IRequestResultListener<List<StickerItem>>() {
            @Override
            public void onSuccess(List<StickerItem> result) {
                // Results replace the whole grid, so repeated resumes do not duplicate stickers;
                // an empty result shows the no-stickers text instead.
                adapter.setList(result);
                if (result == null || result.isEmpty()) {
                    wkVBinding.nodataTv.setVisibility(View.VISIBLE);
                    wkVBinding.nodataTv.setText(R.string.sticker_no_stickers);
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
}
