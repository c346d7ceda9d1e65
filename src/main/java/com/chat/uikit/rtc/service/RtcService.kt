/*
 * Declares Retrofit POST endpoints for one-to-one and group calls. Each sends a fastjson
 * JSONObject as the request body and returns an RxJava Observable, so the request is made only
 * when the Observable is subscribed.
 */
package com.chat.uikit.rtc.service

import com.alibaba.fastjson.JSONObject
import com.chat.base.net.entity.CommonResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * RTC 音视频通话接口（1 对 1 + 群组）。
 *
 * 路径前缀 "rtc/"。
 * 所有接口返回 CommonResponse 或 GroupCallResp/RtcToken 等自定义结构。
 */
interface RtcService {

    // ============== 1 对 1 通话 ==============

    @POST("rtc/invite")
    fun invite(@Body body: JSONObject): Observable<CommonResponse>

    @POST("rtc/accept")
    fun accept(@Body body: JSONObject): Observable<CommonResponse>

    @POST("rtc/reject")
    fun reject(@Body body: JSONObject): Observable<CommonResponse>

    @POST("rtc/cancel")
    fun cancel(@Body body: JSONObject): Observable<CommonResponse>

    @POST("rtc/hangup")
    fun hangup(@Body body: JSONObject): Observable<CommonResponse>

    /**
     * The response is parsed into RtcToken instead of CommonResponse, so the server's JSON for
     * this path must match RtcToken's fields.
     */
    @POST("rtc/token")
    fun token(@Body body: JSONObject): Observable<RtcToken>

    // ============== 群组通话 ==============

    @POST("rtc/group/create")
    fun groupCreate(@Body body: JSONObject): Observable<GroupCallResp>

    /**
     * Shares GroupCallResp with groupCreate, so both paths must answer in the same shape.
     */
    @POST("rtc/group/invite")
    fun groupInvite(@Body body: JSONObject): Observable<GroupCallResp>

    @POST("rtc/group/token")
    fun groupToken(@Body body: JSONObject): Observable<RtcToken>

    /**
     * Unlike group create and invite, group reject and cancel get back only a CommonResponse.
     */
    @POST("rtc/group/reject")
    fun groupReject(@Body body: JSONObject): Observable<CommonResponse>

    @POST("rtc/group/cancel")
    fun groupCancel(@Body body: JSONObject): Observable<CommonResponse>
}
