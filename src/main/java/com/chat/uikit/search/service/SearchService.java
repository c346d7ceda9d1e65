package com.chat.uikit.search.service;

import com.chat.uikit.search.SearchUserEntity;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the search module.
 */
public interface SearchService {
    /** keyword: a uid, short number, phone or name. */
    @GET("user/search")
    Observable<SearchUserEntity> searchUser(@Query("keyword") String keyword);
}
