/*
 * Binds the act_team_reward_layout resource to typed fields. inflate builds the view tree and
 * hands the root to bind, which looks up eleven required child views by id in a fixed order, and
 * the private constructor stores them with the LinearLayout root in final fields. Callers reach
 * the root through getRoot and the children through the public fields, which are set once and
 * never reassigned. A child missing from the tree stops binding with a NullPointerException naming
 * the first missing id, so the layout and this class must change together.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActTeamRewardLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind casts the view it is given to LinearLayout
   * before storing it here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final TextView grantedTv;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final Button retryBtn;

  @NonNull
  public final ProgressBar rewardBar;

  @NonNull
  public final TextView rewardHeaderTv;

  @NonNull
  public final TextView rewardNextTv;

  @NonNull
  public final LinearLayout rewardTiersContainer;

  @NonNull
  public final TextView verifiedTv;

  private ActTeamRewardLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull LinearLayout errorLayout,
      @NonNull TextView errorTv, @NonNull TextView grantedTv, @NonNull LinearLayout loadingLayout,
      @NonNull Button retryBtn, @NonNull ProgressBar rewardBar, @NonNull TextView rewardHeaderTv,
      @NonNull TextView rewardNextTv, @NonNull LinearLayout rewardTiersContainer,
      @NonNull TextView verifiedTv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.errorLayout = errorLayout;
    this.errorTv = errorTv;
    this.grantedTv = grantedTv;
    this.loadingLayout = loadingLayout;
    this.retryBtn = retryBtn;
    this.rewardBar = rewardBar;
    this.rewardHeaderTv = rewardHeaderTv;
    this.rewardNextTv = rewardNextTv;
    this.rewardTiersContainer = rewardTiersContainer;
    this.verifiedTv = verifiedTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActTeamRewardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is attached nowhere; the
    // caller adds it, for example by passing getRoot to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTeamRewardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the inflated root itself; a non-null
    // parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.act_team_reward_layout, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so if a view is missing the root is already inside parent
    // when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActTeamRewardLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Changing the order of these lookups changes which id is reported when several views are
    // missing.
    missingId: {
      id = R.id.contentLayout;
      // A view that has this id but is of another class fails here with a ClassCastException, not
      // with the missing-view message below.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.errorLayout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.errorTv;
      TextView errorTv = ViewBindings.findChildViewById(rootView, id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.grantedTv;
      TextView grantedTv = ViewBindings.findChildViewById(rootView, id);
      if (grantedTv == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.retryBtn;
      Button retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.rewardBar;
      ProgressBar rewardBar = ViewBindings.findChildViewById(rootView, id);
      if (rewardBar == null) {
        break missingId;
      }

      id = R.id.rewardHeaderTv;
      TextView rewardHeaderTv = ViewBindings.findChildViewById(rootView, id);
      if (rewardHeaderTv == null) {
        break missingId;
      }

      id = R.id.rewardNextTv;
      TextView rewardNextTv = ViewBindings.findChildViewById(rootView, id);
      if (rewardNextTv == null) {
        break missingId;
      }

      id = R.id.rewardTiersContainer;
      LinearLayout rewardTiersContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewardTiersContainer == null) {
        break missingId;
      }

      id = R.id.verifiedTv;
      TextView verifiedTv = ViewBindings.findChildViewById(rootView, id);
      if (verifiedTv == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the view passed to bind is not a LinearLayout,
      // even when every child was found.
      return new ActTeamRewardLayoutBinding((LinearLayout) rootView, contentLayout, errorLayout,
          errorTv, grantedTv, loadingLayout, retryBtn, rewardBar, rewardHeaderTv, rewardNextTv,
          rewardTiersContainer, verifiedTv);
    }
    // Reached only through a break, with id set to the lookup that returned null; if errorTv is
    // absent the message names errorTv, and views from grantedTv onward are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
