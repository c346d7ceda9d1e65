/*
 * Declares the Retrofit endpoints for sticker packages, relative to the client's base URL: public
 * listing and lookup, the current user's saved packages, and creating or deleting custom packages.
 * Each returns an RxJava Observable that StickerModel passes to its request helper, and the
 * {package_id} segment takes the id as given.
 */
package com.chat.uikit.sticker.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.sticker.entity.StickerCreateResult;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.entity.StickerPackage;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface StickerService {
    // public
    @GET("sticker/packages")
    Observable<List<StickerPackage>> listPackages();

    @GET("sticker/packages/{package_id}")
    Observable<StickerPackage> getPackage(@Path("package_id") String packageId);

    @GET("sticker/packages/{package_id}/items")
    Observable<List<StickerItem>> listItems(@Path("package_id") String packageId);

    // my
    @GET("sticker/my/packages")
    Observable<List<StickerPackage>> myPackages();

    /**
     * Add and remove share one collection path: add posts a JSON body holding package_id, while
     * remove puts the id in the path.
     */
    @POST("sticker/my/packages")
    Observable<CommonResponse> addMyPackage(@Body JSONObject body);

    @DELETE("sticker/my/packages/{package_id}")
    Observable<CommonResponse> removeMyPackage(@Path("package_id") String packageId);

    // custom
    @DELETE("sticker/packages/{package_id}")
    Observable<CommonResponse> deletePackage(@Path("package_id") String packageId);

    @POST("sticker/packages")
    Observable<StickerCreateResult> createPackage(@Body JSONObject body);
}
