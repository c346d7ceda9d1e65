/*
 * Holds direct references to the views of the act_team_invite_layout layout, whose root must be a
 * LinearLayout. A caller gets an instance either from inflate, which builds the view tree and
 * passes it on, or from bind, which works on a tree that already exists. bind looks up the 26
 * child views by ID in a fixed order and stops at the first one it cannot find, throwing with that
 * ID's resource name. Only when every lookup succeeds does it call the private constructor, so an
 * instance never holds a missing view.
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

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

public final class ActTeamInviteLayoutBinding implements ViewBinding {
  /**
   * The top view of the layout; it is kept private and reached only through getRoot, while the
   * child views below are public final fields so callers use them without further lookups.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout's element with this ID must be an AvatarView or a subclass; findChildViewById
   * returns its generic type, so a mismatched element fails with ClassCastException at the
   * assignment in bind.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final LinearLayout codeCard;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView copyBtn;

  @NonNull
  public final TextView directTv;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final LinearLayout identityCard;

  @NonNull
  public final LinearLayout loadingLayout;

  @NonNull
  public final TextView monthTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final LinearLayout qrTile;

  @NonNull
  public final LinearLayout recordsRow;

  @NonNull
  public final TextView recordsSubTv;

  /**
   * Unlike copyBtn and shareBtn, which only need to be TextViews, the element with ID retryBtn
   * must be a Button or a subclass for bind's assignment to succeed.
   */
  @NonNull
  public final Button retryBtn;

  @NonNull
  public final ProgressBar rewardBar;

  @NonNull
  public final LinearLayout rewardCard;

  @NonNull
  public final TextView rewardHeaderTv;

  @NonNull
  public final TextView rewardNextTv;

  @NonNull
  public final LinearLayout rewardTiersContainer;

  @NonNull
  public final TextView shareBtn;

  @NonNull
  public final LinearLayout statsGrid;

  @NonNull
  public final TextView todayTv;

  @NonNull
  public final TextView totalTv;

  @NonNull
  public final TextView uidTv;

  /**
   * Private, so bind is the only caller; each argument has already passed its null check there.
   */
  private ActTeamInviteLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull LinearLayout codeCard, @NonNull TextView codeTv,
      @NonNull LinearLayout contentLayout, @NonNull TextView copyBtn, @NonNull TextView directTv,
      @NonNull LinearLayout errorLayout, @NonNull TextView errorTv,
      @NonNull LinearLayout identityCard, @NonNull LinearLayout loadingLayout,
      @NonNull TextView monthTv, @NonNull TextView nameTv, @NonNull LinearLayout qrTile,
      @NonNull LinearLayout recordsRow, @NonNull TextView recordsSubTv, @NonNull Button retryBtn,
      @NonNull ProgressBar rewardBar, @NonNull LinearLayout rewardCard,
      @NonNull TextView rewardHeaderTv, @NonNull TextView rewardNextTv,
      @NonNull LinearLayout rewardTiersContainer, @NonNull TextView shareBtn,
      @NonNull LinearLayout statsGrid, @NonNull TextView todayTv, @NonNull TextView totalTv,
      @NonNull TextView uidTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.codeCard = codeCard;
    this.codeTv = codeTv;
    this.contentLayout = contentLayout;
    this.copyBtn = copyBtn;
    this.directTv = directTv;
    this.errorLayout = errorLayout;
    this.errorTv = errorTv;
    this.identityCard = identityCard;
    this.loadingLayout = loadingLayout;
    this.monthTv = monthTv;
    this.nameTv = nameTv;
    this.qrTile = qrTile;
    this.recordsRow = recordsRow;
    this.recordsSubTv = recordsSubTv;
    this.retryBtn = retryBtn;
    this.rewardBar = rewardBar;
    this.rewardCard = rewardCard;
    this.rewardHeaderTv = rewardHeaderTv;
    this.rewardNextTv = rewardNextTv;
    this.rewardTiersContainer = rewardTiersContainer;
    this.shareBtn = shareBtn;
    this.statsGrid = statsGrid;
    this.todayTv = todayTv;
    this.totalTv = totalTv;
    this.uidTv = uidTv;
  }

  /**
   * Returns the same LinearLayout that bind received, which inflate created from the layout
   * resource.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and attaches nothing, so the layout's root layout parameters are not
   * resolved against any container, and the caller must place getRoot() itself.
   */
  @NonNull
  public static ActTeamInviteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets LayoutInflater build layout parameters suited to that container even
   * though it does not attach the view here. If attachToParent is true, parent must be non-null,
   * or addView throws NullPointerException.
   */
  @NonNull
  public static ActTeamInviteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is split out of this call so the returned root is always the inflated layout
    // itself; with attachToRoot true, LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.act_team_invite_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run only after any attach, so a missing view throws after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Precondition: rootView is a LinearLayout whose descendants include every ID below with
   * matching view types. It suits trees inflated elsewhere, for example by an activity's own
   * setContentView.
   */
  @NonNull
  public static ActTeamInviteLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block so its ID can be reported.
    int id;
    // The checks run in field order, so when several views are missing only the first is named:
    // with both avatarView and uidTv absent, the message names avatarView.
    missingId: {
      id = R.id.avatarView;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null if rootView is not a ViewGroup, so every lookup then fails at
      // avatarView.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.codeCard;
      LinearLayout codeCard = ViewBindings.findChildViewById(rootView, id);
      if (codeCard == null) {
        break missingId;
      }

      id = R.id.codeTv;
      TextView codeTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTv == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.copyBtn;
      TextView copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.directTv;
      TextView directTv = ViewBindings.findChildViewById(rootView, id);
      if (directTv == null) {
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

      id = R.id.identityCard;
      LinearLayout identityCard = ViewBindings.findChildViewById(rootView, id);
      if (identityCard == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      LinearLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.monthTv;
      TextView monthTv = ViewBindings.findChildViewById(rootView, id);
      if (monthTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.qrTile;
      LinearLayout qrTile = ViewBindings.findChildViewById(rootView, id);
      if (qrTile == null) {
        break missingId;
      }

      id = R.id.recordsRow;
      LinearLayout recordsRow = ViewBindings.findChildViewById(rootView, id);
      if (recordsRow == null) {
        break missingId;
      }

      id = R.id.recordsSubTv;
      TextView recordsSubTv = ViewBindings.findChildViewById(rootView, id);
      if (recordsSubTv == null) {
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

      id = R.id.rewardCard;
      LinearLayout rewardCard = ViewBindings.findChildViewById(rootView, id);
      if (rewardCard == null) {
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

      id = R.id.shareBtn;
      TextView shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.statsGrid;
      LinearLayout statsGrid = ViewBindings.findChildViewById(rootView, id);
      if (statsGrid == null) {
        break missingId;
      }

      id = R.id.todayTv;
      TextView todayTv = ViewBindings.findChildViewById(rootView, id);
      if (todayTv == null) {
        break missingId;
      }

      id = R.id.totalTv;
      TextView totalTv = ViewBindings.findChildViewById(rootView, id);
      if (totalTv == null) {
        break missingId;
      }

      // This is the last check; only after it passes are all 26 locals assigned and the
      // constructor call reachable.
      id = R.id.uidTv;
      TextView uidTv = ViewBindings.findChildViewById(rootView, id);
      if (uidTv == null) {
        break missingId;
      }

      // The cast needs the layout's root element to be a LinearLayout; any other root type throws
      // ClassCastException here even though every child was found.
      return new ActTeamInviteLayoutBinding((LinearLayout) rootView, avatarView, codeCard, codeTv,
          contentLayout, copyBtn, directTv, errorLayout, errorTv, identityCard, loadingLayout,
          monthTv, nameTv, qrTile, recordsRow, recordsSubTv, retryBtn, rewardBar, rewardCard,
          rewardHeaderTv, rewardNextTv, rewardTiersContainer, shareBtn, statsGrid, todayTv, totalTv,
          uidTv);
    }
    // Reached only through a break, so id still holds the ID that was just looked up and not
    // found; getResourceName turns it into a readable name of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
