/*
 * Binds R.layout.act_wallet_txpwd_layout: inflate builds the tree and hands the root to bind,
 * which finds the recover button, the input view and the prompt text by id and creates the binding
 * only after all three are found. A missing view ends in a NullPointerException that names its id.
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
import com.chat.uikit.wallet.TxPwdInputView;

public final class ActWalletTxpwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button recoverBtn;

  @NonNull
  public final TxPwdInputView txPwdInput;

  @NonNull
  public final TextView txPwdPromptTv;

  private ActWalletTxpwdLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button recoverBtn,
      @NonNull TxPwdInputView txPwdInput, @NonNull TextView txPwdPromptTv) {
    this.rootView = rootView;
    this.recoverBtn = recoverBtn;
    this.txPwdInput = txPwdInput;
    this.txPwdPromptTv = txPwdPromptTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletTxpwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Same attach rule as the other binding classes: the inflater never attaches, and the root is
   * added to parent by hand only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static ActWalletTxpwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_wallet_txpwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActWalletTxpwdLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.recoverBtn;
      Button recoverBtn = ViewBindings.findChildViewById(rootView, id);
      if (recoverBtn == null) {
        break missingId;
      }

      // These ids are snake_case while the fields are camelCase, so a failure message shows the
      // resource name, such as tx_pwd_input, not the field name txPwdInput.
      id = R.id.tx_pwd_input;
      TxPwdInputView txPwdInput = ViewBindings.findChildViewById(rootView, id);
      if (txPwdInput == null) {
        break missingId;
      }

      id = R.id.tx_pwd_prompt_tv;
      TextView txPwdPromptTv = ViewBindings.findChildViewById(rootView, id);
      if (txPwdPromptTv == null) {
        break missingId;
      }

      // Runs only after all three views were found; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ActWalletTxpwdLayoutBinding((LinearLayout) rootView, recoverBtn, txPwdInput,
          txPwdPromptTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
