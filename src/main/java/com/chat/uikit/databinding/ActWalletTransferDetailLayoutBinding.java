/*
 * Holds typed references to the thirteen views of the act_wallet_transfer_detail_layout resource,
 * whose root is a LinearLayout; two fields use the project's own SuccessCheckView and AvatarView
 * classes. inflate builds the tree from that resource and defers to bind. bind resolves each id in
 * alphabetical order and calls the private constructor only once all are found. A missing id ends
 * in a NullPointerException naming the first one absent, so a binding never holds a null field.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.wallet.SuccessCheckView;

/**
 * Transfer 详情页。
 */
public final class ActWalletTransferDetailLayoutBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; it is the very view bind was given, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView amountTv;

    @NonNull
    public final Button confirmBtn;

    /**
     * Typed as SuccessCheckView, so the layout must put that class or a subclass under this id or
     * bind fails when it assigns the result.
     */
    @NonNull
    public final SuccessCheckView detailCheck;

    @NonNull
    public final TextView detailSubTv;

    /**
     * Typed as AvatarView, so the same class rule applies to the view under this id.
     */
    @NonNull
    public final AvatarView fromAvatar;

    @NonNull
    public final TextView fromIdTv;

    @NonNull
    public final TextView fromTv;

    @NonNull
    public final TextView noteTv;

    @NonNull
    public final TextView orderNoTv;

    @NonNull
    public final LinearLayout refundHintLayout;

    @NonNull
    public final TextView refundLinkTv;

    @NonNull
    public final TextView statusTv;

    @NonNull
    public final TextView toTv;

    /**
     * Private, so bind is the only way to an instance. Nine parameters share the TextView type, so
     * a reordered argument in bind would compile but put views in the wrong fields.
     */
    private ActWalletTransferDetailLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView amountTv, @NonNull Button confirmBtn,
            @NonNull SuccessCheckView detailCheck, @NonNull TextView detailSubTv,
            @NonNull AvatarView fromAvatar, @NonNull TextView fromIdTv, @NonNull TextView fromTv,
            @NonNull TextView noteTv, @NonNull TextView orderNoTv,
            @NonNull LinearLayout refundHintLayout, @NonNull TextView refundLinkTv,
            @NonNull TextView statusTv, @NonNull TextView toTv) {
        this.rootView = rootView;
        this.amountTv = amountTv;
        this.confirmBtn = confirmBtn;
        this.detailCheck = detailCheck;
        this.detailSubTv = detailSubTv;
        this.fromAvatar = fromAvatar;
        this.fromIdTv = fromIdTv;
        this.fromTv = fromTv;
        this.noteTv = noteTv;
        this.orderNoTv = orderNoTv;
        this.refundHintLayout = refundHintLayout;
        this.refundLinkTv = refundLinkTv;
        this.statusTv = statusTv;
        this.toTv = toTv;
    }

    /**
     * Satisfies ViewBinding by returning the root LinearLayout that a caller attaches to a window
     * or container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so the inflater builds no LayoutParams for the root and its own
     * size attributes are dropped until a container adds it.
     */
    @NonNull
    public static ActWalletTransferDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActWalletTransferDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so parent only supplies the root's LayoutParams and the
        // inflated root, not parent, is what reaches bind.
        View root = inflater.inflate(R.layout.act_wallet_transfer_detail_layout, parent, false);
        // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks ids from amountTv to toTv in alphabetical order; if both detailCheck and noteTv are
     * absent, detailCheck, third in line, is the one reported.
     */
    @NonNull
    public static ActWalletTransferDetailLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // id is set before each lookup, so after a break it names the view that failed; the
        // block's final return means it is left without a break only on success.
        missingId: {
            id = R.id.amountTv;
            TextView amountTv = ViewBindings.findChildViewById(rootView, id);
            if (amountTv == null) {
                break missingId;
            }

            id = R.id.confirmBtn;
            Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
            if (confirmBtn == null) {
                break missingId;
            }

            id = R.id.detailCheck;
            SuccessCheckView detailCheck = ViewBindings.findChildViewById(rootView, id);
            if (detailCheck == null) {
                break missingId;
            }

            id = R.id.detailSubTv;
            TextView detailSubTv = ViewBindings.findChildViewById(rootView, id);
            if (detailSubTv == null) {
                break missingId;
            }

            id = R.id.fromAvatar;
            AvatarView fromAvatar = ViewBindings.findChildViewById(rootView, id);
            if (fromAvatar == null) {
                break missingId;
            }

            id = R.id.fromIdTv;
            TextView fromIdTv = ViewBindings.findChildViewById(rootView, id);
            if (fromIdTv == null) {
                break missingId;
            }

            id = R.id.fromTv;
            TextView fromTv = ViewBindings.findChildViewById(rootView, id);
            if (fromTv == null) {
                break missingId;
            }

            id = R.id.noteTv;
            TextView noteTv = ViewBindings.findChildViewById(rootView, id);
            if (noteTv == null) {
                break missingId;
            }

            id = R.id.orderNoTv;
            TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
            if (orderNoTv == null) {
                break missingId;
            }

            id = R.id.refundHintLayout;
            LinearLayout refundHintLayout = ViewBindings.findChildViewById(rootView, id);
            if (refundHintLayout == null) {
                break missingId;
            }

            id = R.id.refundLinkTv;
            TextView refundLinkTv = ViewBindings.findChildViewById(rootView, id);
            if (refundLinkTv == null) {
                break missingId;
            }

            id = R.id.statusTv;
            TextView statusTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTv == null) {
                break missingId;
            }

            id = R.id.toTv;
            TextView toTv = ViewBindings.findChildViewById(rootView, id);
            if (toTv == null) {
                break missingId;
            }

            // The root cast is unchecked, so a root that is not a LinearLayout throws
            // ClassCastException even when every child exists.
            return new ActWalletTransferDetailLayoutBinding((LinearLayout) rootView, amountTv,
                    confirmBtn, detailCheck, detailSubTv, fromAvatar, fromIdTv, fromTv, noteTv,
                    orderNoTv, refundHintLayout, refundLinkTv, statusTv, toTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Not caught here, so both inflate overloads pass it on; with attachToParent true, root
        // has already been added to parent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
