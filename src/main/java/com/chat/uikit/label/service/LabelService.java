/*
 * Retrofit declaration of the label REST endpoints, each returning an RxJava Observable of the
 * decoded response. Paths are relative to the client's base URL. The same label/{label_id} path
 * serves detail, rename and delete, told apart only by the HTTP method. Only create, rename and
 * addMembers send a JSON body.
 */
package com.chat.uikit.label.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.chat.uikit.label.entity.LabelDetail;
import com.chat.uikit.label.entity.LabelMembers;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LabelService {
    @POST("label")
    Observable<LabelCreateResult> create(@Body JSONObject jsonObject);

    /**
     * Paging uses the page_index and page_size query parameters.
     */
    @GET("label")
    Observable<List<Label>> list(@Query("page_index") int page_index, @Query("page_size") int page_size);

    @GET("label/{label_id}")
    Observable<LabelDetail> detail(@Path("label_id") String label_id);

    @PUT("label/{label_id}")
    Observable<CommonResponse> rename(@Path("label_id") String label_id, @Body JSONObject jsonObject);

    @DELETE("label/{label_id}")
    Observable<CommonResponse> delete(@Path("label_id") String label_id);

    /**
     * The body is expected to hold a member_uids array, which LabelModel builds.
     */
    @POST("label/{label_id}/members")
    Observable<AddMembersResult> addMembers(@Path("label_id") String label_id, @Body JSONObject jsonObject);

    @GET("label/{label_id}/members")
    Observable<LabelMembers> members(@Path("label_id") String label_id);

    /**
     * Removes one member, addressed by label id and member uid in the path.
     */
    @DELETE("label/{label_id}/members/{member_uid}")
    Observable<CommonResponse> removeMember(@Path("label_id") String label_id, @Path("member_uid") String member_uid);
}
