/*
 * Gives callers typed fields for the check-in screen layout, act_checkin_layout. inflate turns the
 * layout into a view tree and passes it to bind. bind looks up each required child by id and hands
 * all of them to the private constructor. The root must be a LinearLayout and all nineteen
 * children must be present. The first missing child makes bind throw a NullPointerException that
 * names its resource id, so a layout edit that drops or renames a view fails at bind time rather
 * than at first use. getRoot returns the root the binding was built from.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActCheckinLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityDescTv;

  @NonNull
  public final TextView calendarEmptyTv;

  @NonNull
  public final RecyclerView calendarRv;

  @NonNull
  public final TextView historyEmptyTv;

  @NonNull
  public final RecyclerView historyRv;

  @NonNull
  public final TextView monthDaysTv;

  @NonNull
  public final TextView monthTitleTv;

  /**
   * Typed as a TextView, not a Button, so callers get only TextView methods here; the same holds
   * for prevMonthBtn.
   */
  @NonNull
  public final TextView nextMonthBtn;

  @NonNull
  public final TextView nextTierTv;

  @NonNull
  public final TextView prevMonthBtn;

  @NonNull
  public final TextView ruleTv;

  @NonNull
  public final AppCompatButton signBtn;

  @NonNull
  public final TextView streakTv;

  @NonNull
  public final TextView tierEmptyTv;

  @NonNull
  public final RecyclerView tierRv;

  @NonNull
  public final TextView todayRewardTv;

  @NonNull
  public final TextView totalDaysTv;

  @NonNull
  public final TextView totalRewardTv;

  @NonNull
  public final ImageView walletTargetIv;

  /**
   * Private, so only bind creates instances, and only after every view was found. No field of a
   * constructed binding is therefore null.
   */
  private ActCheckinLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityDescTv, @NonNull TextView calendarEmptyTv,
      @NonNull RecyclerView calendarRv, @NonNull TextView historyEmptyTv,
      @NonNull RecyclerView historyRv, @NonNull TextView monthDaysTv,
      @NonNull TextView monthTitleTv, @NonNull TextView nextMonthBtn, @NonNull TextView nextTierTv,
      @NonNull TextView prevMonthBtn, @NonNull TextView ruleTv, @NonNull AppCompatButton signBtn,
      @NonNull TextView streakTv, @NonNull TextView tierEmptyTv, @NonNull RecyclerView tierRv,
      @NonNull TextView todayRewardTv, @NonNull TextView totalDaysTv,
      @NonNull TextView totalRewardTv, @NonNull ImageView walletTargetIv) {
    this.rootView = rootView;
    this.activityDescTv = activityDescTv;
    this.calendarEmptyTv = calendarEmptyTv;
    this.calendarRv = calendarRv;
    this.historyEmptyTv = historyEmptyTv;
    this.historyRv = historyRv;
    this.monthDaysTv = monthDaysTv;
    this.monthTitleTv = monthTitleTv;
    this.nextMonthBtn = nextMonthBtn;
    this.nextTierTv = nextTierTv;
    this.prevMonthBtn = prevMonthBtn;
    this.ruleTv = ruleTv;
    this.signBtn = signBtn;
    this.streakTv = streakTv;
    this.tierEmptyTv = tierEmptyTv;
    this.tierRv = tierRv;
    this.todayRewardTv = todayRewardTv;
    this.totalDaysTv = totalDaysTv;
    this.totalRewardTv = totalRewardTv;
    this.walletTargetIv = walletTargetIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCheckinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and its layout_ attributes are not
    // applied against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCheckinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the root by hand afterwards, so root is always the
    // layout's own LinearLayout rather than the parent. parent is still used to build layout
    // params. When attachToParent is true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.act_checkin_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Either way, the binding is built by the same lookup in bind.
    return bind(root);
  }

  @NonNull
  public static ActCheckinLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The lookup order decides which id is reported when several are missing. If both calendarRv
    // and tierRv are absent, the error names calendarRv, because it is searched first.
    missingId: {
      id = R.id.activityDescTv;
      // findChildViewById searches only the descendants of rootView, so a matching id on rootView
      // itself is not found.
      TextView activityDescTv = ViewBindings.findChildViewById(rootView, id);
      if (activityDescTv == null) {
        break missingId;
      }

      id = R.id.calendarEmptyTv;
      TextView calendarEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (calendarEmptyTv == null) {
        break missingId;
      }

      id = R.id.calendarRv;
      RecyclerView calendarRv = ViewBindings.findChildViewById(rootView, id);
      if (calendarRv == null) {
        break missingId;
      }

      id = R.id.historyEmptyTv;
      TextView historyEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (historyEmptyTv == null) {
        break missingId;
      }

      id = R.id.historyRv;
      RecyclerView historyRv = ViewBindings.findChildViewById(rootView, id);
      if (historyRv == null) {
        break missingId;
      }

      id = R.id.monthDaysTv;
      TextView monthDaysTv = ViewBindings.findChildViewById(rootView, id);
      if (monthDaysTv == null) {
        break missingId;
      }

      id = R.id.monthTitleTv;
      TextView monthTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (monthTitleTv == null) {
        break missingId;
      }

      id = R.id.nextMonthBtn;
      TextView nextMonthBtn = ViewBindings.findChildViewById(rootView, id);
      if (nextMonthBtn == null) {
        break missingId;
      }

      id = R.id.nextTierTv;
      TextView nextTierTv = ViewBindings.findChildViewById(rootView, id);
      if (nextTierTv == null) {
        break missingId;
      }

      id = R.id.prevMonthBtn;
      TextView prevMonthBtn = ViewBindings.findChildViewById(rootView, id);
      if (prevMonthBtn == null) {
        break missingId;
      }

      id = R.id.ruleTv;
      TextView ruleTv = ViewBindings.findChildViewById(rootView, id);
      if (ruleTv == null) {
        break missingId;
      }

      id = R.id.signBtn;
      // The result is cast to AppCompatButton when assigned. A view with this id of another class
      // throws ClassCastException instead of returning null.
      AppCompatButton signBtn = ViewBindings.findChildViewById(rootView, id);
      if (signBtn == null) {
        break missingId;
      }

      id = R.id.streakTv;
      TextView streakTv = ViewBindings.findChildViewById(rootView, id);
      if (streakTv == null) {
        break missingId;
      }

      id = R.id.tierEmptyTv;
      TextView tierEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (tierEmptyTv == null) {
        break missingId;
      }

      id = R.id.tierRv;
      RecyclerView tierRv = ViewBindings.findChildViewById(rootView, id);
      if (tierRv == null) {
        break missingId;
      }

      id = R.id.todayRewardTv;
      TextView todayRewardTv = ViewBindings.findChildViewById(rootView, id);
      if (todayRewardTv == null) {
        break missingId;
      }

      id = R.id.totalDaysTv;
      TextView totalDaysTv = ViewBindings.findChildViewById(rootView, id);
      if (totalDaysTv == null) {
        break missingId;
      }

      id = R.id.totalRewardTv;
      TextView totalRewardTv = ViewBindings.findChildViewById(rootView, id);
      if (totalRewardTv == null) {
        break missingId;
      }

      id = R.id.walletTargetIv;
      ImageView walletTargetIv = ViewBindings.findChildViewById(rootView, id);
      if (walletTargetIv == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout. Any other root type throws ClassCastException here
      // even when every child was found.
      return new ActCheckinLayoutBinding((LinearLayout) rootView, activityDescTv, calendarEmptyTv,
          calendarRv, historyEmptyTv, historyRv, monthDaysTv, monthTitleTv, nextMonthBtn,
          nextTierTv, prevMonthBtn, ruleTv, signBtn, streakTv, tierEmptyTv, tierRv, todayRewardTv,
          totalDaysTv, totalRewardTv, walletTargetIv);
    }
    // id still holds the lookup that failed. getResourceName turns it into the full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the missing id, so the error identifies which view
    // the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
