/*
 * Declares the HTTP routes that UserModel calls; Retrofit builds the implementation, and each
 * Observable emits the parsed JSON body.
 */
package com.chat.uikit.user.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.setting.entity.BlacklistUser;
import com.chat.uikit.user.entity.DefaultAvatar;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the user module (paths relative to the base URL).
 */
public interface UserService {
    @GET("users/{uid}")
    Observable<UserInfoEntity> getUserInfo(@Path("uid") String uid, @Query("group_no") String groupNo);

    @GET("user/default-avatars")
    Observable<List<DefaultAvatar>> getDefaultAvatars();

    /**
     * The id goes into the path; it is a PUT with no body.
     */
    @PUT("user/default-avatars/{id}")
    Observable<CommonResponse> selectDefaultAvatar(@Path("id") int id);

    /** Body: old_password, new_password. */
    @PUT("user/login-password")
    Observable<CommonResponse> updateLoginPassword(@Body JSONObject jsonObject);

    @POST("user/quit")
    Observable<CommonResponse> quit();

    @GET("user/blacklist")
    Observable<List<BlacklistUser>> getBlacklists();

    /**
     * Shares its path with removeBlackList; only the HTTP verb decides between adding and
     * removing.
     */
    @POST("user/blacklist/{uid}")
    Observable<CommonResponse> addBlackList(@Path("uid") String uid);

    @DELETE("user/blacklist/{uid}")
    Observable<CommonResponse> removeBlackList(@Path("uid") String uid);
}
