/*
 * Binds a dialog layout whose LinearLayout root holds a title, an error text and a TxPwdInputView.
 * Either inflate overload builds the root and passes it to bind. bind resolves the three children
 * by id in a fixed order: error, then title, then input. An instance is built only when all three
 * are found, and callers then reach the children through the public final fields, which never
 * change after construction.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;
import com.chat.uikit.wallet.TxPwdInputView;

public final class LayoutWalletTxpwdDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txPwdDialogError;

  @NonNull
  public final TextView txPwdDialogTitle;

  @NonNull
  public final TxPwdInputView txPwdInput;

  private LayoutWalletTxpwdDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txPwdDialogError, @NonNull TextView txPwdDialogTitle,
      @NonNull TxPwdInputView txPwdInput) {
    this.rootView = rootView;
    this.txPwdDialogError = txPwdDialogError;
    this.txPwdDialogTitle = txPwdDialogTitle;
    this.txPwdInput = txPwdInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWalletTxpwdDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWalletTxpwdDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the root take layout params from parent without being added.
    // addView follows only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.layout_wallet_txpwd_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWalletTxpwdDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.tx_pwd_dialog_error;
      TextView txPwdDialogError = ViewBindings.findChildViewById(rootView, id);
      if (txPwdDialogError == null) {
        break missingId;
      }

      id = R.id.tx_pwd_dialog_title;
      TextView txPwdDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (txPwdDialogTitle == null) {
        break missingId;
      }

      id = R.id.tx_pwd_input;
      // The generic lookup is typed by this assignment, so a view with this id that is not a
      // TxPwdInputView throws ClassCastException instead of the missing-id error.
      TxPwdInputView txPwdInput = ViewBindings.findChildViewById(rootView, id);
      if (txPwdInput == null) {
        break missingId;
      }

      return new LayoutWalletTxpwdDialogBinding((LinearLayout) rootView, txPwdDialogError,
          txPwdDialogTitle, txPwdInput);
    }
    // For example, if the title is absent, id still equals tx_pwd_dialog_title when the block is
    // left, and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
