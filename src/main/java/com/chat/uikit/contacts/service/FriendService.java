package com.chat.uikit.contacts.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.entity.CommonResponse;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit endpoints of the friends (contacts) module.
 */
public interface FriendService {
    @GET("friends")
    Observable<List<UserInfoEntity>> getFriends();

    /** Body: to_uid, vercode (from the user search), remark. */
    @POST("friends/apply")
    Observable<CommonResponse> applyAddFriend(@Body JSONObject jsonObject);
}
