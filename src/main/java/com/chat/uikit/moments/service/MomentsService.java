/*
 * Retrofit declarations of the moments HTTP API. Each method maps one verb and path, relative to
 * the service base URL, to an RxJava Observable that MomentsModel passes to its request helper.
 * Request bodies are fastjson objects built by the model, ids fill @Path segments, and list calls
 * page with page_index and page_size.
 */
package com.chat.uikit.moments.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentNotification;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MomentsService {

    @GET("moments")
    Observable<List<Moment>> getMoments(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("moments/{moment_id}")
    Observable<Moment> getMoment(@Path("moment_id") String momentId);

    @POST("moments")
    Observable<Moment> publish(@Body JSONObject params);

    @DELETE("moments/{moment_id}")
    Observable<CommonResponse> deleteMoment(@Path("moment_id") String momentId);

    /**
     * Like and unlike share one path and differ only by verb: POST adds the like and DELETE
     * removes it.
     */
    @POST("moments/{moment_id}/like")
    Observable<CommonResponse> like(@Path("moment_id") String momentId);

    @DELETE("moments/{moment_id}/like")
    Observable<CommonResponse> unlike(@Path("moment_id") String momentId);

    @POST("moments/{moment_id}/comments")
    Observable<MomentComment> addComment(@Path("moment_id") String momentId, @Body JSONObject params);

    @DELETE("moments/{moment_id}/comments/{comment_id}")
    Observable<CommonResponse> deleteComment(@Path("moment_id") String momentId, @Path("comment_id") String commentId);

    @PUT("moments/{moment_id}")
    Observable<Moment> updateMoment(@Path("moment_id") String momentId, @Body JSONObject params);

    /**
     * Same GET moments path as getMoments with two optional filters; Retrofit drops a null
     * author_uid or q from the URL.
     */
    @GET("moments")
    Observable<List<Moment>> getMomentsFiltered(@Query("page_index") int pageIndex, @Query("page_size") int pageSize, @Query("author_uid") String authorUid, @Query("q") String query);

    @GET("moments/{moment_id}/likes")
    Observable<List<MomentLikeUser>> getLikes(@Path("moment_id") String momentId);

    @GET("moments/notifications")
    Observable<List<MomentNotification>> getNotifications(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("moments/notifications/unread-count")
    Observable<Map<String, Integer>> getUnreadCount();

    /**
     * The body carries the all flag and the ids array as built in markNotificationsRead.
     */
    @PUT("moments/notifications/read")
    Observable<CommonResponse> markNotificationsRead(@Body JSONObject params);

    /**
     * The cover is read for any uid, but setCover takes no uid and writes to the plain
     * moments/cover path.
     */
    @GET("moments/cover/{uid}")
    Observable<Map<String, String>> getCover(@Path("uid") String uid);

    @PUT("moments/cover")
    Observable<Map<String, String>> setCover(@Body JSONObject params);

    @GET("moments/search-history")
    Observable<List<String>> getSearchHistory();

    @DELETE("moments/search-history")
    Observable<CommonResponse> clearSearchHistory();
}
