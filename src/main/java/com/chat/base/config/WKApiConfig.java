package com.chat.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.chat.base.R;

/**
 * Where the API lives. baseUrl comes from the setting "api_base_url": the Java system property
 * "fenrovio.api_base_url" first, then the string resource.
 * It always ends in "/" because callers append paths to it.
 */
public class WKApiConfig {
    public static String baseUrl = "";

    private WKApiConfig() {
    }

    public static void initBaseURL(Context context) {
        String url = System.getProperty("fenrovio.api_base_url");
        if (TextUtils.isEmpty(url)) {
            url = context.getString(R.string.api_base_url);
        }
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /** A user's avatar image, without a query part (callers may append "?key=..."). */
    public static String getAvatarUrl(String uid) {
        return baseUrl + "users/" + uid + "/avatar";
    }

    /**
     * A stored file path as an address to fetch: http(s) URLs are returned as they are, "" stays
     * "", other paths are taken under baseUrl.
     */
    public static String getShowUrl(String path) {
        if (TextUtils.isEmpty(path)) return "";
        if (path.startsWith("http://") || path.startsWith("https://")) return path;
        return baseUrl + (path.startsWith("/") ? path.substring(1) : path);
    }
}
