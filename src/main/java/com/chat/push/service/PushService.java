/*
 * Retrofit declaration of the push token upload.
 */
package com.chat.push.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 推送接口声明。路径为相对 baseUrl 的相对路径。
 */
public interface PushService {

    /**
     * Resolved against the Retrofit base URL; the JSON object becomes the request body.
     */
    @POST("push/device-token")
    Observable<CommonResponse> registerDeviceToken(@Body JSONObject body);
}
