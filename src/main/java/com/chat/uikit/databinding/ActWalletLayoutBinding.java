/*
 * Binds the act_wallet_layout resource to typed fields. inflate builds the tree from the resource,
 * bind looks up fourteen required child views by id in a fixed order, and the private constructor
 * stores them with the LinearLayout root. Callers reach the views through the public final fields,
 * set once when binding succeeds. If any view is absent, bind throws a NullPointerException naming
 * the first missing id, so the layout and this class must stay in step.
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

public final class ActWalletLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as LinearLayout despite the Btn suffix, as is billsBtn, so the views with these ids
   * must be LinearLayouts or subclasses of it, or bind throws a ClassCastException.
   */
  @NonNull
  public final LinearLayout accountsBtn;

  @NonNull
  public final LinearLayout balanceCard;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final LinearLayout billsBtn;

  @NonNull
  public final TextView frozenTv;

  @NonNull
  public final LinearLayout realnameRow;

  @NonNull
  public final TextView realnameSubTv;

  @NonNull
  public final Button rechargeBtn;

  @NonNull
  public final Button redpacketBtn;

  @NonNull
  public final Button transferBtn;

  /**
   * A TextView rather than a Button, so a Button with this id also binds, since Button extends
   * TextView.
   */
  @NonNull
  public final TextView txpwdBtn;

  @NonNull
  public final LinearLayout txpwdRow;

  @NonNull
  public final TextView txpwdSubTv;

  @NonNull
  public final Button withdrawBtn;

  /**
   * Reached only from bind after all fourteen lookups return non-null, so every stored view is
   * real.
   */
  private ActWalletLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accountsBtn, @NonNull LinearLayout balanceCard,
      @NonNull TextView balanceTv, @NonNull LinearLayout billsBtn, @NonNull TextView frozenTv,
      @NonNull LinearLayout realnameRow, @NonNull TextView realnameSubTv,
      @NonNull Button rechargeBtn, @NonNull Button redpacketBtn, @NonNull Button transferBtn,
      @NonNull TextView txpwdBtn, @NonNull LinearLayout txpwdRow, @NonNull TextView txpwdSubTv,
      @NonNull Button withdrawBtn) {
    this.rootView = rootView;
    this.accountsBtn = accountsBtn;
    this.balanceCard = balanceCard;
    this.balanceTv = balanceTv;
    this.billsBtn = billsBtn;
    this.frozenTv = frozenTv;
    this.realnameRow = realnameRow;
    this.realnameSubTv = realnameSubTv;
    this.rechargeBtn = rechargeBtn;
    this.redpacketBtn = redpacketBtn;
    this.transferBtn = transferBtn;
    this.txpwdBtn = txpwdBtn;
    this.txpwdRow = txpwdRow;
    this.txpwdSubTv = txpwdSubTv;
    this.withdrawBtn = withdrawBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the inflated root; a non-null parent still
    // supplies that root's layout params.
    View root = inflater.inflate(R.layout.act_wallet_layout, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment comes first, so a missing-view failure leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActWalletLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Reordering these lookups changes which id the exception reports when more than one view is
    // missing.
    missingId: {
      id = R.id.accountsBtn;
      // A view with this id but of another class fails with a ClassCastException, not with the
      // missing-view message.
      LinearLayout accountsBtn = ViewBindings.findChildViewById(rootView, id);
      if (accountsBtn == null) {
        break missingId;
      }

      id = R.id.balanceCard;
      LinearLayout balanceCard = ViewBindings.findChildViewById(rootView, id);
      if (balanceCard == null) {
        break missingId;
      }

      id = R.id.balanceTv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.billsBtn;
      LinearLayout billsBtn = ViewBindings.findChildViewById(rootView, id);
      if (billsBtn == null) {
        break missingId;
      }

      id = R.id.frozenTv;
      TextView frozenTv = ViewBindings.findChildViewById(rootView, id);
      if (frozenTv == null) {
        break missingId;
      }

      id = R.id.realnameRow;
      LinearLayout realnameRow = ViewBindings.findChildViewById(rootView, id);
      if (realnameRow == null) {
        break missingId;
      }

      id = R.id.realnameSubTv;
      TextView realnameSubTv = ViewBindings.findChildViewById(rootView, id);
      if (realnameSubTv == null) {
        break missingId;
      }

      id = R.id.rechargeBtn;
      Button rechargeBtn = ViewBindings.findChildViewById(rootView, id);
      if (rechargeBtn == null) {
        break missingId;
      }

      id = R.id.redpacketBtn;
      Button redpacketBtn = ViewBindings.findChildViewById(rootView, id);
      if (redpacketBtn == null) {
        break missingId;
      }

      id = R.id.transferBtn;
      Button transferBtn = ViewBindings.findChildViewById(rootView, id);
      if (transferBtn == null) {
        break missingId;
      }

      id = R.id.txpwdBtn;
      TextView txpwdBtn = ViewBindings.findChildViewById(rootView, id);
      if (txpwdBtn == null) {
        break missingId;
      }

      id = R.id.txpwdRow;
      LinearLayout txpwdRow = ViewBindings.findChildViewById(rootView, id);
      if (txpwdRow == null) {
        break missingId;
      }

      id = R.id.txpwdSubTv;
      TextView txpwdSubTv = ViewBindings.findChildViewById(rootView, id);
      if (txpwdSubTv == null) {
        break missingId;
      }

      id = R.id.withdrawBtn;
      Button withdrawBtn = ViewBindings.findChildViewById(rootView, id);
      if (withdrawBtn == null) {
        break missingId;
      }

      // Throws a ClassCastException if the view passed to bind is not a LinearLayout, even when
      // all children were found.
      return new ActWalletLayoutBinding((LinearLayout) rootView, accountsBtn, balanceCard,
          balanceTv, billsBtn, frozenTv, realnameRow, realnameSubTv, rechargeBtn, redpacketBtn,
          transferBtn, txpwdBtn, txpwdRow, txpwdSubTv, withdrawBtn);
    }
    // Reached only through a break with id at the failing lookup; if balanceTv is missing the
    // message names balanceTv and the eleven views after it are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
