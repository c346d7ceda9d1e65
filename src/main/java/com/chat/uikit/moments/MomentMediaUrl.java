/*
 * Turns a stored moment media path into something that can be shown or loaded, and copies picked
 * content into the app cache. toUrl picks the address, and isAuthUrl and isLocal classify the
 * result. toGlideModel combines them into the object Glide loads and adds the token header for the
 * authenticated media endpoint.
 */
package com.chat.uikit.moments;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chat.base.config.WKApiConfig;
import com.chat.base.config.WKConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 朋友圈媒体路径转可访问地址（file/preview/ 路径走鉴权接口 moments/media，需 Glide LazyHeaders 携带 token）
 */
public class MomentMediaUrl {

    /**
     * Checks run in order. Empty input is returned as given. Absolute local paths and anything
     * starting with http pass through unchanged. file/preview/ paths go to the moments/media
     * endpoint with the path URL-encoded, so file/preview/a b.jpg becomes
     * path=file%2Fpreview%2Fa+b.jpg. Everything else goes through WKApiConfig.getShowUrl.
     */
    public static String toUrl(String storedPath) {
        if (TextUtils.isEmpty(storedPath)) return storedPath;
        if (storedPath.startsWith("/") || storedPath.startsWith("http")) {
            return storedPath;
        }
        if (storedPath.startsWith("file/preview/")) {
            try {
                return WKApiConfig.baseUrl + "moments/media?path=" + URLEncoder.encode(storedPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Falls back to the raw, unencoded path if UTF-8 encoding is reported as
                // unsupported.
                return WKApiConfig.baseUrl + "moments/media?path=" + storedPath;
            }
        }
        return WKApiConfig.getShowUrl(storedPath);
    }

    public static boolean isLocal(String path) {
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }

    public static boolean isAuthUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("/moments/media?path=");
    }

    @Nullable
    public static File copyUriToCacheFile(Context context, Uri uri, String prefix) {
        try {
            ContentResolver cr = context.getContentResolver();
            String ext = "jpg";
            String mime = cr.getType(uri);
            if (mime != null) {
                String e = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (!TextUtils.isEmpty(e)) ext = e;
            }
            File out = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + "." + ext);
            try (InputStream in = cr.openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Glide 可加载目标：鉴权地址为带 token 的 GlideUrl，本地路径为 File，其余为 URL 字符串
     */
    public static Object toGlideModel(String storedPath) {
        String url = toUrl(storedPath);
        if (isAuthUrl(url) && !TextUtils.isEmpty(WKApiConfig.baseUrl) && url.startsWith(WKApiConfig.baseUrl)) {
            // A null token is sent as an empty header value rather than left out.
            return new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("token", WKConfig.getInstance().getToken() == null ? "" : WKConfig.getInstance().getToken())
                    .build());
        }
        // This test uses the stored path. toUrl returns local paths unchanged, so they never match
        // the auth test above.
        if (isLocal(storedPath)) {
            return new File(storedPath);
        }
        return url;
    }
}
