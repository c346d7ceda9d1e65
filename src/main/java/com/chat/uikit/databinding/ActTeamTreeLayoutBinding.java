/*
 * Binds the act_team_tree_layout resource: inflate builds the tree, and bind finds three typed
 * child views plus one included sub-layout by id, then the constructor stores them with the
 * LinearLayout root. The included view is wrapped in its own LayoutTeamSkeletonBinding, so its
 * children are reached through skeletonLayout rather than through this class. A missing lookup
 * stops binding with a NullPointerException naming the first missing id.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActTeamTreeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Nested binding built by LayoutTeamSkeletonBinding.bind from the view found under the
   * skeletonLayout id.
   */
  @NonNull
  public final LayoutTeamSkeletonBinding skeletonLayout;

  private ActTeamTreeLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTv,
      @NonNull TextView errorTv, @NonNull RecyclerView recyclerView,
      @NonNull LayoutTeamSkeletonBinding skeletonLayout) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.errorTv = errorTv;
    this.recyclerView = recyclerView;
    this.skeletonLayout = skeletonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeamTreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTeamTreeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.act_team_tree_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTeamTreeLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.emptyTv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.errorTv;
      TextView errorTv = ViewBindings.findChildViewById(rootView, id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.skeletonLayout;
      // Fetched as a plain View because this block only checks that the id exists; the typed work
      // on its children is left to the nested binding.
      View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }
      // An exception thrown while binding the included view propagates from here, outside the
      // missing-id message below.
      LayoutTeamSkeletonBinding binding_skeletonLayout = LayoutTeamSkeletonBinding.bind(skeletonLayout);

      return new ActTeamTreeLayoutBinding((LinearLayout) rootView, emptyTv, errorTv, recyclerView,
          binding_skeletonLayout);
    }
    // id holds the first of emptyTv, errorTv, recyclerView or skeletonLayout whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
