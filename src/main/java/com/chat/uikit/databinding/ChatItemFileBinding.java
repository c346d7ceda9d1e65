/*
 * Turns the file-message list item layout into typed references to its icon, name and status
 * views. An instance comes from either inflate overload, which inflates chat_item_file and passes
 * the root to bind, or from bind on a root inflated elsewhere. bind resolves all three children
 * before constructing, so a returned binding never holds a null view, and every view field is
 * final and set once.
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
 * 文件消息条目({@code R.layout.chat_item_file})的视图绑定。
 */
public final class ChatItemFileBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView fileNameTv;
    public final TextView fileStatusTv;
    public final ImageView fileIconView;
    /** 根布局本身。 */
    public final LinearLayout contentLayout;

    private ChatItemFileBinding(LinearLayout rootView, LinearLayout contentLayout,
                                ImageView fileIconView, TextView fileNameTv, TextView fileStatusTv) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.fileIconView = fileIconView;
        this.fileNameTv = fileNameTv;
        this.fileStatusTv = fileStatusTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and stays
     * detached until the caller adds it.
     */
    public static ChatItemFileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false so params still come from parent while bind receives the
     * item root rather than the parent, then attaches by hand; passing true with a null parent
     * fails in addView.
     */
    public static ChatItemFileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_item_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run icon, name, status; id always holds the last id tried, so if the name view is
     * absent the exception names fileNameTv. A root that is not a LinearLayout throws
     * ClassCastException before any lookup.
     */
    public static ChatItemFileBinding bind(View rootView) {
        LinearLayout contentLayout = (LinearLayout) rootView;
        int id = R.id.fileIconView;
        ImageView fileIconView = ViewBindings.findChildViewById(rootView, id);
        if (fileIconView != null) {
            id = R.id.fileNameTv;
            TextView fileNameTv = ViewBindings.findChildViewById(rootView, id);
            if (fileNameTv != null) {
                id = R.id.fileStatusTv;
                TextView fileStatusTv = ViewBindings.findChildViewById(rootView, id);
                if (fileStatusTv != null) {
                    return new ChatItemFileBinding((LinearLayout) rootView, contentLayout, fileIconView, fileNameTv, fileStatusTv);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
