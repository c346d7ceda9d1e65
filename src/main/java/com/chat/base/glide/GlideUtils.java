/*
 * Loads images into ImageViews with Glide and opens the picture selector for images. Remote
 * addresses load through MyGlideUrlWithId, which adds the token header and chooses the cache key,
 * while paths starting with "/" load as local files. An empty address clears the view instead of
 * loading, so a reused view does not keep its old image. The picker draws its thumbnails with the
 * nested Glide engine, and its result is turned into a list of local paths.
 */
package com.chat.base.glide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chat.base.config.WKApiConfig;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Image loading through Glide and picking images through the picture selector.
 */
public class GlideUtils {
    private static final GlideUtils INSTANCE = new GlideUtils();

    private GlideUtils() {
    }

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    public void showImg(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(imageView);
            return;
        }
        // A path starting with "/" loads as a plain string. Anything else goes through
        // MyGlideUrlWithId with an empty id, so it is cached under its URL and sent with the
        // token.
        Glide.with(context).load(url.startsWith("/") ? url : new MyGlideUrlWithId(url, "")).into(imageView);
    }

    /** An avatar at the given address (a stored path or an http URL), cached under cacheKey. */
    public void showAvatarImg(Context context, String url, String cacheKey, ImageView imageView) {
        // The address passes through WKApiConfig.getShowUrl first; an empty result clears the view
        // rather than loading.
        String showUrl = WKApiConfig.getShowUrl(url);
        if (TextUtils.isEmpty(showUrl)) {
            Glide.with(context).clear(imageView);
            return;
        }
        Glide.with(context).load(new MyGlideUrlWithId(showUrl, cacheKey)).circleCrop().into(imageView);
    }

    /** A channel's avatar (a person's for channel type 1, a group's for type 2). */
    public void showAvatarImg(Context context, String channelID, byte channelType, String avatarCacheKey, ImageView imageView) {
        // Groups load from baseUrl + "groups/<id>/avatar", so channel g1 gives baseUrl +
        // "groups/g1/avatar"; every other channel type uses getAvatarUrl. There is no empty check
        // here, so an empty channelID still starts a request.
        String url = channelType == WKChannelType.GROUP
                ? WKApiConfig.baseUrl + "groups/" + channelID + "/avatar"
                : WKApiConfig.getAvatarUrl(channelID);
        Glide.with(context).load(new MyGlideUrlWithId(url, avatarCacheKey)).circleCrop().into(imageView);
    }

    /**
     * Opens the picker for up to maxCount images; back gets the local paths, or onCancel.
     * isCrop and isCompress ask for cropping and compressing, which this picker is not set up for.
     */
    public void chooseIMG(Activity activity, int maxCount, boolean isShowCamera, ChooseMimeType mimeType,
                          boolean isCrop, boolean isCompress, ISelectBack back) {
        // A maxCount of 1 selects single mode; any other value selects multiple mode with that
        // cap.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideEngine())
                .setSelectionMode(maxCount == 1 ? SelectModeConfig.SINGLE : SelectModeConfig.MULTIPLE)
                .setMaxSelectNum(maxCount)
                .isDisplayCamera(isShowCamera)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        List<ChooseResult> paths = new ArrayList<>();
                        if (result != null) {
                            for (LocalMedia media : result) {
                                // The real path is preferred; when it is empty, the picker's
                                // available path is used.
                                String path = TextUtils.isEmpty(media.getRealPath())
                                        ? media.getAvailablePath() : media.getRealPath();
                                paths.add(new ChooseResult(path));
                            }
                        }
                        // back always gets a list, which is empty when the picker returns null.
                        back.onBack(paths);
                    }

                    @Override
                    public void onCancel() {
                        back.onCancel();
                    }
                });
    }

    /**
     * back must not be null, since both callbacks call it without a check.
     */
    public interface ISelectBack {
        void onBack(List<ChooseResult> paths);

        void onCancel();
    }

    /** The picker draws its thumbnails through Glide. */
    private static class GlideEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            // The picker's size bounds go to override, so thumbnails decode at that size rather
            // than full resolution.
            Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
            Glide.with(context).pauseRequests();
        }

        @Override
        public void resumeRequests(Context context) {
            Glide.with(context).resumeRequests();
        }
    }
}
