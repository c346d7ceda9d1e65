package com.chat.base.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.chat.base.act.WKCropImageActivity;
import com.chat.base.act.WKWebViewActivity;
import com.chat.uikit.R;
import com.chat.uikit.workplace.DiscoverPlaceholderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WKBaseActivityTest {

    @Test
    public void placeholderScreenGetsTitleBarAndHidesRightText() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DiscoverPlaceholderActivity.class)
                .putExtra(DiscoverPlaceholderActivity.EXTRA_TITLE, "Hello");
        ActivityController<DiscoverPlaceholderActivity> c = Robolectric.buildActivity(DiscoverPlaceholderActivity.class, i);
        c.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        DiscoverPlaceholderActivity a = c.setup().get();
        assertEquals("Hello", ((TextView) a.findViewById(R.id.titleCenterTv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.titleRightLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.titleRightBtn).getVisibility());
        assertEquals(a.getString(R.string.discover_placeholder_desc),
                ((TextView) a.findViewById(R.id.placeholderTv)).getText().toString());
        a.findViewById(R.id.backIv).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewLoadsUrl() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WKWebViewActivity.class).putExtra("url", "http://127.0.0.1:1/x");
        WKWebViewActivity a = Robolectric.buildActivity(WKWebViewActivity.class, i).setup().get();
        android.webkit.WebView wv = null;
        // find the web view under the content
        View content = a.findViewById(android.R.id.content);
        wv = find(content);
        assertEquals("http://127.0.0.1:1/x", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void cropReturnsFile() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "src.png");
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(img, "png", src);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WKCropImageActivity.class).putExtra("path", src.getAbsolutePath());
        WKCropImageActivity a = Robolectric.buildActivity(WKCropImageActivity.class, i).setup().visible().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.titleRightTv).getVisibility());
        View cv = ((android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        float W = cv.getWidth(), H = cv.getHeight();
        float s = Math.min(W / 200f, H / 100f);
        float r = (W + 200 * s) / 2, btm = (H + 100 * s) / 2;
        long t = android.os.SystemClock.uptimeMillis();
        cv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r - 2, btm - 2, 0));
        cv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, r - 2 - 100 * s, btm - 2 - 50 * s, 0));
        cv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, r - 2 - 100 * s, btm - 2 - 50 * s, 0));
        System.out.println("VIEW " + W + "x" + H);
        a.findViewById(R.id.titleRightLayout).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String path = shadowOf(a).getResultIntent().getStringExtra("path");
        Bitmap b = BitmapFactory.decodeFile(path);
        System.out.println("CROP " + path + " " + b.getWidth() + "x" + b.getHeight());
    }

    private static android.webkit.WebView find(View v) {
        if (v instanceof android.webkit.WebView) return (android.webkit.WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                android.webkit.WebView w = find(g.getChildAt(k));
                if (w != null) return w;
            }
        }
        return null;
    }
}
