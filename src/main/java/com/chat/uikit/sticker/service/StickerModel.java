/*
 * Wraps the sticker HTTP endpoints behind a lazily created singleton: each call builds a
 * StickerService through the base model's createService and passes the resulting Observable, with
 * the caller's listener, to request. Creating a custom package takes two steps: uploadStickerImage
 * sends each local file to the upload endpoint and returns its server path, then createPackage
 * posts the name and every collected path, with kind and size, in one body. String fields in JSON
 * bodies become "" when null, while ids used as path parameters are passed as given.
 */
package com.chat.uikit.sticker.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.net.ud.WKUploader;
import com.chat.uikit.sticker.entity.StickerCreateResult;
import com.chat.uikit.sticker.entity.StickerItem;
import com.chat.uikit.sticker.entity.StickerPackage;

import java.util.List;

public class StickerModel extends WKBaseModel {
    private StickerModel() {}

    /**
     * Holder idiom: the nested class is loaded on the first getInstance call, so the instance is
     * built lazily and JVM class initialization creates it exactly once, even with concurrent
     * callers.
     */
    private static class StickerModelBinder {
        private static final StickerModel model = new StickerModel();
    }

    public static StickerModel getInstance() {
        return StickerModelBinder.model;
    }

    /**
     * Keeps JSON bodies free of null strings; e.g. a null package id is sent as "".
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    // -------- public --------

    public void listPackages(IRequestResultListener<List<StickerPackage>> listener) {
        StickerService service = createService(StickerService.class);
        request(service.listPackages(), listener);
    }

    public void getPackage(String packageId, IRequestResultListener<StickerPackage> listener) {
        StickerService service = createService(StickerService.class);
        request(service.getPackage(packageId), listener);
    }

    public void listItems(String packageId, IRequestResultListener<List<StickerItem>> listener) {
        StickerService service = createService(StickerService.class);
        request(service.listItems(packageId), listener);
    }

    // -------- my --------

    public void myPackages(IRequestResultListener<List<StickerPackage>> listener) {
        StickerService service = createService(StickerService.class);
        request(service.myPackages(), listener);
    }

    public void addMyPackage(String packageId, IRequestResultListener<CommonResponse> listener) {
        JSONObject data = new JSONObject();
        data.put("package_id", nonNull(packageId));
        StickerService service = createService(StickerService.class);
        request(service.addMyPackage(data), listener);
    }

    public void removeMyPackage(String packageId, IRequestResultListener<CommonResponse> listener) {
        StickerService service = createService(StickerService.class);
        request(service.removeMyPackage(packageId), listener);
    }

    public void deletePackage(String packageId, IRequestResultListener<CommonResponse> listener) {
        StickerService service = createService(StickerService.class);
        request(service.deletePackage(packageId), listener);
    }

    /**
     * 上传图片文件获取 path，用于构造 StickerItem.image_url。
     * 结果通过 {@link IUploadStickerImage} 回调。
     */
    public void uploadStickerImage(String localPath, String fileName, final IUploadStickerImage cb) {
        String uid = WKConfig.getInstance().getUid();
        // The target path is built from the current uid and the caller's file name, e.g. uid u1
        // and a.png give path=/stickers/u1/a.png in the query string.
        String urlPath = WKApiConfig.baseUrl + "file/upload?type=sticker&path=/stickers/" + uid + "/" + fileName;
        WKUploader.getInstance().upload(urlPath, localPath, new WKUploader.IUploadBack() {
            @Override
            public void onSuccess(String path) {
                // A null callback is allowed; the upload still runs, but its result is dropped.
                if (cb != null) cb.onResult(path);
            }

            @Override
            public void onError() {
                if (cb != null) cb.onError();
            }
        });
    }

    /**
     * 上传完成后调用本接口一次性新建表情包。
     * items 中每个元素的 image_url 为上传时返回的路径。
     */
    public void createPackage(String name, List<NewItem> items, IRequestResultListener<StickerCreateResult> listener) {
        JSONObject body = new JSONObject();
        body.put("name", nonNull(name));
        JSONArray arr = new JSONArray();
        // A null items list still sends an empty items array rather than leaving the key out;
        // width and height are sent exactly as given, so 0 is sent as 0.
        if (items != null) {
            for (NewItem it : items) {
                JSONObject o = new JSONObject();
                o.put("image_url", nonNull(it.imageUrl));
                o.put("kind", nonNull(it.kind));
                o.put("width", it.width);
                o.put("height", it.height);
                arr.add(o);
            }
        }
        body.put("items", arr);
        StickerService service = createService(StickerService.class);
        request(service.createPackage(body), listener);
    }

    /**
     * Holder for one new sticker; its fields are public and mutable, and null strings in it become
     * "" when createPackage serializes it.
     */
    public static class NewItem {
        public String imageUrl;
        public String kind;
        public int width;
        public int height;
        public NewItem(String imageUrl, String kind, int width, int height) {
            this.imageUrl = imageUrl;
            this.kind = kind;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * onResult receives the server path of a successful upload, while onError carries no detail
     * about the failure.
     */
    public interface IUploadStickerImage {
        /**
         * @param path 上传后的路径
         */
        void onResult(String path);

        void onError();
    }
}
