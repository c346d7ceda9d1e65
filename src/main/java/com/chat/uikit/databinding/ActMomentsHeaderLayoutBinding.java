/*
 * Exposes the act_moments_header_layout views as typed fields: the root LinearLayout, two
 * ImageViews and four TextViews. Both inflate methods produce the tree and pass it to bind. bind
 * searches for each child by ID in a set order and either returns a complete binding or throws
 * naming the first absent ID. Nothing is reassigned after construction, so callers may keep these
 * references as long as the view tree lives.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActMomentsHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView notifBtn;

  @NonNull
  public final TextView profileBtn;

  @NonNull
  public final TextView searchBtn;

  /**
   * Only bind calls this, and only after all six views are found, so every field is non-null.
   */
  private ActMomentsHeaderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatarIv, @NonNull ImageView coverIv, @NonNull TextView nameTv,
      @NonNull TextView notifBtn, @NonNull TextView profileBtn, @NonNull TextView searchBtn) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.coverIv = coverIv;
    this.nameTv = nameTv;
    this.notifBtn = notifBtn;
    this.profileBtn = profileBtn;
    this.searchBtn = searchBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMomentsHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMomentsHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root pick up matching layout params while attachToRoot stays
    // false. The manual addView below then attaches it, and this requires parent to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_moments_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMomentsHeaderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set ahead of each search, a break leaves id equal to the first ID with no
    // matching view. For example, if avatarIv, coverIv and nameTv resolve but notifBtn does not,
    // the error names notifBtn and profileBtn and searchBtn are not looked up.
    missingId: {
      id = R.id.avatarIv;
      ImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.coverIv;
      ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.notifBtn;
      TextView notifBtn = ViewBindings.findChildViewById(rootView, id);
      if (notifBtn == null) {
        break missingId;
      }

      id = R.id.profileBtn;
      TextView profileBtn = ViewBindings.findChildViewById(rootView, id);
      if (profileBtn == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      TextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActMomentsHeaderLayoutBinding((LinearLayout) rootView, avatarIv, coverIv, nameTv,
          notifBtn, profileBtn, searchBtn);
    }
    // The numeric ID is converted to its resource name only here, on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
