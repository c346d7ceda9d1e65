/*
 * Holds references to the views of the act_team_members_layout layout, which has a LinearLayout
 * root. inflate builds the tree and hands it to bind. bind looks up eight IDs in order and throws,
 * naming the first missing one. The view with ID skeletonLayout is wrapped in its own
 * LayoutTeamSkeletonBinding, so this binding holds a nested binding rather than a plain view.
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

public final class ActTeamMembersLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final LinearLayout filterRow;

  @NonNull
  public final Button loadMoreBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final EditText searchEt;

  /**
   * A nested binding, not a View; its root is the view found under ID skeletonLayout, and its own
   * fields are reached through it.
   */
  @NonNull
  public final LayoutTeamSkeletonBinding skeletonLayout;

  private ActTeamMembersLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTv,
      @NonNull TextView errorTv, @NonNull LinearLayout filterRow, @NonNull Button loadMoreBtn,
      @NonNull RecyclerView recyclerView, @NonNull Button searchBtn, @NonNull EditText searchEt,
      @NonNull LayoutTeamSkeletonBinding skeletonLayout) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.errorTv = errorTv;
    this.filterRow = filterRow;
    this.loadMoreBtn = loadMoreBtn;
    this.recyclerView = recyclerView;
    this.searchBtn = searchBtn;
    this.searchEt = searchEt;
    this.skeletonLayout = skeletonLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeamMembersLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTeamMembersLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned root is the layout itself. If attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.act_team_members_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is a LinearLayout containing all eight IDs. The first missing ID in
   * field order is the one reported.
   */
  @NonNull
  public static ActTeamMembersLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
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

      id = R.id.filterRow;
      LinearLayout filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      id = R.id.loadMoreBtn;
      Button loadMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      Button searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchEt;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.skeletonLayout;
      // Looked up as a plain View because only LayoutTeamSkeletonBinding.bind needs to know what
      // the included layout contains.
      View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }
      // The wrapping happens only after the null check, so a missing skeletonLayout ID is reported
      // here under its own name before the nested bind runs.
      LayoutTeamSkeletonBinding binding_skeletonLayout = LayoutTeamSkeletonBinding.bind(skeletonLayout);

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new ActTeamMembersLayoutBinding((LinearLayout) rootView, emptyTv, errorTv, filterRow,
          loadMoreBtn, recyclerView, searchBtn, searchEt, binding_skeletonLayout);
    }
    // Only a break reaches this line, so id names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
