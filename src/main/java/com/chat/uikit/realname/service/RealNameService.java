package com.chat.uikit.realname.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 实名认证 API
 * GET  realname/status
 * POST realname/submit  {real_name, idcard_no, birth_date, valid_from, valid_to,
 *                        is_long_term, front_photo, back_photo}
 */
public interface RealNameService {

    @GET("realname/status")
    Observable<JSONObject> getStatus();

    /**
     * idemKey goes out as the Idempotency-Key header. A repeated submit with unchanged inputs
     * carries the same value.
     */
    @POST("realname/submit")
    Observable<JSONObject> submit(@Body JSONObject param,
                                  @Header("Idempotency-Key") String idemKey);
}
