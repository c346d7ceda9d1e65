/*
 * Binds the transfer-message item layout to typed references: the root card, a bubble container, a
 * card body, an icon and three text views for amount, note and status. inflate produces the
 * chat_item_wallet_transfer hierarchy and passes its root to bind, which may also be called on a
 * root inflated elsewhere. bind looks up six required children one after another and constructs
 * the binding only after every one is found. The root is exposed both through getRoot and as
 * cardView, and all fields are final.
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

import com.chat.base.views.BubbleLayout;
import com.chat.uikit.R;

/**
 * 转账消息条目({@code R.layout.chat_item_wallet_transfer})的视图绑定。
 */
public final class ChatItemWalletTransferBinding implements ViewBinding {
    private final LinearLayout rootView;

    /**
     * Same object as the root, obtained by casting rootView in bind.
     */
    public final LinearLayout cardView;
    /**
     * A child found by R.id.contentLayout, separate from the root; the lookup result is assigned
     * to BubbleLayout, so the view under that id must be one.
     */
    public final BubbleLayout contentLayout;
    public final TextView transferAmountTv;
    public final LinearLayout transferCardBody;
    public final ImageView transferIconIv;
    public final TextView transferNoteTv;
    public final TextView transferStatusTv;

    /**
     * Arguments arrive in the same order bind resolves them, after the two root references.
     */
    private ChatItemWalletTransferBinding(LinearLayout rootView, LinearLayout cardView, BubbleLayout contentLayout,
                                          TextView transferAmountTv, LinearLayout transferCardBody,
                                          ImageView transferIconIv, TextView transferNoteTv, TextView transferStatusTv) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.contentLayout = contentLayout;
        this.transferAmountTv = transferAmountTv;
        this.transferCardBody = transferCardBody;
        this.transferIconIv = transferIconIv;
        this.transferNoteTv = transferNoteTv;
        this.transferStatusTv = transferStatusTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChatItemWalletTransferBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflation never attaches, so the value bound is the card root; addView follows only when
     * attachToParent is true and then needs a non-null parent.
     */
    public static ChatItemWalletTransferBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.chat_item_wallet_transfer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves bubble, amount, card body, icon, note, status in sequence. Each step sets id before
     * searching, so the first null stops the chain with id naming that view; for example, a
     * missing icon leaves id at R.id.transferIconIv.
     */
    public static ChatItemWalletTransferBinding bind(View rootView) {
        LinearLayout cardView = (LinearLayout) rootView;
        int id = R.id.contentLayout;
        BubbleLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
        if (contentLayout != null) {
            id = R.id.transferAmountTv;
            TextView transferAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (transferAmountTv != null) {
                id = R.id.transferCardBody;
                LinearLayout transferCardBody = ViewBindings.findChildViewById(rootView, id);
                if (transferCardBody != null) {
                    id = R.id.transferIconIv;
                    ImageView transferIconIv = ViewBindings.findChildViewById(rootView, id);
                    if (transferIconIv != null) {
                        id = R.id.transferNoteTv;
                        TextView transferNoteTv = ViewBindings.findChildViewById(rootView, id);
                        if (transferNoteTv != null) {
                            id = R.id.transferStatusTv;
                            TextView transferStatusTv = ViewBindings.findChildViewById(rootView, id);
                            if (transferStatusTv != null) {
                                return new ChatItemWalletTransferBinding((LinearLayout) rootView, cardView, contentLayout,
                                        transferAmountTv, transferCardBody, transferIconIv, transferNoteTv, transferStatusTv);
                            }
                        }
                    }
                }
            }
        }
        // Only reached on a failed lookup; later views are never searched after the first miss.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
