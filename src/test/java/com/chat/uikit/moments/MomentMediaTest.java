/*
 * Robolectric tests of opening a moment's media from its detail screen. detailOf writes file bytes
 * straight into the stub server's file store under preview paths, publishes a moment that points
 * at them as u1, and opens its detail once loaded. One test opens the image viewer from the second
 * grid cell and double-taps the page to check it zooms. The other taps the video frame and checks
 * that the player receives a local file with exactly the stored bytes.
 */
package com.chat.uikit.moments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestEnv.api;
import static testsupport.TestEnv.await;
import static testsupport.TestEnv.png;
import static testsupport.TestEnv.row;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.R;
import com.chat.uikit.chat.video.VideoPlayerActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.State;
import testsupport.TestEnv;

/** The image viewer and the video player, opened from a moment's detail. */
@RunWith(RobolectricTestRunner.class)
public class MomentMediaTest {
    @BeforeClass
    public static void server() {
        TestEnv.server();
    }

    @Before
    public void login() {
        // u1 is signed in, matching the owner that detailOf writes on stored files and the user it
        // publishes as.
        TestEnv.startModules("u1");
    }

    /** Stores the bytes as an upload would and publishes a moment of these media as u1; the detail screen on it. */
    private static MomentDetailActivity detailOf(String kind, byte[]... files) {
        JSONArray media = new JSONArray();
        for (int i = 0; i < files.length; i++) {
            // Names the files m0, m1 and so on, with .mp4 for video and .png for anything else.
            String path = "file/preview/moments/u1/m" + i + ("video".equals(kind) ? ".mp4" : ".png");
            // Storing the bytes directly in server state stands in for an upload, owned by u1.
            TestEnv.server().getState().files.put(path, new State.StoredFile("u1", "application/octet-stream", files[i]));
            JSONObject m = new JSONObject();
            m.put("kind", kind);
            m.put("path", path);
            // Every item gets a 75 s duration; the video test expects it shown as "1:15".
            m.put("duration", 75);
            media.add(m);
        }
        JSONObject b = new JSONObject();
        b.put("content", "media");
        b.put("media", media);
        // The server's answer carries the new moment's id.
        String id = ((JSONObject) api("u1", "POST", "moments", b)).getString("moment_id");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class).putExtra("moment_id", id);
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class, i).setup().get();
        await("the moment", () -> ((TextView) detail.findViewById(R.id.contentTv)).getText().length() > 0);
        return detail;
    }

    private static void tap(android.view.View v, long at) {
        // A down and an up 10 ms apart at the same point (50, 50) make one tap.
        v.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 50, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void viewerShowsTheTappedImageAndZoomsOnDoubleTap() throws IOException {
        MomentDetailActivity detail = detailOf("image", png(0xAA2222, 48, 32), png(0x2222AA, 48, 32));
        RecyclerView grid = detail.findViewById(R.id.imagesRv);
        // Cell 1 is the second image, so the viewer should open on it.
        row(grid, 1).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(2, open.getStringArrayListExtra("paths").size());

        MomentImageViewerActivity viewer = Robolectric.buildActivity(MomentImageViewerActivity.class, open).setup().get();
        // The indicator counts from 1: "2/2" is the second of two images.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.indicatorTv)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        // The pager is measured and laid out at 400 by 400 px so its page views exist.
        pager.measure(android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        // Takes the pager's last child as the page shown for the tapped image.
        MomentZoomImageView page = (MomentZoomImageView) pager.getChildAt(pager.getChildCount() - 1);
        await("the image from the server", () -> page.getDrawable() instanceof BitmapDrawable);

        float[] before = new float[9];
        // Copies the matrix values before the taps, so later changes cannot alter them.
        new Matrix(page.getImageMatrix()).getValues(before);
        long t = SystemClock.uptimeMillis();
        tap(page, t);
        shadowOf(Looper.getMainLooper()).idle();
        // The second tap comes 100 ms after the first, with the looper idled in between, so the
        // two taps form a double tap.
        tap(page, t + 100);
        // 500 ms of looper time lets the zoom finish before the matrix is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        float[] after = new float[9];
        page.getImageMatrix().getValues(after);
        // A double tap doubles the horizontal scale, within 0.001.
        assertEquals(2 * before[Matrix.MSCALE_X], after[Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void videoIsDownloadedAndHandedToThePlayer() throws IOException {
        // The bytes are not a playable clip; the test checks only that they are handed on
        // unchanged.
        byte[] clip = "not a real mp4, just bytes".getBytes(StandardCharsets.UTF_8);
        MomentDetailActivity detail = detailOf("video", clip);
        // 75 seconds show as minutes and two-digit seconds: 1:15.
        assertEquals("1:15", ((TextView) detail.findViewById(R.id.videoDurationTv)).getText().toString());

        detail.findViewById(R.id.videoFrame).performClick();
        // The video is downloaded before the player starts, so the start is awaited rather than
        // expected right after the click.
        await("the player", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // "video_path" names a local file whose bytes equal the stored clip.
        assertArrayEquals(clip, Files.readAllBytes(Paths.get(play.getStringExtra("video_path"))));
    }
}
