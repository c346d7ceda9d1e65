/*
 * Holds references to the views of the act_team_records_layout layout, whose root must be a
 * LinearLayout. inflate creates the tree and passes it to bind. bind checks eleven IDs in field
 * order and throws NullPointerException naming the first one it cannot find. Among these is a
 * nested LayoutTeamSkeletonBinding built from the view with ID skeletonLayout. The private
 * constructor runs only after every lookup has succeeded.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActTeamRecordsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView errorTv;

  /**
   * filterAllBtn, filterUnverifiedBtn and filterVerifiedBtn only need to be TextViews, while
   * loadMoreBtn must be a Button or a subclass for bind's assignment to succeed.
   */
  @NonNull
  public final TextView filterAllBtn;

  @NonNull
  public final TextView filterUnverifiedBtn;

  @NonNull
  public final TextView filterVerifiedBtn;

  @NonNull
  public final Button loadMoreBtn;

  @NonNull
  public final TextView monthTotalTv;

  @NonNull
  public final TextView monthVerifiedTv;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * A nested binding whose root is the view found under ID skeletonLayout; it is built in bind
   * before totalTv is looked up.
   */
  @NonNull
  public final LayoutTeamSkeletonBinding skeletonLayout;

  @NonNull
  public final TextView totalTv;

  private ActTeamRecordsLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTv,
      @NonNull TextView errorTv, @NonNull TextView filterAllBtn,
      @NonNull TextView filterUnverifiedBtn, @NonNull TextView filterVerifiedBtn,
      @NonNull Button loadMoreBtn, @NonNull TextView monthTotalTv, @NonNull TextView monthVerifiedTv,
      @NonNull RecyclerView recyclerView, @NonNull LayoutTeamSkeletonBinding skeletonLayout,
      @NonNull TextView totalTv) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.errorTv = errorTv;
    this.filterAllBtn = filterAllBtn;
    this.filterUnverifiedBtn = filterUnverifiedBtn;
    this.filterVerifiedBtn = filterVerifiedBtn;
    this.loadMoreBtn = loadMoreBtn;
    this.monthTotalTv = monthTotalTv;
    this.monthVerifiedTv = monthVerifiedTv;
    this.recyclerView = recyclerView;
    this.skeletonLayout = skeletonLayout;
    this.totalTv = totalTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeamRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTeamRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned root is the layout's own LinearLayout. With attachToParent
    // true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.act_team_records_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView is a LinearLayout with all eleven IDs among its descendants. When
   * several are missing, only the earliest in the order below is reported; for example, with both
   * emptyTv and totalTv absent, the message names emptyTv.
   */
  @NonNull
  public static ActTeamRecordsLayoutBinding bind(@NonNull View rootView) {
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

      id = R.id.filterAllBtn;
      TextView filterAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterAllBtn == null) {
        break missingId;
      }

      id = R.id.filterUnverifiedBtn;
      TextView filterUnverifiedBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterUnverifiedBtn == null) {
        break missingId;
      }

      id = R.id.filterVerifiedBtn;
      TextView filterVerifiedBtn = ViewBindings.findChildViewById(rootView, id);
      if (filterVerifiedBtn == null) {
        break missingId;
      }

      id = R.id.loadMoreBtn;
      Button loadMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreBtn == null) {
        break missingId;
      }

      id = R.id.monthTotalTv;
      TextView monthTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (monthTotalTv == null) {
        break missingId;
      }

      id = R.id.monthVerifiedTv;
      TextView monthVerifiedTv = ViewBindings.findChildViewById(rootView, id);
      if (monthVerifiedTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.skeletonLayout;
      // Looked up as a plain View; the specific views inside it are left to
      // LayoutTeamSkeletonBinding.bind.
      View skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }
      // This runs before the totalTv lookup, so anything LayoutTeamSkeletonBinding.bind does with
      // the included view happens even when totalTv turns out to be missing.
      LayoutTeamSkeletonBinding binding_skeletonLayout = LayoutTeamSkeletonBinding.bind(skeletonLayout);

      // totalTv is the last check, after the nested binding, and only its success makes the
      // constructor call reachable.
      id = R.id.totalTv;
      TextView totalTv = ViewBindings.findChildViewById(rootView, id);
      if (totalTv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root element is not a
      // LinearLayout.
      return new ActTeamRecordsLayoutBinding((LinearLayout) rootView, emptyTv, errorTv,
          filterAllBtn, filterUnverifiedBtn, filterVerifiedBtn, loadMoreBtn, monthTotalTv,
          monthVerifiedTv, recyclerView, binding_skeletonLayout, totalTv);
    }
    // Reached only by a break, so id holds the unmatched ID; getResourceName converts it to a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
