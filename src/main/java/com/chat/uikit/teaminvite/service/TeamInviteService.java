/*
 * Declares the Retrofit endpoints for the invite feature; each is a GET with no parameters or with
 * query parameters only, and it emits the raw response as a fastjson JSONObject. All field
 * mapping, the fallback between new and legacy routes, and the default page sizes are left to
 * TeamInviteModel. Retrofit leaves null query values, such as a null level, q or verified filter,
 * out of the request URL.
 */
package com.chat.uikit.teaminvite.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 团队 / 邀请管理 API
 * <p>
 * 列表接口返回形如 { "list": [...], "count": 0 }
 */
public interface TeamInviteService {

    // ---------- 1. 我 / 统计 ----------

    /** 邀请统计与当前身份 */
    @GET("invite/me")
    Observable<JSONObject> getMe();

    /** 返现/奖励进度 */
    @GET("invite/reward-progress")
    Observable<JSONObject> getRewardProgress();

    /** 旧接口（invite/me 返回 404 时降级），两者合并由 Model 层处理 */
    @GET("invite/agent/me")
    Observable<JSONObject> getLegacyAgentMe();

    /**
     * Paired with getLegacyAgentMe; the model calls this only after that request has succeeded.
     */
    @GET("invite/relation/me")
    Observable<JSONObject> getLegacyRelationMe();

    // ---------- 2. 成员 ----------

    @GET("invite/members")
    Observable<JSONObject> listMembers(@Query("level") String level,
                                       @Query("q") String q,
                                       @Query("page") int page,
                                       @Query("page_size") int pageSize);

    // ---------- 3. 邀请记录 ----------

    @GET("invite/records")
    Observable<JSONObject> listRecords(@Query("start") String start,
                                       @Query("end") String end,
                                       @Query("verified") Integer realnameVerified,
                                       @Query("page") int page,
                                       @Query("page_size") int pageSize);

    // ---------- 4. 团队树 ----------

    /** 返回树根节点 JSON */
    @GET("invite/tree")
    Observable<JSONObject> getTree();
}
