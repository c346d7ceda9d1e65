/*
 * Shows a channel's avatar as a circle. One ImageView fills the frame and is clipped, together
 * with its background drawable, to an oval outline. setSize and setSizeDimen both turn a size into
 * pixels and set square layout params. showAvatar looks up the channel to find its avatar cache
 * key and hands the loading to GlideUtils.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DimenRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.chat.base.R;
import com.chat.base.glide.GlideUtils;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

/**
 * Round avatar: a clipped image over a plain placeholder circle.
 */
public class AvatarView extends FrameLayout {

    public ImageView imageView;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new AppCompatImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.base_avatar_bg);
        // The oval is computed from the view's current width and height each time the outline is
        // asked for, so the avatar stays round after a resize.
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        imageView.setClipToOutline(true);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Width and height in dp. */
    public void setSize(float dp) {
        // The cast truncates. For example, 41dp at density 2.75 is 112.75 px, which becomes 112.
        applySize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    public void setSizeDimen(@DimenRes int dimenRes) {
        applySize(getResources().getDimensionPixelSize(dimenRes));
    }

    private void applySize(int px) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view has a parent it has no layout params, so fresh ones carry the size until
        // the view is added.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(px, px);
        } else {
            lp.width = px;
            lp.height = px;
        }
        setLayoutParams(lp);
    }

    /** Loads the avatar of a channel, keyed by the channel's stored avatar cache key. */
    public void showAvatar(String channelID, byte channelType) {
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelID, channelType);
        // A channel that is unknown locally, or one without a key, is passed on with an empty key
        // instead of null.
        String cacheKey = channel == null || channel.avatarCacheKey == null ? "" : channel.avatarCacheKey;
        GlideUtils.getInstance().showAvatarImg(getContext(), channelID, channelType, cacheKey, imageView);
    }
}
