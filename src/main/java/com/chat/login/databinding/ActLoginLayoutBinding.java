/*
 * Turns the login screen layout (R.layout.act_login_layout) into one object with a typed, non-null
 * field for each of its 18 required child views plus the root ScrollView. Callers either call
 * inflate, which builds the view tree and then hands it to bind, or call bind directly on a tree
 * they already have. bind looks up every child by id in a fixed order and stops at the first one
 * that is missing, throwing a NullPointerException that names that id. So an instance exists only
 * when the whole expected tree is present.
 */
package com.chat.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.login.R;
import com.google.android.material.button.MaterialButton;

public final class ActLoginLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView baseUrlTv;

  /**
   * The framework CheckBox, found under R.id.checkBox; the field below differs only in the case of
   * one letter and is a different class, com.chat.base.ui.components.CheckBox, found under
   * R.id.checkbox, so the two must not be mixed up.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final com.chat.base.ui.components.CheckBox checkbox;

  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final TextView forgetPwdTv;

  @NonNull
  public final MaterialButton loginBtn;

  @NonNull
  public final TextView loginTitleTv;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final TextView myTv;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final FrameLayout otherView;

  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final AppCompatEditText pwdEt;

  @NonNull
  public final TextView registerTv;

  @NonNull
  public final TextView resetTv;

  @NonNull
  public final LinearLayout settingLayout;

  @NonNull
  public final TextView userAgreementTv;

  private ActLoginLayoutBinding(@NonNull ScrollView rootView, @NonNull TextView baseUrlTv,
      @NonNull CheckBox checkBox, @NonNull com.chat.base.ui.components.CheckBox checkbox,
      @NonNull LinearLayout chooseCodeTv, @NonNull TextView codeTv, @NonNull TextView forgetPwdTv,
      @NonNull MaterialButton loginBtn, @NonNull TextView loginTitleTv,
      @NonNull RelativeLayout mainView, @NonNull TextView myTv, @NonNull AppCompatEditText nameEt,
      @NonNull FrameLayout otherView, @NonNull TextView privacyPolicyTv,
      @NonNull AppCompatEditText pwdEt, @NonNull TextView registerTv, @NonNull TextView resetTv,
      @NonNull LinearLayout settingLayout, @NonNull TextView userAgreementTv) {
    this.rootView = rootView;
    this.baseUrlTv = baseUrlTv;
    this.checkBox = checkBox;
    this.checkbox = checkbox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.forgetPwdTv = forgetPwdTv;
    this.loginBtn = loginBtn;
    this.loginTitleTv = loginTitleTv;
    this.mainView = mainView;
    this.myTv = myTv;
    this.nameEt = nameEt;
    this.otherView = otherView;
    this.privacyPolicyTv = privacyPolicyTv;
    this.pwdEt = pwdEt;
    this.registerTv = registerTv;
    this.resetTv = resetTv;
    this.settingLayout = settingLayout;
    this.userAgreementTv = userAgreementTv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a non-null parent is used only to build the
    // root's LayoutParams, and attaching happens below so that bind still receives the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.act_login_layout, parent, false);
    if (attachToParent) {
      // attachToParent = true needs a non-null parent; with a null parent this line throws a
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block, which skips the constructor call and falls
    // through to the throw below; returning from inside the block is the only way to leave it with
    // a result.
    missingId: {
      // id is set before each lookup, so after a break it still holds the id that was not found;
      // the lookups run in field-name order, so if both nameEt and pwdEt were missing only nameEt
      // would be reported.
      id = R.id.baseUrlTv;
      TextView baseUrlTv = ViewBindings.findChildViewById(rootView, id);
      if (baseUrlTv == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkbox;
      com.chat.base.ui.components.CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.chooseCodeTv;
      LinearLayout chooseCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (chooseCodeTv == null) {
        break missingId;
      }

      id = R.id.codeTv;
      TextView codeTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTv == null) {
        break missingId;
      }

      id = R.id.forgetPwdTv;
      TextView forgetPwdTv = ViewBindings.findChildViewById(rootView, id);
      if (forgetPwdTv == null) {
        break missingId;
      }

      id = R.id.loginBtn;
      MaterialButton loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginTitleTv;
      TextView loginTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTitleTv == null) {
        break missingId;
      }

      id = R.id.mainView;
      RelativeLayout mainView = ViewBindings.findChildViewById(rootView, id);
      if (mainView == null) {
        break missingId;
      }

      id = R.id.myTv;
      TextView myTv = ViewBindings.findChildViewById(rootView, id);
      if (myTv == null) {
        break missingId;
      }

      id = R.id.nameEt;
      AppCompatEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.otherView;
      FrameLayout otherView = ViewBindings.findChildViewById(rootView, id);
      if (otherView == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTv;
      TextView privacyPolicyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTv == null) {
        break missingId;
      }

      id = R.id.pwdEt;
      AppCompatEditText pwdEt = ViewBindings.findChildViewById(rootView, id);
      if (pwdEt == null) {
        break missingId;
      }

      id = R.id.registerTv;
      TextView registerTv = ViewBindings.findChildViewById(rootView, id);
      if (registerTv == null) {
        break missingId;
      }

      id = R.id.resetTv;
      TextView resetTv = ViewBindings.findChildViewById(rootView, id);
      if (resetTv == null) {
        break missingId;
      }

      id = R.id.settingLayout;
      LinearLayout settingLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingLayout == null) {
        break missingId;
      }

      id = R.id.userAgreementTv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      // The root is cast only here, after all 18 lookups passed; a root that is not a ScrollView
      // fails with a ClassCastException, not the missing-view message.
      return new ActLoginLayoutBinding((ScrollView) rootView, baseUrlTv, checkBox, checkbox,
          chooseCodeTv, codeTv, forgetPwdTv, loginBtn, loginTitleTv, mainView, myTv, nameEt,
          otherView, privacyPolicyTv, pwdEt, registerTv, resetTv, settingLayout, userAgreementTv);
    }
    // getResourceName gives the "package:type/entry" form, e.g. something ending in ":id/nameEt"
    // when nameEt was the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
