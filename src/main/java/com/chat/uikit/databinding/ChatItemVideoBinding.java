/*
 * Exposes the video-message item layout as typed references to its cover image, duration text and
 * status text. inflate creates the chat_item_video hierarchy and passes its root to bind; bind can
 * also be called directly on an existing root. The three children are resolved before the private
 * constructor runs, so a binding exists only when all are present, and each field is final.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 视频消息条目({@code R.layout.chat_item_video})的视图绑定。
 */
public final class ChatItemVideoBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView videoStatusTv;
    public final TextView videoDurationTv;
    public final ImageView videoCoverView;
    /** 根布局本身。 */
    public final LinearLayout contentLayout;

    private ChatItemVideoBinding(LinearLayout rootView, LinearLayout contentLayout,
                                 ImageView videoCoverView, TextView videoDurationTv, TextView videoStatusTv) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.videoCoverView = videoCoverView;
        this.videoDurationTv = videoDurationTv;
        this.videoStatusTv = videoStatusTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChatItemVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater never attaches, which keeps the returned root the item itself, and addView runs
     * only when attachToParent is true, in which case parent must not be null.
     */
    public static ChatItemVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_item_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves cover, duration, status in that order and returns on the first pass where all are
     * found. id tracks the lookup in progress, so a missing duration view makes the exception name
     * videoDurationTv, and a non-LinearLayout root fails with ClassCastException first.
     */
    public static ChatItemVideoBinding bind(View rootView) {
        LinearLayout contentLayout = (LinearLayout) rootView;
        int id = R.id.videoCoverView;
        ImageView videoCoverView = ViewBindings.findChildViewById(rootView, id);
        if (videoCoverView != null) {
            id = R.id.videoDurationTv;
            TextView videoDurationTv = ViewBindings.findChildViewById(rootView, id);
            if (videoDurationTv != null) {
                id = R.id.videoStatusTv;
                TextView videoStatusTv = ViewBindings.findChildViewById(rootView, id);
                if (videoStatusTv != null) {
                    return new ChatItemVideoBinding((LinearLayout) rootView, contentLayout, videoCoverView, videoDurationTv, videoStatusTv);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
