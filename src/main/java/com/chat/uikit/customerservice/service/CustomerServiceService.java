/*
 * Declares the Retrofit endpoints for customer-service agents and sessions. Each method returns an
 * RxJava Observable that emits the decoded response body, and each path is resolved against the
 * base URL of the Retrofit instance that creates the service.
 */
package com.chat.uikit.customerservice.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.customerservice.entity.CSAgent;
import com.chat.uikit.customerservice.entity.CSMe;
import com.chat.uikit.customerservice.entity.CSServiceAccount;
import com.chat.uikit.customerservice.entity.CSSession;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface CustomerServiceService {

    // Agent
    @GET("customerservice/agents")
    Observable<List<CSAgent>> listAgents();

    @GET("customerservice/agents/me")
    Observable<CSMe> getMe();

    @GET("customerservice/service_account")
    Observable<CSServiceAccount> getServiceAccount();

    /**
     * Sends the given JSON object as the POST body; CustomerServiceModel passes an empty one.
     */
    @POST("customerservice/agents")
    Observable<CommonResponse> registerAgent(@Body JSONObject json);

    @DELETE("customerservice/agents")
    Observable<CommonResponse> unregisterAgent();

    // Session
    @POST("customerservice/sessions")
    Observable<CSSession> createSession(@Body JSONObject json);

    @GET("customerservice/sessions/mine")
    Observable<List<CSSession>> mySessions();

    @GET("customerservice/sessions/pending")
    Observable<List<CSSession>> pendingSessions();

    /**
     * Retrofit substitutes sessionId into {session_id} and URL-encodes it by default, so an id
     * containing a slash stays one path segment.
     */
    @POST("customerservice/sessions/{session_id}/close")
    Observable<CommonResponse> closeSession(@Path("session_id") String sessionId);
}
