package com.chat.uikit.contacts.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.entity.CommonResponse;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit endpoints of the friends (contacts) module, and the groups the user is in.
 */
public interface FriendService {
    @GET("friends")
    Observable<List<UserInfoEntity>> getFriends();

    @GET("groups/{group_no}")
    Observable<GroupInfo> getGroup(@Path("group_no") String groupNo);

    /** Body: to_uid, vercode (from the user search), remark. */
    @POST("friends/apply")
    Observable<CommonResponse> applyAddFriend(@Body JSONObject jsonObject);
}
