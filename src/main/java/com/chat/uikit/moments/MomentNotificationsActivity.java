/*
 * Lists the user's moment notifications and marks them read. The first load and every clear action
 * fetch the first page of up to 50 entries into the adapter and toggle the empty-state text. The
 * right title button marks all notifications read and then reloads the list. Tapping one entry
 * marks just that entry read and opens its moment detail.
 */
package com.chat.uikit.moments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActCommonListLayoutBinding;
import com.chat.uikit.moments.adapter.MomentNotificationAdapter;
import com.chat.uikit.moments.entity.MomentNotification;
import com.chat.uikit.moments.service.MomentsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MomentNotificationsActivity extends WKBaseActivity<ActCommonListLayoutBinding> {

    private MomentNotificationAdapter adapter;

    @Override
    protected ActCommonListLayoutBinding getViewBinding() {
        return ActCommonListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.moments_notifications);
    }

    @Override
    protected String getRightTvText(TextView textView) {
        return getString(R.string.moments_search_clear);
    }

    @Override
    protected void rightLayoutClick() {
        // The true flag asks for all notifications, so no id list is passed. The list is reloaded
        // only after the server confirms success.
        MomentsModel.getInstance().markNotificationsRead(true, null, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                loadNotifications();
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void initView() {
        adapter = new MomentNotificationAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            MomentNotification n = adapter.getItem(position);
            if (n == null) return;
            // Marks only this entry. On success the local item is flagged read and its row is
            // redrawn, so no reload is needed. A failure leaves the row unread with no message.
            MomentsModel.getInstance().markNotificationsRead(false, Collections.singletonList(n.notif_id), new IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    n.is_read = 1;
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
            // Opens the detail right away, without waiting for the read request to finish.
            Intent intent = new Intent(MomentNotificationsActivity.this, MomentDetailActivity.class);
            intent.putExtra("moment_id", n.moment_id);
            startActivity(intent);
        });
        loadNotifications();
    }

    private void loadNotifications() {
        // Requests page 1 with a page size of 50.
        MomentsModel.getInstance().getNotifications(1, 50, new IRequestResultListener<List<MomentNotification>>() {
            @Override
            public void onSuccess(List<MomentNotification> result) {
                // A null result is treated as an empty list, so the empty-state text shows.
                adapter.setList(result == null ? new ArrayList<>() : result);
                wkVBinding.nodataTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
