/*
 * Shows the packages on the current user's own list, reloading them from the server on every
 * resume, and gives each row one action chosen from is_system and creator_uid. System packages do
 * nothing. Packages whose creator_uid equals the logged-in uid go through deletePackage, and any
 * other package goes through removeMyPackage. Both success paths drop the row locally without
 * reloading. Tapping a row opens the detail screen, and the title-bar button opens the create
 * screen.
 */
package com.chat.uikit.sticker;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.WKConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.sticker.adapter.StickerPackageAdapter;
import com.chat.uikit.sticker.entity.StickerPackage;
import com.chat.uikit.sticker.service.StickerModel;

import java.util.List;
import java.util.Objects;

/**
 * 我的表情包列表。
 * - 创建者自己：显示"删除"
 * - 其他添加的包：显示"移除"
 * - 系统默认：显示系统表情文案且不可操作（跳过）
 */
public class StickerMyActivity extends WKBaseActivity<ActCommonListLayoutBinding> {

    private StickerPackageAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.sticker_my);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.sticker_create);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        // Opens the create screen; when the user comes back, onResume reloads the list.
        startActivity(new Intent(this, StickerCreateActivity.class));
    }

    @Override
    protected void initView() {
        adapter = new StickerPackageAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnActionListener(new StickerPackageAdapter.OnActionListener() {
            @Override
            public void onAction(StickerPackage pkg, int position) {
                // Uses the same rule order as actionText below, so the label and the action always
                // agree: the system check first, then the creator check, then remove.
                if (pkg.is_system == 1) {
                    // 系统表情：不可操作
                    return;
                }
                String creatorUID = pkg.creator_uid;
                // A null creator_uid never matches, so such a package is treated as someone else's
                // and only removed.
                if (creatorUID != null && creatorUID.equals(WKConfig.getInstance().getUid())) {
                    deletePackage(pkg, position);
                } else {
                    removePackage(pkg, position);
                }
            }

            @Override
            public String actionText(StickerPackage pkg) {
                if (pkg.is_system == 1) return getString(R.string.sticker_system);
                String creatorUID = pkg.creator_uid;
                if (creatorUID != null && creatorUID.equals(WKConfig.getInstance().getUid())) {
                    return getString(R.string.sticker_delete);
                }
                return getString(R.string.sticker_remove);
            }
        });
        // package_id and package_name are the extra keys the detail screen reads.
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
        // Reloading on resume picks up a package made in the create screen once the user returns
        // here.
        super.onResume();
        loadMyPackages();
    }

    private void loadMyPackages() {
        StickerModel.getInstance().myPackages(new IRequestResultListener<List<StickerPackage>>() {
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

    /**
     * 移除别人创建的包（不删除原包，只从自己列表移除）
     */
    private void removePackage(StickerPackage pkg, int position) {
        StickerModel.getInstance().removeMyPackage(pkg.package_id, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // The click position is not used here; the row is found again by package_id when
                // the response arrives, since a reload on resume may have shifted rows in the
                // meantime.
                int index = indexOfPackage(pkg);
                if (index >= 0) adapter.removeAt(index);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Returns the adapter index of the first row with the same package_id, or -1 when no row
     * matches, e.g. after a reload has already dropped it.
     */
    private int indexOfPackage(StickerPackage pkg) {
        List<StickerPackage> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (Objects.equals(data.get(i).package_id, pkg.package_id)) return i;
        }
        return -1;
    }

    /**
     * 删除自己创建的原始包
     */
    private void deletePackage(StickerPackage pkg, int position) {
        StickerModel.getInstance().deletePackage(pkg.package_id, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // Uses the same lookup as removePackage, so only the matching row is removed even
                // if the list changed while the request ran.
                int index = indexOfPackage(pkg);
                if (index >= 0) adapter.removeAt(index);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
