/*
 * Binds the login-password change layout to four typed fields: three AppCompatEditText inputs and
 * a MaterialButton, with a LinearLayout as the root. inflate builds the view tree from the layout
 * resource and passes it to bind, which finds each child by id and fills the private constructor.
 * Because bind throws when any child is absent, every field of an existing binding is non-null.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;
import com.google.android.material.button.MaterialButton;

public final class ActChangeLoginPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton confirmBtn;

  @NonNull
  public final AppCompatEditText confirmPwdEt;

  @NonNull
  public final AppCompatEditText newPwdEt;

  @NonNull
  public final AppCompatEditText oldPwdEt;

  private ActChangeLoginPwdLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton confirmBtn, @NonNull AppCompatEditText confirmPwdEt,
      @NonNull AppCompatEditText newPwdEt, @NonNull AppCompatEditText oldPwdEt) {
    this.rootView = rootView;
    this.confirmBtn = confirmBtn;
    this.confirmPwdEt = confirmPwdEt;
    this.newPwdEt = newPwdEt;
    this.oldPwdEt = oldPwdEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActChangeLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the root in the XML are not
    // converted for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActChangeLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters but is attached only by the explicit addView, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_change_login_pwd_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActChangeLoginPwdLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before searching, so a break leaves the id of the first missing view, in
    // alphabetical order of id, for the error below.
    missingId: {
      id = R.id.confirmBtn;
      // A view with this id but of another class throws ClassCastException here instead of
      // breaking out.
      MaterialButton confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.confirmPwdEt;
      AppCompatEditText confirmPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (confirmPwdEt == null) {
        break missingId;
      }

      id = R.id.newPwdEt;
      AppCompatEditText newPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (newPwdEt == null) {
        break missingId;
      }

      id = R.id.oldPwdEt;
      AppCompatEditText oldPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (oldPwdEt == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top view is a LinearLayout.
      return new ActChangeLoginPwdLayoutBinding((LinearLayout) rootView, confirmBtn, confirmPwdEt,
          newPwdEt, oldPwdEt);
    }
    // The numeric id is turned into its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
