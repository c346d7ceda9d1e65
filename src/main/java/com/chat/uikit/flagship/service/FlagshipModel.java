/*
 * Wraps the read-receipt and like endpoints of FlagshipService for callers such as the read detail
 * page. Each method normalises its arguments into a fastjson body or query values. It then creates
 * the service through the inherited createService and passes the resulting Observable, together
 * with the caller's listener, to the inherited request. One shared instance is obtained through
 * getInstance, and the class holds no other state.
 */
package com.chat.uikit.flagship.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.chat.uikit.flagship.entity.FlagshipLikeResult;
import com.chat.uikit.flagship.entity.FlagshipPerson;
import com.chat.uikit.flagship.entity.FlagshipReadDetail;

import java.util.List;

/**
 * 消息已读回执 / 点赞 / 取消点赞接口封装
 */
public class FlagshipModel extends WKBaseModel {

    private FlagshipModel() {
    }

    /**
     * Holder idiom: the instance is created when this nested class is first initialised, which is
     * on the first getInstance call. JVM class initialisation ensures that creation happens once.
     */
    private static class FlagshipModelBinder {
        private static final FlagshipModel model = new FlagshipModel();
    }

    public static FlagshipModel getInstance() {
        return FlagshipModelBinder.model;
    }

    /**
     * Turns null into an empty string, so no body field or query parameter built here is sent as
     * null.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }

    // ---------- Read receipts ----------

    public void reportRead(String channelId, int channelType, List<String> messageIds,
                           IRequestResultListener<CommonResponse> listener) {
        JSONObject body = new JSONObject();
        body.put("channel_id", str(channelId));
        body.put("channel_type", channelType);
        // Null or empty ids are dropped and a null list becomes an empty array. For example, ["a",
        // null, ""] is sent as ["a"]. Duplicates are kept as given.
        JSONArray arr = new JSONArray();
        if (messageIds != null) {
            for (String id : messageIds) {
                if (id != null && !id.isEmpty()) {
                    arr.add(id);
                }
            }
        }
        body.put("message_ids", arr);
        request(createService(FlagshipService.class).reportRead(body), listener);
    }

    public void getReadCounts(List<String> messageIds, IRequestResultListener<List<FlagshipCount>> listener) {
        // Same id filtering as reportRead, but the body carries only message_ids and no channel
        // fields.
        JSONObject body = new JSONObject();
        JSONArray arr = new JSONArray();
        if (messageIds != null) {
            for (String id : messageIds) {
                if (id != null && !id.isEmpty()) {
                    arr.add(id);
                }
            }
        }
        body.put("message_ids", arr);
        request(createService(FlagshipService.class).readCounts(body), listener);
    }

    public void getReadDetail(String messageId, String channelId, int channelType,
                              IRequestResultListener<FlagshipReadDetail> listener) {
        // A null id is sent as an empty query value rather than being omitted.
        request(createService(FlagshipService.class).readDetail(str(messageId), str(channelId), channelType), listener);
    }

    // ---------- Likes ----------

    public void toggleLike(String messageId, String channelId, int channelType,
                           IRequestResultListener<FlagshipLikeResult> listener) {
        // The body names only the message and its channel, with no wanted like state. Which way
        // the toggle goes is therefore not chosen here, and the outcome comes back as a
        // FlagshipLikeResult.
        JSONObject body = new JSONObject();
        body.put("message_id", str(messageId));
        body.put("channel_id", str(channelId));
        body.put("channel_type", channelType);
        request(createService(FlagshipService.class).toggleLike(body), listener);
    }

    public void getLikeCounts(List<String> messageIds, IRequestResultListener<List<FlagshipCount>> listener) {
        JSONObject body = new JSONObject();
        // Filtered the same way as the id list in getReadCounts.
        JSONArray arr = new JSONArray();
        if (messageIds != null) {
            for (String id : messageIds) {
                if (id != null && !id.isEmpty()) {
                    arr.add(id);
                }
            }
        }
        body.put("message_ids", arr);
        request(createService(FlagshipService.class).likeCounts(body), listener);
    }

    public void getLikeUsers(String messageId, String channelId, int channelType,
                             IRequestResultListener<List<FlagshipPerson>> listener) {
        request(createService(FlagshipService.class).likeUsers(str(messageId), str(channelId), channelType), listener);
    }
}
