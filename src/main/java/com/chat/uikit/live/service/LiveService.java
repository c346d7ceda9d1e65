/*
 * Declares the live-room HTTP endpoints for Retrofit. Each method returns an Observable of the raw
 * JSON response, which LiveModel hands to its request helper. Paths are relative, and {id} is
 * filled from the room id argument.
 */
package com.chat.uikit.live.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 直播间模块 Retrofit 定义。
 */
public interface LiveService {

    @GET("live/rooms")
    Observable<JSONObject> listRooms();

    @GET("live/rooms/{id}")
    Observable<JSONObject> getRoom(@Path("id") long id);

    @POST("live/rooms/{id}/join")
    Observable<JSONObject> joinRoom(@Path("id") long id);

    @POST("live/rooms/{id}/heartbeat")
    Observable<JSONObject> heartbeat(@Path("id") long id);

    @POST("live/rooms/{id}/leave")
    Observable<JSONObject> leaveRoom(@Path("id") long id);

    @POST("live/rooms/{id}/like")
    Observable<JSONObject> likeRoom(@Path("id") long id);

    /**
     * GET on this path lists messages using the since_id query, while the POST below sends one
     * message as a JSON body.
     */
    @GET("live/rooms/{id}/messages")
    Observable<JSONObject> listMessages(@Path("id") long id, @Query("since_id") long sinceId);

    @POST("live/rooms/{id}/messages")
    Observable<JSONObject> sendMessage(@Path("id") long id, @Body JSONObject body);

    /**
     * Posts to the end path with no request body.
     */
    @POST("live/rooms/{id}/end")
    Observable<JSONObject> endRoom(@Path("id") long id);
}
