/*
 * Binds the item_team_tree_layout row to typed fields for an AvatarView, an ImageView and three
 * TextViews. Callers either inflate a new row, optionally added to a parent, or pass an existing
 * root to bind. Both paths check the five children in a fixed order and fail fast on the first one
 * absent.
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

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

/**
 * The private constructor means every instance comes out of bind, so each public field is non-null
 * and sits inside rootView.
 */
public final class ItemTeamTreeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final ImageView expandIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView uidTv;

  private ItemTeamTreeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView countTv, @NonNull ImageView expandIv,
      @NonNull TextView nameTv, @NonNull TextView uidTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.countTv = countTv;
    this.expandIv = expandIv;
    this.nameTv = nameTv;
    this.uidTv = uidTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamTreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the row is inflated standalone: no container layout params apply and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamTreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_team_tree_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamTreeLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // Lookups run avatarView, countTv, expandIv, nameTv, uidTv in that order, and only the first
    // missing one is reported. A layout lacking both countTv and uidTv therefore yields a message
    // about countTv.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.countTv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.expandIv;
      ImageView expandIv = ViewBindings.findChildViewById(rootView, id);
      if (expandIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.uidTv;
      TextView uidTv = ViewBindings.findChildViewById(rootView, id);
      if (uidTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top element is another view type
      // throws ClassCastException here rather than the missing-view error.
      return new ItemTeamTreeLayoutBinding((LinearLayout) rootView, avatarView, countTv, expandIv,
          nameTv, uidTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
