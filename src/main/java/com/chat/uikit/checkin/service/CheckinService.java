/*
 * Retrofit declarations for the check-in endpoints, each returning an RxJava Observable of the raw
 * JSON reply. Paths are relative to the base URL of whichever Retrofit instance creates the
 * service, and the calendar and history calls send their arguments as query parameters.
 */
package com.chat.uikit.checkin.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 连续签到 Service
 */
public interface CheckinService {

    @GET("checkin/config")
    Observable<JSONObject> getConfig();

    @GET("checkin/status")
    Observable<JSONObject> getStatus();

    /**
     * The body is serialised as given; CheckinModel passes an empty object.
     */
    @POST("checkin/sign")
    Observable<JSONObject> sign(@Body JSONObject body);

    @GET("checkin/calendar")
    Observable<JSONObject> getCalendar(@Query("year") int year, @Query("month") int month);

    /**
     * Page size goes out under the snake_case key page_size.
     */
    @GET("checkin/history")
    Observable<JSONObject> getHistory(@Query("page") int page, @Query("page_size") int pageSize);
}
