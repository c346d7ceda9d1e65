/*
 * Binds the six boxes and the hidden EditText of a password input, but has no root of its own.
 * inflate adds the layout's views directly into the supplied parent and then binds that parent, so
 * the parent becomes the root and the children are searched below it. bind checks seven ids in
 * order, pwd_box_0 through pwd_box_5 and then pwd_hidden_input, and throws naming the first one
 * that is absent.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class LayoutWalletTxpwdInputBinding implements ViewBinding {
  /**
   * Typed as a plain View because it is whatever parent the layout was inflated into, not a view
   * taken from the layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView pwdBox0;

  @NonNull
  public final TextView pwdBox1;

  @NonNull
  public final TextView pwdBox2;

  @NonNull
  public final TextView pwdBox3;

  @NonNull
  public final TextView pwdBox4;

  @NonNull
  public final TextView pwdBox5;

  @NonNull
  public final EditText pwdHiddenInput;

  private LayoutWalletTxpwdInputBinding(@NonNull View rootView, @NonNull TextView pwdBox0,
      @NonNull TextView pwdBox1, @NonNull TextView pwdBox2, @NonNull TextView pwdBox3,
      @NonNull TextView pwdBox4, @NonNull TextView pwdBox5, @NonNull EditText pwdHiddenInput) {
    this.rootView = rootView;
    this.pwdBox0 = pwdBox0;
    this.pwdBox1 = pwdBox1;
    this.pwdBox2 = pwdBox2;
    this.pwdBox3 = pwdBox3;
    this.pwdBox4 = pwdBox4;
    this.pwdBox5 = pwdBox5;
    this.pwdHiddenInput = pwdHiddenInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWalletTxpwdInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required here, unlike the other inflate methods in this package, because it is
    // both the container the views are added to and the view that bind receives.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent. Its return value is ignored and
    // bind runs on parent, so the lookups below search parent's subtree.
    inflater.inflate(R.layout.layout_wallet_txpwd_input, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutWalletTxpwdInputBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.pwd_box_0;
      TextView pwdBox0 = ViewBindings.findChildViewById(rootView, id);
      if (pwdBox0 == null) {
        break missingId;
      }

      id = R.id.pwd_box_1;
      TextView pwdBox1 = ViewBindings.findChildViewById(rootView, id);
      if (pwdBox1 == null) {
        break missingId;
      }

      id = R.id.pwd_box_2;
      TextView pwdBox2 = ViewBindings.findChildViewById(rootView, id);
      if (pwdBox2 == null) {
        break missingId;
      }

      id = R.id.pwd_box_3;
      TextView pwdBox3 = ViewBindings.findChildViewById(rootView, id);
      if (pwdBox3 == null) {
        break missingId;
      }

      id = R.id.pwd_box_4;
      TextView pwdBox4 = ViewBindings.findChildViewById(rootView, id);
      if (pwdBox4 == null) {
        break missingId;
      }

      id = R.id.pwd_box_5;
      TextView pwdBox5 = ViewBindings.findChildViewById(rootView, id);
      if (pwdBox5 == null) {
        break missingId;
      }

      id = R.id.pwd_hidden_input;
      EditText pwdHiddenInput = ViewBindings.findChildViewById(rootView, id);
      if (pwdHiddenInput == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any view that holds all seven children can be bound.
      return new LayoutWalletTxpwdInputBinding(rootView, pwdBox0, pwdBox1, pwdBox2, pwdBox3,
          pwdBox4, pwdBox5, pwdHiddenInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
