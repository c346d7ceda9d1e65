/*
 * Holds typed references to the eleven child views of the act_wallet_recharge_layout resource and
 * its LinearLayout root. The two inflate overloads create the view tree and hand it to bind. bind
 * looks up each id in a fixed order and calls the private constructor only once all of them are
 * found; otherwise it throws a NullPointerException naming the first missing id. Every public
 * field is therefore non-null once an instance exists.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActWalletRechargeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final LinearLayout channelGroup;

  @NonNull
  public final TextView chip10;

  @NonNull
  public final TextView chip100;

  @NonNull
  public final TextView chip200;

  @NonNull
  public final TextView chip50;

  @NonNull
  public final TextView chip500;

  @NonNull
  public final EditText customAmountEt;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView recordsTv;

  @NonNull
  public final Button submitBtn;

  /**
   * Only bind calls this. The five TextView parameters are adjacent and share one type, so
   * reordering them in that call would still compile while mixing up which chip field holds which
   * view.
   */
  private ActWalletRechargeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull LinearLayout channelGroup,
      @NonNull TextView chip10, @NonNull TextView chip100, @NonNull TextView chip200,
      @NonNull TextView chip50, @NonNull TextView chip500, @NonNull EditText customAmountEt,
      @NonNull ProgressBar loadingBar, @NonNull TextView recordsTv, @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.channelGroup = channelGroup;
    this.chip10 = chip10;
    this.chip100 = chip100;
    this.chip200 = chip200;
    this.chip50 = chip50;
    this.chip500 = chip500;
    this.customAmountEt = customAmountEt;
    this.loadingBar = loadingBar;
    this.recordsTv = recordsTv;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): nothing is attached, and no parent supplies layout
   * params.
   */
  @NonNull
  public static ActWalletRechargeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletRechargeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent shape the layout params while the flag decides
    // attachment. attachToParent true with a null parent ends in a NullPointerException at
    // addView, before bind runs.
    View root = inflater.inflate(R.layout.act_wallet_recharge_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any LinearLayout whose children hold all eleven ids. The lookup order (bottomBar
   * first, submitBtn last) decides which id is reported when several are missing: if chip50 and
   * submitBtn are both absent, the break at chip50 leaves id at R.id.chip50.
   */
  @NonNull
  public static ActWalletRechargeLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.bottomBar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.channelGroup;
      LinearLayout channelGroup = ViewBindings.findChildViewById(rootView, id);
      if (channelGroup == null) {
        break missingId;
      }

      id = R.id.chip10;
      TextView chip10 = ViewBindings.findChildViewById(rootView, id);
      if (chip10 == null) {
        break missingId;
      }

      id = R.id.chip100;
      TextView chip100 = ViewBindings.findChildViewById(rootView, id);
      if (chip100 == null) {
        break missingId;
      }

      id = R.id.chip200;
      TextView chip200 = ViewBindings.findChildViewById(rootView, id);
      if (chip200 == null) {
        break missingId;
      }

      id = R.id.chip50;
      TextView chip50 = ViewBindings.findChildViewById(rootView, id);
      if (chip50 == null) {
        break missingId;
      }

      id = R.id.chip500;
      TextView chip500 = ViewBindings.findChildViewById(rootView, id);
      if (chip500 == null) {
        break missingId;
      }

      id = R.id.customAmountEt;
      EditText customAmountEt = ViewBindings.findChildViewById(rootView, id);
      if (customAmountEt == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.recordsTv;
      TextView recordsTv = ViewBindings.findChildViewById(rootView, id);
      if (recordsTv == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // Reached only after all lookups pass; the cast throws a ClassCastException if the root is
      // not a LinearLayout.
      return new ActWalletRechargeLayoutBinding((LinearLayout) rootView, bottomBar, channelGroup,
          chip10, chip100, chip200, chip50, chip500, customAmountEt, loadingBar, recordsTv,
          submitBtn);
    }
    // id holds the value assigned just before the failing lookup, so the message names that view's
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
