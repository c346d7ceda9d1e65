/*
 * Binds act_discover_placeholder_layout, exposing two TextViews under a LinearLayout root. inflate
 * either attaches the new tree to a given parent or leaves it detached, then hands the root to
 * bind. bind finds placeholderBadgeTv before placeholderTv and throws, naming whichever one it
 * could not find.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActDiscoverPlaceholderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView placeholderBadgeTv;

  @NonNull
  public final TextView placeholderTv;

  private ActDiscoverPlaceholderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView placeholderBadgeTv, @NonNull TextView placeholderTv) {
    this.rootView = rootView;
    this.placeholderBadgeTv = placeholderBadgeTv;
    this.placeholderTv = placeholderTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActDiscoverPlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActDiscoverPlaceholderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens separately below.
    View root = inflater.inflate(R.layout.act_discover_placeholder_layout, parent, false);
    if (attachToParent) {
      // Only valid when parent is non-null; a null parent with attachToParent true throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActDiscoverPlaceholderLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // If both text views are missing, only placeholderBadgeTv is reported, because the first
      // failed lookup ends the block.
      id = R.id.placeholderBadgeTv;
      TextView placeholderBadgeTv = ViewBindings.findChildViewById(rootView, id);
      if (placeholderBadgeTv == null) {
        break missingId;
      }

      id = R.id.placeholderTv;
      TextView placeholderTv = ViewBindings.findChildViewById(rootView, id);
      if (placeholderTv == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException unless the layout's root element is a
      // LinearLayout.
      return new ActDiscoverPlaceholderLayoutBinding((LinearLayout) rootView, placeholderBadgeTv,
          placeholderTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
