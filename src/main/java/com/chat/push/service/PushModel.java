/*
 * Sends the device's push token, bundle id and channel name to the server through one shared
 * instance. Success is ignored, and a failure is only logged.
 */
package com.chat.push.service;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;

/**
 * 推送模型：把设备的推送 token 上报给服务端。
 */
public class PushModel extends WKBaseModel {
    private static final String TAG = "PushModel";

    private PushModel() {
    }

    /**
     * The instance is built on first getInstance() call, when the holder class is initialised;
     * class initialisation makes that single creation thread-safe.
     */
    private static class PushModelBinder {
        private static final PushModel model = new PushModel();
    }

    public static PushModel getInstance() {
        return PushModelBinder.model;
    }

    /**
     * POST push/device-token —— 上报推送 token（bundleId 为包名，可空；channel 为通道名）。
     */
    public void registerDeviceToken(String token, String bundleId, String channel) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_token", token);
        // A null bundle id is sent as an empty string; token and channel are put as given.
        jsonObject.put("bundle_id", bundleId == null ? "" : bundleId);
        jsonObject.put("channel", channel);
        // The request runs through WKBaseModel.request with the Retrofit service; nothing waits on
        // it or retries.
        request(createService(PushService.class).registerDeviceToken(jsonObject),
                new IRequestResultListener<CommonResponse>() {
                    @Override
                    public void onSuccess(CommonResponse result) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failures are logged with the server's code and message only.
                        Log.w(TAG, "上报推送 token 失败 code=" + code + " msg=" + msg);
                    }
                });
    }
}
