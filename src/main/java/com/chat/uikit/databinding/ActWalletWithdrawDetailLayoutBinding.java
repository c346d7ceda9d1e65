/*
 * Binds the withdrawal detail layout to typed fields: inflate builds
 * R.layout.act_wallet_withdraw_detail_layout and passes the root to bind. bind finds the six text
 * views and the cancel button by id and builds the binding only when every one exists. Otherwise
 * it throws a NullPointerException that names the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * Every public field points into the single tree that was given to bind and is set once, in the
 * private constructor.
 */
public final class ActWalletWithdrawDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountTv;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView orderNoTv;

  @NonNull
  public final TextView reasonTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView timelineTv;

  private ActWalletWithdrawDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountTv, @NonNull TextView amountTv, @NonNull Button cancelBtn,
      @NonNull TextView orderNoTv, @NonNull TextView reasonTv, @NonNull TextView statusTv,
      @NonNull TextView timelineTv) {
    this.rootView = rootView;
    this.accountTv = accountTv;
    this.amountTv = amountTv;
    this.cancelBtn = cancelBtn;
    this.orderNoTv = orderNoTv;
    this.reasonTv = reasonTv;
    this.statusTv = statusTv;
    this.timelineTv = timelineTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletWithdrawDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches; the root is added to parent only when attachToParent is true, so
   * parent must be non-null in that case, while false allows a null parent.
   */
  @NonNull
  public static ActWalletWithdrawDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_wallet_withdraw_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookup happens after any attaching, so a missing view throws with the root already inside
    // parent.
    return bind(root);
  }

  /**
   * Lookups stop at the first miss. For example, if accountTv and amountTv are present but
   * cancelBtn is absent, the break leaves id at R.id.cancelBtn, the exception names it, and
   * orderNoTv onward are never searched for.
   */
  @NonNull
  public static ActWalletWithdrawDetailLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.accountTv;
      TextView accountTv = ViewBindings.findChildViewById(rootView, id);
      if (accountTv == null) {
        break missingId;
      }

      id = R.id.amountTv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.orderNoTv;
      TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNoTv == null) {
        break missingId;
      }

      id = R.id.reasonTv;
      TextView reasonTv = ViewBindings.findChildViewById(rootView, id);
      if (reasonTv == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.timelineTv;
      TextView timelineTv = ViewBindings.findChildViewById(rootView, id);
      if (timelineTv == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the root is cast to LinearLayout, which
      // throws ClassCastException if the layout's top element is another type.
      return new ActWalletWithdrawDetailLayoutBinding((LinearLayout) rootView, accountTv, amountTv,
          cancelBtn, orderNoTv, reasonTv, statusTv, timelineTv);
    }
    // Because control gets here only by a break, id always names the missing view, and
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
