/*
 * Declares the HTTP routes of the workplace and discover pages. Retrofit builds the
 * implementation, and the list routes parse JSON arrays into entity lists.
 */
package com.chat.uikit.workplace.service;

import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 工作台 / 发现页 Service（路径相对 Retrofit base URL）
 */
public interface WorkplaceService {

    @GET("workplace/discover")
    Observable<List<DiscoverEntry>> getDiscoverEntries();

    @GET("workplace/banners")
    Observable<List<WorkplaceBanner>> getBanners();

    @GET("workplace/categories")
    Observable<List<WorkplaceCategory>> getCategories();

    /**
     * The category number is put into the path, not the query.
     */
    @GET("workplace/categories/{category_no}/apps")
    Observable<List<WorkplaceApp>> getCategoryApps(@Path("category_no") String categoryNo);

    @GET("workplace/apps/mine")
    Observable<List<WorkplaceApp>> getMyApps();

    /**
     * Shares its path with deleteApp; POST adds the app to the user's own list and DELETE removes
     * it.
     */
    @POST("workplace/apps/mine/{app_id}")
    Observable<CommonResponse> addApp(@Path("app_id") String appId);

    @DELETE("workplace/apps/mine/{app_id}")
    Observable<CommonResponse> deleteApp(@Path("app_id") String appId);

    /**
     * A per-app route for recording a use, distinct from the user's own app list.
     */
    @POST("workplace/apps/{app_id}/record")
    Observable<CommonResponse> addRecord(@Path("app_id") String appId);
}
