/*
 * Binds the withdrawal form layout to typed fields so callers reach its amount field, account row,
 * fee and warning texts, loading bar and submit button directly. inflate builds
 * R.layout.act_wallet_withdraw_layout and passes the root to bind, which finds each child by id in
 * a fixed order. The binding is created only when all twelve views exist; otherwise the first
 * missing id is named in a NullPointerException.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * Instances come only from bind, since the constructor is private, and each field is final, so a
 * binding always refers to the one tree it was made from.
 */
public final class ActWalletWithdrawLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountIconIv;

  @NonNull
  public final LinearLayout accountRow;

  @NonNull
  public final TextView accountTv;

  @NonNull
  public final TextView allTv;

  @NonNull
  public final EditText amountEt;

  @NonNull
  public final TextView balanceHintTv;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView feeTv;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView manageAccountsTv;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final TextView warnTv;

  /**
   * Copies the resolved views into the fields without checks; the non-null fields depend on bind
   * having confirmed each one first.
   */
  private ActWalletWithdrawLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountIconIv, @NonNull LinearLayout accountRow,
      @NonNull TextView accountTv, @NonNull TextView allTv, @NonNull EditText amountEt,
      @NonNull TextView balanceHintTv, @NonNull LinearLayout bottomBar, @NonNull TextView feeTv,
      @NonNull ProgressBar loadingBar, @NonNull TextView manageAccountsTv,
      @NonNull Button submitBtn, @NonNull TextView warnTv) {
    this.rootView = rootView;
    this.accountIconIv = accountIconIv;
    this.accountRow = accountRow;
    this.accountTv = accountTv;
    this.allTv = allTv;
    this.amountEt = amountEt;
    this.balanceHintTv = balanceHintTv;
    this.bottomBar = bottomBar;
    this.feeTv = feeTv;
    this.loadingBar = loadingBar;
    this.manageAccountsTv = manageAccountsTv;
    this.submitBtn = submitBtn;
    this.warnTv = warnTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attaching, so no container supplies layout params and the caller
   * must add the returned root itself.
   */
  @NonNull
  public static ActWalletWithdrawLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach; parent only shapes the root's layout params unless
   * attachToParent is true, in which case the root is added here and parent must be non-null or
   * addView throws NullPointerException.
   */
  @NonNull
  public static ActWalletWithdrawLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_wallet_withdraw_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Only the first missing view in this order is reported. For example, with accountIconIv,
   * accountRow and accountTv found but allTv missing, id is R.id.allTv at the break, and amountEt
   * through warnTv are never looked up.
   */
  @NonNull
  public static ActWalletWithdrawLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.accountIconIv;
      ImageView accountIconIv = ViewBindings.findChildViewById(rootView, id);
      if (accountIconIv == null) {
        break missingId;
      }

      id = R.id.accountRow;
      LinearLayout accountRow = ViewBindings.findChildViewById(rootView, id);
      if (accountRow == null) {
        break missingId;
      }

      id = R.id.accountTv;
      TextView accountTv = ViewBindings.findChildViewById(rootView, id);
      if (accountTv == null) {
        break missingId;
      }

      id = R.id.allTv;
      TextView allTv = ViewBindings.findChildViewById(rootView, id);
      if (allTv == null) {
        break missingId;
      }

      id = R.id.amountEt;
      EditText amountEt = ViewBindings.findChildViewById(rootView, id);
      if (amountEt == null) {
        break missingId;
      }

      id = R.id.balanceHintTv;
      TextView balanceHintTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceHintTv == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.feeTv;
      TextView feeTv = ViewBindings.findChildViewById(rootView, id);
      if (feeTv == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.manageAccountsTv;
      TextView manageAccountsTv = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountsTv == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.warnTv;
      TextView warnTv = ViewBindings.findChildViewById(rootView, id);
      if (warnTv == null) {
        break missingId;
      }

      // Reached only after all twelve lookups pass; the cast expects a LinearLayout root and
      // throws ClassCastException for any other top element.
      return new ActWalletWithdrawLayoutBinding((LinearLayout) rootView, accountIconIv,
          accountRow, accountTv, allTv, amountEt, balanceHintTv, bottomBar, feeTv, loadingBar,
          manageAccountsTv, submitBtn, warnTv);
    }
    // id here is always the id of the view that was not found, since only a break leads to this
    // line; getResourceName turns it into its full resource name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
