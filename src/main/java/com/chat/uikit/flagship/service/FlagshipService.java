/*
 * Declares the Retrofit endpoints behind FlagshipModel, each returning an RxJava Observable of the
 * parsed response. The paths are relative, so they resolve against the base URL of whichever
 * Retrofit instance creates this interface.
 */
package com.chat.uikit.flagship.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.chat.uikit.flagship.entity.FlagshipLikeResult;
import com.chat.uikit.flagship.entity.FlagshipPerson;
import com.chat.uikit.flagship.entity.FlagshipReadDetail;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FlagshipService {

    /**
     * The POST endpoints take the JSON object built by FlagshipModel as the request body.
     */
    @POST("flagship/read")
    Observable<CommonResponse> reportRead(@Body JSONObject body);

    @POST("flagship/read/counts")
    Observable<List<FlagshipCount>> readCounts(@Body JSONObject body);

    /**
     * The GET endpoints send message id, channel id and channel type as query parameters.
     * channel_type is a primitive int, so it is always present in the query.
     */
    @GET("flagship/read/detail")
    Observable<FlagshipReadDetail> readDetail(@Query("message_id") String messageId,
                                              @Query("channel_id") String channelId,
                                              @Query("channel_type") int channelType);

    @POST("flagship/like")
    Observable<FlagshipLikeResult> toggleLike(@Body JSONObject body);

    /**
     * Same response shape as the read counts: one list of FlagshipCount per request.
     */
    @POST("flagship/like/counts")
    Observable<List<FlagshipCount>> likeCounts(@Body JSONObject body);

    @GET("flagship/like/users")
    Observable<List<FlagshipPerson>> likeUsers(@Query("message_id") String messageId,
                                               @Query("channel_id") String channelId,
                                               @Query("channel_type") int channelType);
}
