/*
 * Singleton client for the label endpoints declared in LabelService. Each method builds a JSON
 * body where the endpoint needs one and creates the service proxy. It then passes the resulting
 * Observable and the caller's listener to the inherited request method, which delivers the
 * outcome. No state is kept between calls.
 */
package com.chat.uikit.label.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.chat.uikit.label.entity.LabelDetail;
import com.chat.uikit.label.entity.LabelMembers;

import java.util.List;

public class LabelModel extends WKBaseModel {
    private LabelModel() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that creation happen once.
     */
    private static class LabelModelBinder {
        static final LabelModel model = new LabelModel();
    }

    public static LabelModel getInstance() {
        return LabelModelBinder.model;
    }

    /**
     * Used for every name sent to the server, so a null name is sent as an empty string rather
     * than JSON null.
     */
    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    public void createLabel(String name, IRequestResultListener<LabelCreateResult> listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", nonNull(name));
        request(createService(LabelService.class).create(jsonObject), listener);
    }

    public void getLabels(int pageIndex, int pageSize, IRequestResultListener<List<Label>> listener) {
        // Paging values are passed through unchecked as query parameters.
        request(createService(LabelService.class).list(pageIndex, pageSize), listener);
    }

    public void getLabelDetail(String labelId, IRequestResultListener<LabelDetail> listener) {
        request(createService(LabelService.class).detail(labelId), listener);
    }

    /**
     * Sends the new name as the PUT body. The label id only fills the path.
     */
    public void renameLabel(String labelId, String name, IRequestResultListener<CommonResponse> listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", nonNull(name));
        request(createService(LabelService.class).rename(labelId, jsonObject), listener);
    }

    public void deleteLabel(String labelId, IRequestResultListener<CommonResponse> listener) {
        request(createService(LabelService.class).delete(labelId), listener);
    }

    /**
     * Null and empty ids are removed before sending. For example, ["a", "", null, "b"] becomes
     * ["a","b"], and a null list sends an empty member_uids array.
     */
    public void addMembers(String labelId, List<String> memberUids, IRequestResultListener<AddMembersResult> listener) {
        JSONObject jsonObject = new JSONObject();
        JSONArray uidArr = new JSONArray();
        if (memberUids != null) {
            for (String uid : memberUids) {
                if (uid != null && !uid.isEmpty()) {
                    uidArr.add(uid);
                }
            }
        }
        jsonObject.put("member_uids", uidArr);
        request(createService(LabelService.class).addMembers(labelId, jsonObject), listener);
    }

    public void getMembers(String labelId, IRequestResultListener<LabelMembers> listener) {
        request(createService(LabelService.class).members(labelId), listener);
    }

    /**
     * Both ids are inserted as path segments, so the request carries no body.
     */
    public void removeMember(String labelId, String memberUid, IRequestResultListener<CommonResponse> listener) {
        request(createService(LabelService.class).removeMember(labelId, memberUid), listener);
    }
}
