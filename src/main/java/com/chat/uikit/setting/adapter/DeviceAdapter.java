/*
 * Binds each login device into the shared label-row layout: the device name on the first line, the
 * model on the second, and the last-login text in the time slot.
 */
package com.chat.uikit.setting.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.uikit.R;
import com.chat.uikit.enity.Device;

/**
 * 登录设备 Adapter：nameTv 显示 device_name，countTv 显示 device_model，timeTv 显示 last_login。
 */
public class DeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public DeviceAdapter() {
        super(R.layout.item_label_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device item) {
        // Each field falls back to an empty string when it is null or empty, so a reused row never
        // keeps text from an earlier device.
        holder.setText(R.id.nameTv, TextUtils.isEmpty(item.device_name) ? "" : item.device_name);
        holder.setText(R.id.countTv, TextUtils.isEmpty(item.device_model) ? "" : item.device_model);
        holder.setText(R.id.timeTv, TextUtils.isEmpty(item.last_login) ? "" : item.last_login);
    }
}
