/*
 * Holds typed references to the root LinearLayout of the act_moment_publish_layout resource and to
 * five child views inside it. Both inflate methods build the view tree and pass its root to bind.
 * bind looks up each child by ID and returns a binding holding all of them, or throws if any child
 * is missing. Every field is final, so a binding keeps pointing at the same views for its whole
 * life.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActMomentPublishLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText contentEt;

  @NonNull
  public final RecyclerView imagesRv;

  @NonNull
  public final TextView uploadProgressTv;

  @NonNull
  public final TextView videoInfoTv;

  @NonNull
  public final TextView visibilityTv;

  private ActMomentPublishLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText contentEt, @NonNull RecyclerView imagesRv,
      @NonNull TextView uploadProgressTv, @NonNull TextView videoInfoTv,
      @NonNull TextView visibilityTv) {
    this.rootView = rootView;
    this.contentEt = contentEt;
    this.imagesRv = imagesRv;
    this.uploadProgressTv = uploadProgressTv;
    this.videoInfoTv = videoInfoTv;
    this.visibilityTv = visibilityTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMomentPublishLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root gets no layout params from a parent and is
    // not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMomentPublishLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // always deferred to the addView call below, so attachToParent set to true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.act_moment_publish_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMomentPublishLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching, so breaking out of this block leaves id holding
    // the first ID that was not found, and later lookups are skipped. For example, if contentEt is
    // found but imagesRv is not, the exception names imagesRv and visibilityTv is never searched
    // for.
    missingId: {
      id = R.id.contentEt;
      EditText contentEt = ViewBindings.findChildViewById(rootView, id);
      if (contentEt == null) {
        break missingId;
      }

      id = R.id.imagesRv;
      RecyclerView imagesRv = ViewBindings.findChildViewById(rootView, id);
      if (imagesRv == null) {
        break missingId;
      }

      id = R.id.uploadProgressTv;
      TextView uploadProgressTv = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgressTv == null) {
        break missingId;
      }

      id = R.id.videoInfoTv;
      TextView videoInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (videoInfoTv == null) {
        break missingId;
      }

      id = R.id.visibilityTv;
      TextView visibilityTv = ViewBindings.findChildViewById(rootView, id);
      if (visibilityTv == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActMomentPublishLayoutBinding((LinearLayout) rootView, contentEt, imagesRv,
          uploadProgressTv, videoInfoTv, visibilityTv);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
