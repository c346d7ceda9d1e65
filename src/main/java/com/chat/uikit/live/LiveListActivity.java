/*
 * Lists live rooms fetched from LiveModel in a pull-to-refresh RecyclerView and opens
 * LiveRoomActivity for the tapped room. initView() wires the adapter and the refresh listener,
 * then calls loadRooms() once; every pull calls it again.
 */
package com.chat.uikit.live;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.databinding.ActCommonRefreshListLayoutBinding;
import com.chat.uikit.live.adapter.LiveRoomAdapter;
import com.chat.uikit.live.entity.LiveRoom;
import com.chat.uikit.live.service.LiveModel;

import java.util.List;

/**
 * 直播间列表页面
 */
public class LiveListActivity extends WKBaseActivity<ActCommonRefreshListLayoutBinding> {
    /**
     * Intent extra key that carries the tapped room's id to LiveRoomActivity.
     */
    public static final String EXTRA_ROOM_ID = "live_room_id";

    private LiveRoomAdapter adapter;

    @Override
    protected ActCommonRefreshListLayoutBinding getViewBinding() {
        return ActCommonRefreshListLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(com.chat.uikit.R.string.discover_liveroom);
    }

    @Override
    protected void initView() {
        adapter = new LiveRoomAdapter(room -> {
            Intent intent = new Intent(this, LiveRoomActivity.class);
            intent.putExtra(EXTRA_ROOM_ID, room.id);
            startActivity(intent);
        });
        wkVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.recyclerView.setAdapter(adapter);
        // listRooms() takes no page argument, so only pull-down refresh is enabled.
        wkVBinding.refreshLayout.setEnableLoadMore(false);
        wkVBinding.refreshLayout.setOnRefreshListener(refreshLayout -> loadRooms());
        loadRooms();
    }

    private void loadRooms() {
        // The spinner shows for every load, including pull refreshes, and is hidden again on
        // success and failure alike.
        wkVBinding.spinKit.setVisibility(View.VISIBLE);
        wkVBinding.noDataTv.setVisibility(View.GONE);
        LiveModel.getInstance().listRooms(new IRequestResultListener<List<LiveRoom>>() {
            @Override
            public void onSuccess(List<LiveRoom> result) {
                wkVBinding.spinKit.setVisibility(View.GONE);
                wkVBinding.refreshLayout.finishRefresh();
                // The result goes to the adapter even when it is null or empty, and in that case
                // the empty-state text is shown.
                adapter.setList(result);
                if (result == null || result.isEmpty()) {
                    wkVBinding.noDataTv.setVisibility(View.VISIBLE);
                    wkVBinding.noDataTv.setText(com.chat.uikit.R.string.live_empty);
                } else {
                    wkVBinding.noDataTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                wkVBinding.spinKit.setVisibility(View.GONE);
                wkVBinding.refreshLayout.finishRefresh();
                WKToastUtils.getInstance().showToastFail(msg);
            }
        });
    }
}
