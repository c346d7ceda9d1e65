/*
 * Gives typed access to the red-packet item layout: the root card, a bubble container, an inner
 * envelope layout and three text views. Callers use inflate, which inflates
 * chat_item_wallet_redpacket and delegates to bind, or call bind on an existing root. bind
 * requires five children found in a fixed order and builds the binding only when all exist. Unlike
 * the simpler item bindings here, the root is exposed as cardView while contentLayout is a
 * separate BubbleLayout found by id.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.BubbleLayout;
import com.chat.uikit.R;

/**
 * 钱包红包条目({@code R.layout.chat_item_wallet_redpacket})的视图绑定。
 */
public final class ChatItemWalletRedpacketBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * The root itself, cast once in bind; getRoot returns the same object.
     */
    public final LinearLayout cardView;
    /**
     * A distinct child located by R.id.contentLayout, not the root; bind assigns it to
     * BubbleLayout through the generic lookup, so a view of another type under that id would fail
     * with ClassCastException.
     */
    public final BubbleLayout contentLayout;
    public final LinearLayout envelopeLayout;
    public final AppCompatTextView redpacketGreetingTv;
    public final AppCompatTextView redpacketSenderTv;
    public final TextView redpacketTagTv;

    private ChatItemWalletRedpacketBinding(LinearLayout rootView, LinearLayout cardView, BubbleLayout contentLayout,
                                           LinearLayout envelopeLayout, AppCompatTextView redpacketGreetingTv,
                                           AppCompatTextView redpacketSenderTv, TextView redpacketTagTv) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.envelopeLayout = envelopeLayout;
        this.redpacketGreetingTv = redpacketGreetingTv;
        this.redpacketSenderTv = redpacketSenderTv;
        this.redpacketTagTv = redpacketTagTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChatItemWalletRedpacketBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates without attaching so bind receives the card root, then adds it to parent
     * only on request; a null parent with attachToParent true throws in addView.
     */
    public static ChatItemWalletRedpacketBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_item_wallet_redpacket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Search order is bubble, envelope, greeting, sender, tag, with id reassigned before each
     * step. If the greeting view is missing, the nested checks stop at that point and id is still
     * R.id.redpacketGreetingTv when execution falls through to the throw.
     */
    public static ChatItemWalletRedpacketBinding bind(View rootView) {
        LinearLayout cardView = (LinearLayout) rootView;
        int id = R.id.contentLayout;
        BubbleLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
            id = R.id.envelopeLayout;
            LinearLayout envelopeLayout = ViewBindings.findChildViewById(rootView, id);
            if (envelopeLayout != null) {
                id = R.id.redpacketGreetingTv;
                AppCompatTextView redpacketGreetingTv = ViewBindings.findChildViewById(rootView, id);
                if (redpacketGreetingTv != null) {
                    id = R.id.redpacketSenderTv;
                    AppCompatTextView redpacketSenderTv = ViewBindings.findChildViewById(rootView, id);
                    if (redpacketSenderTv != null) {
                        id = R.id.redpacketTagTv;
                        TextView redpacketTagTv = ViewBindings.findChildViewById(rootView, id);
                        if (redpacketTagTv != null) {
                            return new ChatItemWalletRedpacketBinding((LinearLayout) rootView, cardView, contentLayout,
                                    envelopeLayout, redpacketGreetingTv, redpacketSenderTv, redpacketTagTv);
                        }
                    }
                }
            }
        }
        // Names the first view not found, using the resource name of the id left by the last
        // lookup.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
