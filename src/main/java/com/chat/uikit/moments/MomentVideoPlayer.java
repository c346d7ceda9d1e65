/*
 * Plays the video of a moment. It picks the first media entry whose kind is "video", shows a
 * downloading toast and asks MomentsModel to download its path. On success it opens
 * VideoPlayerActivity with the file's absolute path as "video_path"; on error it toasts the
 * message. Both callbacks post their work through runOnUiThread, so they work whichever thread
 * calls them.
 */
package com.chat.uikit.moments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.chat.video.VideoPlayerActivity;
import com.chat.uikit.moments.entity.Moment;
import com.chat.uikit.moments.entity.MomentMedia;
import com.chat.uikit.moments.service.MomentsModel;

import java.io.File;

/**
 * 朋友圈视频播放工具：把一条带 video 的朋友圈视频下载到本地，然后进入应用内置
 * 的 {@link VideoPlayerActivity} 直接播放。
 */
public class MomentVideoPlayer {

    /**
     * 播放朋友圈中的视频：找到第一段 kind=video 的媒体，下载到本地后用应用内置播放器打开。
     *
     * @param activity 触发播放的 Activity（用于 Toast 与启动 VideoPlayerActivity）
     * @param moment   朋友圈数据
     */
    public static void play(Activity activity, Moment moment) {
        // With nothing to play it returns quietly, without a toast.
        if (moment == null || moment.media == null || moment.media.isEmpty()) return;
        MomentMedia video = null;
        for (MomentMedia md : moment.media) {
            if ("video".equals(md.kind)) {
                video = md;
                break;
            }
        }
        // Only the first video entry is used, and an empty path also aborts silently.
        if (video == null || TextUtils.isEmpty(video.path)) return;
        WKToastUtils.getInstance().showToastNormal(activity.getString(R.string.moments_video_downloading));
        MomentsModel.getInstance().downloadMomentMedia(video.path, new MomentsModel.IDownloadCallback() {
            @Override
            public void onResult(File file) {
                // 在主线程进入应用内置播放器
                activity.runOnUiThread(() -> {
                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                    intent.putExtra("video_path", file.getAbsolutePath());
                    activity.startActivity(intent);
                });
            }

            @Override
            public void onError(String msg) {
                activity.runOnUiThread(() -> WKToastUtils.getInstance().showToastFail(msg));
            }
        });
    }
}
