/*
 * Wraps the favorites REST calls in a process-wide singleton. Each method builds its call through
 * FavoriteService and hands the resulting Observable, with the caller's listener, to the inherited
 * request helper. Only addFavorite shapes a request body; the other methods forward their
 * parameters unchanged.
 */
package com.chat.uikit.favorite.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.favorite.entity.Favorite;
import com.chat.uikit.favorite.entity.FavoriteAddResult;
import com.chat.uikit.favorite.entity.FavoriteCheck;

import java.util.List;

/**
 * 收藏模型。
 */
public class FavoriteModel extends WKBaseModel {
    private FavoriteModel() {
    }

    /**
     * Holder class: the instance is created when getInstance first touches it, and class
     * initialisation makes that creation happen once across threads.
     */
    private static class FavoriteModelBinder {
        private static final FavoriteModel model = new FavoriteModel();
    }

    public static FavoriteModel getInstance() {
        return FavoriteModelBinder.model;
    }

    /**
     * Maps null to an empty string, so every text field of the add body is sent as a string rather
     * than null.
     */
    private static String str(String s) {
        return s == null ? "" : s;
    }

    /**
     * POST favorite —— 收藏一条消息。
     */
    public void addFavorite(String messageId, String channelId, int channelType,
                            int msgType, String senderUid, String senderName,
                            String content, String imageUrl, String fileUrl,
                            String fileName, long fileSize,
                            IRequestResultListener<FavoriteAddResult> listener) {
        // The numeric fields channel_type, msg_type and file_size are written exactly as passed,
        // with no range check.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message_id", str(messageId));
        jsonObject.put("channel_id", str(channelId));
        jsonObject.put("channel_type", channelType);
        jsonObject.put("msg_type", msgType);
        jsonObject.put("sender_uid", str(senderUid));
        jsonObject.put("sender_name", str(senderName));
        jsonObject.put("content", str(content));
        jsonObject.put("image_url", str(imageUrl));
        jsonObject.put("file_url", str(fileUrl));
        jsonObject.put("file_name", str(fileName));
        jsonObject.put("file_size", fileSize);
        request(createService(FavoriteService.class).add(jsonObject), listener);
    }

    /**
     * GET favorite —— 我的收藏列表（分页）。
     */
    public void getFavorites(int pageIndex, int pageSize, IRequestResultListener<List<Favorite>> listener) {
        // pageIndex and pageSize go into the query string untouched; the numbering of the first
        // page and any limit on size are defined by the server.
        request(createService(FavoriteService.class).list(pageIndex, pageSize), listener);
    }

    /**
     * GET favorite/check —— 查询消息的收藏状态。
     */
    public void checkFavorite(String messageId, IRequestResultListener<FavoriteCheck> listener) {
        request(createService(FavoriteService.class).check(messageId), listener);
    }

    /**
     * DELETE favorite/{favorite_id} —— 取消收藏。
     */
    public void deleteFavorite(String favoriteId, IRequestResultListener<CommonResponse> listener) {
        request(createService(FavoriteService.class).delete(favoriteId), listener);
    }
}
