/*
 * Declares the four favorite endpoints as Retrofit methods that return RxJava Observables. A POST
 * with a JSON body adds a favorite, a paged GET lists them, a GET checks one message, and a DELETE
 * removes one by favorite id.
 */
package com.chat.uikit.favorite.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.favorite.entity.Favorite;
import com.chat.uikit.favorite.entity.FavoriteAddResult;
import com.chat.uikit.favorite.entity.FavoriteCheck;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 收藏接口声明。路径为相对 baseUrl 的相对路径。
 */
public interface FavoriteService {

    @POST("favorite")
    Observable<FavoriteAddResult> add(@Body JSONObject send);

    @GET("favorite")
    Observable<List<Favorite>> list(@Query("page_index") int pageIndex,
                                    @Query("page_size") int pageSize);

    @GET("favorite/check")
    Observable<FavoriteCheck> check(@Query("message_id") String messageId);

    /**
     * The favorite id fills the path segment, so Retrofit URL-encodes it.
     */
    @DELETE("favorite/{favorite_id}")
    Observable<CommonResponse> delete(@Path("favorite_id") String favoriteId);
}
