package com.chat.base.glide;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chat.base.config.WKConfig;

/**
 * A Glide model for an image of the API server: sent with header "token", cached under the
 * given id when there is one (so a new avatar with a new id is fetched again), else under the URL.
 */
public class MyGlideUrlWithId extends GlideUrl {
    private final String id;

    public MyGlideUrlWithId(String url, String id) {
        super(url, new LazyHeaders.Builder()
                .addHeader("token", WKConfig.getInstance().getToken())
                .build());
        this.id = id;
    }

    @Override
    public String getCacheKey() {
        return TextUtils.isEmpty(id) ? super.getCacheKey() : id;
    }
}
