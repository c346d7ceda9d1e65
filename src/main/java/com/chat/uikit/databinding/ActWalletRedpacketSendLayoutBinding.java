/*
 * Holds typed references to the twenty-three views of the act_wallet_redpacket_send_layout
 * resource, whose root is a LinearLayout, so callers use fields in place of id lookups. The
 * inflate overloads inflate that resource and hand the result to bind. bind finds every id in a
 * fixed alphabetical order and only then calls the private constructor. A binding therefore never
 * exists with a null field; a layout missing any id yields a NullPointerException naming the first
 * one missing. No text is read from the input fields and no listeners are attached here, so all
 * behaviour rests with the caller.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 发红包。
 */
public final class ActWalletRedpacketSendLayoutBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot; bind fills it by casting the view it was given,
     * so it is that same object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout amountCard;

    @NonNull
    public final TextView balanceTv;

    @NonNull
    public final LinearLayout countCard;

    /**
     * Bound as an EditText, like totalEt and greetingEt; their text is never read in this class,
     * so parsing and checking what the user types happen in the caller.
     */
    @NonNull
    public final EditText countEt;

    @NonNull
    public final TextView countLabelTv;

    /**
     * Like doneBtn and submitBtn, only the Button reference is kept; no click handling is set up
     * here.
     */
    @NonNull
    public final Button detailBtn;

    @NonNull
    public final Button doneBtn;

    @NonNull
    public final LinearLayout formLayout;

    @NonNull
    public final LinearLayout greetingCard;

    @NonNull
    public final EditText greetingEt;

    /**
     * Only the ProgressBar reference is kept; showing, hiding or updating it is left to whoever
     * holds the binding.
     */
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final Button submitBtn;

    @NonNull
    public final TextView successAmountTv;

    @NonNull
    public final LinearLayout successCover;

    @NonNull
    public final LinearLayout successLayout;

    @NonNull
    public final TextView summaryAmountTv;

    @NonNull
    public final LinearLayout summaryRow;

    @NonNull
    public final TextView targetTv;

    @NonNull
    public final EditText totalEt;

    @NonNull
    public final TextView typeLuckTv;

    @NonNull
    public final TextView typeNormalTv;

    /**
     * Declared as FrameLayout, so the view under this id must be a FrameLayout or a subclass, or
     * bind fails when it assigns the result.
     */
    @NonNull
    public final FrameLayout typeSegment;

    /**
     * Typed as plain View, so bind accepts any widget class under this id; it is the only field
     * without a narrower type.
     */
    @NonNull
    public final View typeThumb;

    /**
     * Private so that bind, after every lookup succeeds, is the only way to build an instance.
     * Seven LinearLayout children, three EditTexts and several TextViews share types here, so a
     * reordered argument in bind would compile but bind views to the wrong fields.
     */
    private ActWalletRedpacketSendLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout amountCard, @NonNull TextView balanceTv,
            @NonNull LinearLayout countCard, @NonNull EditText countEt,
            @NonNull TextView countLabelTv, @NonNull Button detailBtn, @NonNull Button doneBtn,
            @NonNull LinearLayout formLayout, @NonNull LinearLayout greetingCard,
            @NonNull EditText greetingEt, @NonNull ProgressBar loadingBar,
            @NonNull Button submitBtn, @NonNull TextView successAmountTv,
            @NonNull LinearLayout successCover, @NonNull LinearLayout successLayout,
            @NonNull TextView summaryAmountTv, @NonNull LinearLayout summaryRow,
            @NonNull TextView targetTv, @NonNull EditText totalEt, @NonNull TextView typeLuckTv,
            @NonNull TextView typeNormalTv, @NonNull FrameLayout typeSegment,
            @NonNull View typeThumb) {
        this.rootView = rootView;
        this.amountCard = amountCard;
        this.balanceTv = balanceTv;
        this.countCard = countCard;
        this.countEt = countEt;
        this.countLabelTv = countLabelTv;
        this.detailBtn = detailBtn;
        this.doneBtn = doneBtn;
        this.formLayout = formLayout;
        this.greetingCard = greetingCard;
        this.greetingEt = greetingEt;
        this.loadingBar = loadingBar;
        this.submitBtn = submitBtn;
        this.successAmountTv = successAmountTv;
        this.successCover = successCover;
        this.successLayout = successLayout;
        this.summaryAmountTv = summaryAmountTv;
        this.summaryRow = summaryRow;
        this.targetTv = targetTv;
        this.totalEt = totalEt;
        this.typeLuckTv = typeLuckTv;
        this.typeNormalTv = typeNormalTv;
        this.typeSegment = typeSegment;
        this.typeThumb = typeThumb;
    }

    /**
     * Satisfies ViewBinding by returning the root LinearLayout, the view a caller attaches to a
     * window or container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without a parent, so the inflater builds no LayoutParams for the root and the
     * root's own size attributes are dropped until a container adds it.
     */
    @NonNull
    public static ActWalletRedpacketSendLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActWalletRedpacketSendLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false: parent only supplies LayoutParams, and the inflater
        // returns the inflated root rather than parent, which bind needs; any attaching is done by
        // the addView below.
        View root = inflater.inflate(R.layout.act_wallet_redpacket_send_layout, parent, false);
        // parent must be non-null whenever attachToParent is true, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves each required child in a fixed order, alphabetical by id name, and builds the
     * binding only once all twenty-three are found. If, say, countEt and typeThumb are both
     * absent, countEt, fourth in the order, is the one reported and typeThumb is never looked up.
     */
    @NonNull
    public static ActWalletRedpacketSendLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // Each step sets id before its lookup, so a break leaves id holding exactly the failing
        // view's id; the block's last statement returns, so falling out of it only happens through
        // a break.
        missingId: {
            id = R.id.amountCard;
            // The result type comes from the assignment, so a view of another class under this id
            // throws ClassCastException here instead of the missing-view exception.
            LinearLayout amountCard = ViewBindings.findChildViewById(rootView, id);
            if (amountCard == null) {
                break missingId;
            }

            id = R.id.balanceTv;
            TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
            if (balanceTv == null) {
                break missingId;
            }

            id = R.id.countCard;
            LinearLayout countCard = ViewBindings.findChildViewById(rootView, id);
            if (countCard == null) {
                break missingId;
            }

            id = R.id.countEt;
            EditText countEt = ViewBindings.findChildViewById(rootView, id);
            if (countEt == null) {
                break missingId;
            }

            id = R.id.countLabelTv;
            TextView countLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (countLabelTv == null) {
                break missingId;
            }

            id = R.id.detailBtn;
            Button detailBtn = ViewBindings.findChildViewById(rootView, id);
            if (detailBtn == null) {
                break missingId;
            }

            id = R.id.doneBtn;
            Button doneBtn = ViewBindings.findChildViewById(rootView, id);
            if (doneBtn == null) {
                break missingId;
            }

            id = R.id.formLayout;
            LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
            if (formLayout == null) {
                break missingId;
            }

            id = R.id.greetingCard;
            LinearLayout greetingCard = ViewBindings.findChildViewById(rootView, id);
            if (greetingCard == null) {
                break missingId;
            }

            id = R.id.greetingEt;
            EditText greetingEt = ViewBindings.findChildViewById(rootView, id);
            if (greetingEt == null) {
                break missingId;
            }

            id = R.id.loadingBar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.submitBtn;
            Button submitBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            id = R.id.successAmountTv;
            TextView successAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (successAmountTv == null) {
                break missingId;
            }

            id = R.id.successCover;
            LinearLayout successCover = ViewBindings.findChildViewById(rootView, id);
            if (successCover == null) {
                break missingId;
            }

            id = R.id.successLayout;
            LinearLayout successLayout = ViewBindings.findChildViewById(rootView, id);
            if (successLayout == null) {
                break missingId;
            }

            id = R.id.summaryAmountTv;
            TextView summaryAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (summaryAmountTv == null) {
                break missingId;
            }

            id = R.id.summaryRow;
            LinearLayout summaryRow = ViewBindings.findChildViewById(rootView, id);
            if (summaryRow == null) {
                break missingId;
            }

            id = R.id.targetTv;
            TextView targetTv = ViewBindings.findChildViewById(rootView, id);
            if (targetTv == null) {
                break missingId;
            }

            id = R.id.totalEt;
            EditText totalEt = ViewBindings.findChildViewById(rootView, id);
            if (totalEt == null) {
                break missingId;
            }

            id = R.id.typeLuckTv;
            TextView typeLuckTv = ViewBindings.findChildViewById(rootView, id);
            if (typeLuckTv == null) {
                break missingId;
            }

            id = R.id.typeNormalTv;
            TextView typeNormalTv = ViewBindings.findChildViewById(rootView, id);
            if (typeNormalTv == null) {
                break missingId;
            }

            id = R.id.typeSegment;
            FrameLayout typeSegment = ViewBindings.findChildViewById(rootView, id);
            if (typeSegment == null) {
                break missingId;
            }

            id = R.id.typeThumb;
            // With View as the target type, this lookup can fail only by returning null, never by
            // a mismatched class.
            View typeThumb = ViewBindings.findChildViewById(rootView, id);
            if (typeThumb == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a LinearLayout throws
            // ClassCastException even after every child was found.
            return new ActWalletRedpacketSendLayoutBinding((LinearLayout) rootView, amountCard,
                    balanceTv, countCard, countEt, countLabelTv, detailBtn, doneBtn, formLayout,
                    greetingCard, greetingEt, loadingBar, submitBtn, successAmountTv, successCover,
                    successLayout, summaryAmountTv, summaryRow, targetTv, totalEt, typeLuckTv,
                    typeNormalTv, typeSegment, typeThumb);
        }
        // getResourceName yields the full package:type/entry name, so the message ends in
        // something like id/countEt; it throws Resources.NotFoundException if these resources
        // don't know the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Not caught here, so both inflate overloads pass it on; when attachToParent was true,
        // root is already inside parent at that point.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
