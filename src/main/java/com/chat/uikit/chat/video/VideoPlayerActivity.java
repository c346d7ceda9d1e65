/*
 * Plays a local video file named by the "video_path" intent extra, with standard playback
 * controls. It shows a toast and closes when the path is empty, missing on disk, or fails during
 * playback.
 */
package com.chat.uikit.chat.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;

import java.io.File;

public class VideoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);

        String videoPath = getIntent().getStringExtra("video_path");
        // A null or empty path, or a file absent from disk, ends the activity at once; the return
        // keeps the rest of onCreate from running after finish.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            WKToastUtils.getInstance().showToastNormal(getString(R.string.video_play_failed));
            finish();
            return;
        }

        VideoView videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(videoPath);
        // Playback begins on its own once preparation completes, so the user does not have to
        // press play.
        videoView.setOnPreparedListener(mp -> videoView.start());
        videoView.setOnErrorListener((mp, what, extra) -> {
            WKToastUtils.getInstance().showToastNormal(getString(R.string.video_play_failed));
            finish();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
        videoView.requestFocus();
    }
}
