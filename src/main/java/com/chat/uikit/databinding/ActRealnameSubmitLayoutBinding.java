/*
 * Binds the act_realname_submit_layout view tree, whose root is a LinearLayout, to typed fields
 * for its text views, image views, edit texts, a progress bar, a check box, a button and three
 * nested LinearLayouts. Both inflate methods build the view tree and hand it to bind. bind looks
 * up each required child by id and passes all of them to the private constructor, so every
 * instance comes out of bind. If a required view is missing, bind throws instead of returning a
 * partly filled binding.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * Instances are immutable after construction, since every field is final and assigned exactly once
 * in the constructor.
 */
public final class ActRealnameSubmitLayoutBinding implements ViewBinding {
    /**
     * Holds the same object that was passed to bind, cast to LinearLayout, and getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind checks each of these public fields for null before the constructor runs, so callers can
     * use them without null checks for as long as the binding lives.
     */
    @NonNull
    public final TextView backHintTv;

    @NonNull
    public final ImageView backPhotoIv;

    @NonNull
    public final TextView backProgressTv;

    @NonNull
    public final TextView birthDateTv;

    @NonNull
    public final LinearLayout formCard;

    @NonNull
    public final TextView frontHintTv;

    @NonNull
    public final ImageView frontIv;

    @NonNull
    public final TextView frontProgressTv;

    @NonNull
    public final EditText idcardEt;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final CheckBox longTermCb;

    @NonNull
    public final LinearLayout photoCard;

    @NonNull
    public final EditText realNameEt;

    @NonNull
    public final Button submitBtn;

    @NonNull
    public final TextView tipTv;

    @NonNull
    public final TextView validFromTv;

    @NonNull
    public final LinearLayout validToRow;

    @NonNull
    public final TextView validToTv;

    /**
     * Private, so the only way to get an instance is through bind or the inflate methods that call
     * it. Arguments arrive in the same order as the field declarations.
     */
    private ActRealnameSubmitLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView backHintTv,
            @NonNull ImageView backPhotoIv, @NonNull TextView backProgressTv, @NonNull TextView birthDateTv,
            @NonNull LinearLayout formCard, @NonNull TextView frontHintTv, @NonNull ImageView frontIv,
            @NonNull TextView frontProgressTv, @NonNull EditText idcardEt, @NonNull ProgressBar loadingBar,
            @NonNull CheckBox longTermCb, @NonNull LinearLayout photoCard, @NonNull EditText realNameEt,
            @NonNull Button submitBtn, @NonNull TextView tipTv, @NonNull TextView validFromTv,
            @NonNull LinearLayout validToRow, @NonNull TextView validToTv) {
        this.rootView = rootView;
        this.backHintTv = backHintTv;
        this.backPhotoIv = backPhotoIv;
        this.backProgressTv = backProgressTv;
        this.birthDateTv = birthDateTv;
        this.formCard = formCard;
        this.frontHintTv = frontHintTv;
        this.frontIv = frontIv;
        this.frontProgressTv = frontProgressTv;
        this.idcardEt = idcardEt;
        this.loadingBar = loadingBar;
        this.longTermCb = longTermCb;
        this.photoCard = photoCard;
        this.realNameEt = realNameEt;
        this.submitBtn = submitBtn;
        this.tipTv = tipTv;
        this.validFromTv = validFromTv;
        this.validToRow = validToRow;
        this.validToTv = validToTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is not attached to anything and gets no layout params
     * from a parent.
     */
    @NonNull
    public static ActRealnameSubmitLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must not be null: the null reaches parent.addView and
     * throws NullPointerException.
     */
    @NonNull
    public static ActRealnameSubmitLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the parent only supplies layout params for the
        // root. Attaching is done by addView below, which keeps root pointing at the inflated
        // layout rather than at the parent.
        View root = inflater.inflate(R.layout.act_realname_submit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Throws if the inflated layout lacks any view the fields need.
        return bind(root);
    }

    /**
     * Works on any view whose tree holds the expected ids, not only one produced by inflate.
     * Lookups run in declaration order, and the first failure ends the method.
     */
    @NonNull
    public static ActRealnameSubmitLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A missing view breaks out of this labeled block and falls through to the throw. Only the
        // success path returns from inside the block.
        missingId: {
            id = R.id.backHintTv;
            // The lookup returns whatever type the local variable expects. A view with this id but
            // a different class fails with ClassCastException on this assignment, not with the
            // missing-view error.
            TextView backHintTv = ViewBindings.findChildViewById(rootView, id);
            if (backHintTv == null) {
                break missingId;
            }

            id = R.id.backPhotoIv;
            ImageView backPhotoIv = ViewBindings.findChildViewById(rootView, id);
            if (backPhotoIv == null) {
                break missingId;
            }

            id = R.id.backProgressTv;
            TextView backProgressTv = ViewBindings.findChildViewById(rootView, id);
            if (backProgressTv == null) {
                break missingId;
            }

            id = R.id.birthDateTv;
            TextView birthDateTv = ViewBindings.findChildViewById(rootView, id);
            if (birthDateTv == null) {
                break missingId;
            }

            id = R.id.formCard;
            LinearLayout formCard = ViewBindings.findChildViewById(rootView, id);
            if (formCard == null) {
                break missingId;
            }

            id = R.id.frontHintTv;
            TextView frontHintTv = ViewBindings.findChildViewById(rootView, id);
            if (frontHintTv == null) {
                break missingId;
            }

            id = R.id.frontIv;
            ImageView frontIv = ViewBindings.findChildViewById(rootView, id);
            if (frontIv == null) {
                break missingId;
            }

            id = R.id.frontProgressTv;
            TextView frontProgressTv = ViewBindings.findChildViewById(rootView, id);
            if (frontProgressTv == null) {
                break missingId;
            }

            id = R.id.idcardEt;
            EditText idcardEt = ViewBindings.findChildViewById(rootView, id);
            if (idcardEt == null) {
                break missingId;
            }

            id = R.id.loadingBar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.longTermCb;
            CheckBox longTermCb = ViewBindings.findChildViewById(rootView, id);
            if (longTermCb == null) {
                break missingId;
            }

            id = R.id.photoCard;
            LinearLayout photoCard = ViewBindings.findChildViewById(rootView, id);
            if (photoCard == null) {
                break missingId;
            }

            id = R.id.realNameEt;
            EditText realNameEt = ViewBindings.findChildViewById(rootView, id);
            if (realNameEt == null) {
                break missingId;
            }

            id = R.id.submitBtn;
            Button submitBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            id = R.id.tipTv;
            TextView tipTv = ViewBindings.findChildViewById(rootView, id);
            if (tipTv == null) {
                break missingId;
            }

            id = R.id.validFromTv;
            TextView validFromTv = ViewBindings.findChildViewById(rootView, id);
            if (validFromTv == null) {
                break missingId;
            }

            id = R.id.validToRow;
            LinearLayout validToRow = ViewBindings.findChildViewById(rootView, id);
            if (validToRow == null) {
                break missingId;
            }

            id = R.id.validToTv;
            TextView validToTv = ViewBindings.findChildViewById(rootView, id);
            if (validToTv == null) {
                break missingId;
            }

            // The root itself is never looked up, only cast. If the passed view is not a
            // LinearLayout, this throws ClassCastException even when every child was found.
            return new ActRealnameSubmitLayoutBinding((LinearLayout) rootView, backHintTv, backPhotoIv,
                    backProgressTv, birthDateTv, formCard, frontHintTv, frontIv, frontProgressTv, idcardEt,
                    loadingBar, longTermCb, photoCard, realNameEt, submitBtn, tipTv, validFromTv,
                    validToRow, validToTv);
        }
        // id still holds the value set just before the failed lookup. For example, if backHintTv
        // is found but backPhotoIv is not, id is R.id.backPhotoIv here. Later missing views are
        // never reported.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName yields the package:type/entry form, so a missing tipTv gives a message
        // ending in ":id/tipTv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
