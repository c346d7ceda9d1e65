/*
 * Binds the act_sticker_create_layout view tree, whose root is a LinearLayout, to a TextView, a
 * RecyclerView, an EditText and a Button. The inflate methods build the tree and pass it to bind.
 * bind looks up each child by id and constructs the binding, or throws naming the first id it
 * cannot find.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActStickerCreateLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView addImageTv;

    @NonNull
    public final RecyclerView imagesRv;

    @NonNull
    public final EditText nameEt;

    @NonNull
    public final Button submitBtn;

    /**
     * Private; reached only from bind once all four children are found.
     */
    private ActStickerCreateLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView addImageTv,
            @NonNull RecyclerView imagesRv, @NonNull EditText nameEt, @NonNull Button submitBtn) {
        this.rootView = rootView;
        this.addImageTv = addImageTv;
        this.imagesRv = imagesRv;
        this.nameEt = nameEt;
        this.submitBtn = submitBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActStickerCreateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is allowed only with attachToParent false. The parent supplies the root's
     * layout params, and attaching is done separately by addView.
     */
    @NonNull
    public static ActStickerCreateLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_sticker_create_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActStickerCreateLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.addImageTv;
            TextView addImageTv = ViewBindings.findChildViewById(rootView, id);
            if (addImageTv == null) {
                break missingId;
            }

            id = R.id.imagesRv;
            // A view with this id that is not a RecyclerView throws ClassCastException on this
            // assignment.
            RecyclerView imagesRv = ViewBindings.findChildViewById(rootView, id);
            if (imagesRv == null) {
                break missingId;
            }

            id = R.id.nameEt;
            EditText nameEt = ViewBindings.findChildViewById(rootView, id);
            if (nameEt == null) {
                break missingId;
            }

            id = R.id.submitBtn;
            Button submitBtn = ViewBindings.findChildViewById(rootView, id);
            if (submitBtn == null) {
                break missingId;
            }

            // The root is cast without a check, so a non-LinearLayout root throws
            // ClassCastException even when all four children exist.
            return new ActStickerCreateLayoutBinding((LinearLayout) rootView, addImageTv, imagesRv, nameEt, submitBtn);
        }
        // id is the last one assigned, the failed lookup. For example, if nameEt is missing, the
        // message ends in ":id/nameEt" and submitBtn is never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
