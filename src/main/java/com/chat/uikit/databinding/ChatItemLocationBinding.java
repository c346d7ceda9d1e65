/*
 * Maps the location-message item layout to typed references for its address, coordinate, status
 * and icon views. Callers obtain an instance through inflate, which inflates chat_item_location
 * and delegates to bind, or by calling bind on a root they already hold. bind checks four required
 * children in a fixed sequence and only then calls the private constructor. The binding therefore
 * either holds every view non-null or is not created at all, and its fields never change
 * afterwards.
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
 * 位置消息条目({@code R.layout.chat_item_location})的视图绑定。
 */
public final class ChatItemLocationBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView locationAddressTv;
    public final TextView locationCoordTv;
    public final TextView locationStatusTv;
    public final ImageView locationIconView;
    /** 根布局本身。 */
    public final LinearLayout contentLayout;

    private ChatItemLocationBinding(LinearLayout rootView, LinearLayout contentLayout,
                                    TextView locationAddressTv, TextView locationCoordTv,
                                    ImageView locationIconView, TextView locationStatusTv) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.locationAddressTv = locationAddressTv;
        this.locationCoordTv = locationCoordTv;
        this.locationIconView = locationIconView;
        this.locationStatusTv = locationStatusTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with a null parent and no attachment, leaving the inflated root without
     * container layout params.
     */
    public static ChatItemLocationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent only controls the manual addView after inflation; the inflater is always told
     * not to attach, so bind sees the item root and never the parent. A null parent with
     * attachToParent true throws from addView.
     */
    public static ChatItemLocationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_item_location, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Searches the root's descendants in the order address, coordinate, icon, status, and the
     * argument order to the constructor matches that sequence. id is reassigned before each
     * search, so when, say, the icon view is absent the loop of checks stops there and id still
     * equals R.id.locationIconView.
     */
    public static ChatItemLocationBinding bind(View rootView) {
        LinearLayout contentLayout = (LinearLayout) rootView;
        int id = R.id.locationAddressTv;
        TextView locationAddressTv = ViewBindings.findChildViewById(rootView, id);
        if (locationAddressTv != null) {
            id = R.id.locationCoordTv;
            TextView locationCoordTv = ViewBindings.findChildViewById(rootView, id);
            if (locationCoordTv != null) {
                id = R.id.locationIconView;
                ImageView locationIconView = ViewBindings.findChildViewById(rootView, id);
                if (locationIconView != null) {
                    id = R.id.locationStatusTv;
                    TextView locationStatusTv = ViewBindings.findChildViewById(rootView, id);
                    if (locationStatusTv != null) {
                        return new ChatItemLocationBinding((LinearLayout) rootView, contentLayout,
                                locationAddressTv, locationCoordTv, locationIconView, locationStatusTv);
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the resource name of that
        // first missing view, and later views are never searched.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
