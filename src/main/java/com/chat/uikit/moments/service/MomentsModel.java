/*
 * Client for the moments HTTP API, reached through one shared instance: each network method gets a
 * MomentsService proxy from createService and hands the resulting Observable, with the caller's
 * listener, to the inherited request helper. Publish, update, comment, cover and mark-read calls
 * first build a fastjson body. Null lists and reply targets become empty arrays or empty strings,
 * so those keys are always present. Media download and image upload work outside that path:
 * download copies the file into the app cache on its own thread, and upload goes through
 * WKUploader to a per-user moments folder.
 */
package com.chat.uikit.moments.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.net.ud.WKUploader;
import com.chat.uikit.moments.MomentMediaUrl;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentComment;
import com.chat.uikit.moments.entity.MomentLikeUser;
import com.chat.uikit.moments.entity.MomentMedia;
import com.chat.uikit.moments.entity.MomentNotification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own, so the single shared instance carries no state from one call to the
 * next.
 */
public class MomentsModel extends WKBaseModel {
    private MomentsModel() {
    }

    public static MomentsModel getInstance() {
        return MomentsModelBinder.model;
    }

    /**
     * Holder class: the JVM creates the instance when getInstance first touches this class, so the
     * private constructor runs once and no locking is needed.
     */
    private static class MomentsModelBinder {
        private static final MomentsModel model = new MomentsModel();
    }

    /**
     * Page index and size go through unchanged as the page_index and page_size query parameters;
     * no range check is done here.
     */
    public void getMoments(int pageIndex, int pageSize, IRequestResultListener<List<Moment>> resultListener) {
        request(createService(MomentsService.class).getMoments(pageIndex, pageSize), resultListener);
    }

    public void getMoment(String momentId, IRequestResultListener<Moment> resultListener) {
        request(createService(MomentsService.class).getMoment(momentId), resultListener);
    }

    /**
     * Sends only content and a flat images list. A null list becomes an empty JSON array, not a
     * missing key, and the call uses the same POST endpoint as publishFull.
     */
    public void publish(String content, List<String> images, IRequestResultListener<Moment> resultListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        JSONArray imagesArray = new JSONArray();
        if (images != null) imagesArray.addAll(images);
        jsonObject.put("images", imagesArray);
        request(createService(MomentsService.class).publish(jsonObject), resultListener);
    }

    public void deleteMoment(String momentId, IRequestResultListener<CommonResponse> resultListener) {
        request(createService(MomentsService.class).deleteMoment(momentId), resultListener);
    }

    public void like(String momentId, IRequestResultListener<CommonResponse> resultListener) {
        request(createService(MomentsService.class).like(momentId), resultListener);
    }

    public void unlike(String momentId, IRequestResultListener<CommonResponse> resultListener) {
        request(createService(MomentsService.class).unlike(momentId), resultListener);
    }

    public void addComment(String momentId, String content, String replyToUid, String replyToCommentId, IRequestResultListener<MomentComment> resultListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        // Null reply targets are sent as empty strings, so a top-level comment carries
        // reply_to_uid "" and reply_to_comment_id "" instead of leaving the keys out.
        jsonObject.put("reply_to_uid", replyToUid == null ? "" : replyToUid);
        jsonObject.put("reply_to_comment_id", replyToCommentId == null ? "" : replyToCommentId);
        request(createService(MomentsService.class).addComment(momentId, jsonObject), resultListener);
    }

    public void deleteComment(String momentId, String commentId, IRequestResultListener<CommonResponse> resultListener) {
        request(createService(MomentsService.class).deleteComment(momentId, commentId), resultListener);
    }

    /**
     * Builds one object per media item plus an images array holding the same paths in the same
     * order. It also sends the visibility int and visibility_users, which is an empty array when
     * null. updateMoment builds the same body field for field, so any change here must be made
     * there too.
     */
    public void publishFull(String content, List<MomentMedia> media, int visibility, List<String> visibilityUsers, IRequestResultListener<Moment> resultListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        JSONArray mediaArr = new JSONArray();
        JSONArray imageArr = new JSONArray();
        if (media != null) {
            for (MomentMedia m : media) {
                JSONObject o = new JSONObject();
                o.put("kind", m.kind);
                o.put("path", m.path);
                // Only thumb_path is null-checked; kind and path are put as they are.
                o.put("thumb_path", m.thumb_path == null ? "" : m.thumb_path);
                o.put("duration", m.duration);
                mediaArr.add(o);
                // The images list mirrors the path of every media item
                imageArr.add(m.path);
            }
        }
        jsonObject.put("media", mediaArr);
        jsonObject.put("images", imageArr);
        jsonObject.put("visibility", visibility);
        JSONArray visArr = new JSONArray();
        if (visibilityUsers != null) visArr.addAll(visibilityUsers);
        jsonObject.put("visibility_users", visArr);
        request(createService(MomentsService.class).publish(jsonObject), resultListener);
    }

    /**
     * Same body as publishFull, sent with PUT to this moment's path; content, media and visibility
     * are all sent on every update.
     */
    public void updateMoment(String momentId, String content, List<MomentMedia> media, int visibility, List<String> visibilityUsers, IRequestResultListener<Moment> resultListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        JSONArray mediaArr = new JSONArray();
        JSONArray imageArr = new JSONArray();
        if (media != null) {
            for (MomentMedia m : media) {
                JSONObject o = new JSONObject();
                o.put("kind", m.kind);
                o.put("path", m.path);
                o.put("thumb_path", m.thumb_path == null ? "" : m.thumb_path);
                o.put("duration", m.duration);
                mediaArr.add(o);
                imageArr.add(m.path);
            }
        }
        jsonObject.put("media", mediaArr);
        jsonObject.put("images", imageArr);
        jsonObject.put("visibility", visibility);
        JSONArray visArr = new JSONArray();
        if (visibilityUsers != null) visArr.addAll(visibilityUsers);
        jsonObject.put("visibility_users", visArr);
        request(createService(MomentsService.class).updateMoment(momentId, jsonObject), resultListener);
    }

    public void getUserMoments(String authorUid, int pageIndex, int pageSize, IRequestResultListener<List<Moment>> resultListener) {
        // Reuses the GET moments endpoint. Retrofit leaves out a query parameter whose value is
        // null, so only author_uid is sent here, and only q is sent from searchMoments.
        request(createService(MomentsService.class).getMomentsFiltered(pageIndex, pageSize, authorUid, null), resultListener);
    }

    public void searchMoments(String query, int pageIndex, int pageSize, IRequestResultListener<List<Moment>> resultListener) {
        request(createService(MomentsService.class).getMomentsFiltered(pageIndex, pageSize, null, query), resultListener);
    }

    public void getLikes(String momentId, IRequestResultListener<List<MomentLikeUser>> resultListener) {
        request(createService(MomentsService.class).getLikes(momentId), resultListener);
    }

    public void getNotifications(int pageIndex, int pageSize, IRequestResultListener<List<MomentNotification>> resultListener) {
        request(createService(MomentsService.class).getNotifications(pageIndex, pageSize), resultListener);
    }
    public void clearSearchHistory(IRequestResultListener<CommonResponse> resultListener) {
        request(createService(MomentsService.class).clearSearchHistory(), resultListener);
    }

    public void getSearchHistory(IRequestResultListener<List<String>> resultListener) {
        request(createService(MomentsService.class).getSearchHistory(), resultListener);
    }


    public void getUnreadCount(IRequestResultListener<Map<String, Integer>> resultListener) {
        request(createService(MomentsService.class).getUnreadCount(), resultListener);
    }

    /**
     * Mark notifications as read, either all of them or the given `ids`.
     */
    public void markNotificationsRead(boolean all, List<String> ids, IRequestResultListener<CommonResponse> resultListener) {
        // The all flag is always sent, and ids becomes an empty array when null. So all=false with
        // null ids sends a body that names no notifications.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("all", all);
        JSONArray idsArr = new JSONArray();
        if (ids != null) idsArr.addAll(ids);
        jsonObject.put("ids", idsArr);
        request(createService(MomentsService.class).markNotificationsRead(jsonObject), resultListener);
    }

    public void getCover(String uid, IRequestResultListener<Map<String, String>> resultListener) {
        request(createService(MomentsService.class).getCover(uid), resultListener);
    }

    /**
     * Wraps the single path in a JSON body with one key, path, for the PUT to moments/cover.
     */
    public void setCover(String path, IRequestResultListener<Map<String, String>> resultListener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("path", path);
        request(createService(MomentsService.class).setCover(jsonObject), resultListener);
    }

    /**
     * 下载朋友圈媒体到本地缓存目录，完成后回调 File。
     */
    public void downloadMomentMedia(String storedPath, IDownloadCallback callback) {
        // Each call starts a new plain thread, so onResult and onError are invoked on that
        // background thread. Callers that touch views must switch threads themselves.
        new Thread(() -> {
            try {
                // The interceptor below compares this resolved URL, not the request object's URL,
                // with the API base URL.
                String url = MomentMediaUrl.toUrl(storedPath);
                // A new OkHttpClient is built per download with its own header interceptor. A null
                // token is sent as an empty "token" header, and only to the API server.
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                        .addInterceptor(chain -> {
                            // The isEmpty check matters. With an empty base URL, startsWith would
                            // be true for every URL, and the token would be sent to any host.
                            if (WKApiConfig.baseUrl.isEmpty() || !url.startsWith(WKApiConfig.baseUrl)) return chain.proceed(chain.request());
                            okhttp3.Request req = chain.request().newBuilder()
                                    .addHeader("token", com.chat.base.config.WKConfig.getInstance().getToken() == null ? "" : com.chat.base.config.WKConfig.getInstance().getToken())
                                    .build();
                            return chain.proceed(req);
                        })
                        .connectTimeout(60, java.util.concurrent.TimeUnit.SECONDS)
                        .readTimeout(300, java.util.concurrent.TimeUnit.SECONDS)
                        .build();
                okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
                okhttp3.Response response = client.newCall(request).execute();
                // A non-2xx status or a missing body goes to onError with a fixed message. The
                // response is closed first so its connection is released.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    if (response != null) response.close();
                    callback.onError("下载失败");
                    return;
                }
                // The name joins the current milliseconds and the absolute hash of storedPath, so
                // downloading the same path twice gives two separate cache files; nothing here
                // deletes them.
                File file = new File(com.chat.uikit.WKUIKitApplication.getInstance().getContext().getCacheDir(),
                        "moment_dl_" + System.currentTimeMillis() + "_" + Math.abs(storedPath.hashCode()));
                try (InputStream is = response.body().byteStream();
                     OutputStream os = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at end of stream, which ends the loop; with a non-empty
                    // buffer it does not return 0 before that.
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
                response.close();
                callback.onResult(file);
            } catch (Exception e) {
                // Any exception thrown on the way, including an I/O failure in the middle of the
                // copy, ends in onError. The fixed message is used when the exception has none.
                callback.onError(e.getMessage() != null ? e.getMessage() : "下载失败");
            }
        }).start();
    }

    public interface IDownloadCallback {
        void onResult(File file);
        void onError(String msg);
    }

    /**
     * 上传朋友圈图片到 moment 专属子目录
     */
    public void uploadMomentImage(final String filePath, String fileName, final IUploadMomentImage uploadResult) {
        String uid = WKConfig.getInstance().getUid();
        // uid and fileName are joined as given, without URL encoding. For example, uid u1 and
        // a.jpg give path=/moments/u1/a.jpg.
        String momentUploadURL = WKApiConfig.baseUrl + "file/upload?type=moment&path=/moments/" + uid + "/" + fileName;
        WKUploader.getInstance().upload(momentUploadURL, filePath, new WKUploader.IUploadBack() {
            @Override
            public void onSuccess(String path) {
                // The listener may be null; both outcomes are then dropped without notice.
                if (uploadResult != null) uploadResult.onResult(path);
            }

            @Override
            public void onError() {
                if (uploadResult != null) uploadResult.onError();
            }
        });
    }

    public interface IUploadMomentImage {
        void onError();
        void onResult(String path);
    }
}
