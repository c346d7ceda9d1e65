/*
 * Wraps the act_reset_login_pwd_layout view tree in a holder with eleven typed, final view fields.
 * The inflate overloads build the tree and pass its root to bind, which resolves each id in a
 * fixed order and throws on the first one it cannot find, so a returned instance has no null
 * fields. The root must be a ScrollView, since bind casts it and getRoot returns that type.
 */
package com.chat.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.login.R;

public final class ActResetLoginPwdLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView backIv;

  /**
   * Here CheckBox is the imported android.widget.CheckBox, unlike the register bindings, where the
   * simple name means the custom com.chat.base.ui.components class.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  /**
   * getVerCodeBtn and sureBtn are both platform Buttons, so nothing but their position in the
   * constructor call keeps them apart.
   */
  @NonNull
  public final Button getVerCodeBtn;

  /**
   * nameEt, pwdEt and verfiEt are all EditText; a swapped argument order between them would still
   * compile.
   */
  @NonNull
  public final EditText nameEt;

  @NonNull
  public final EditText pwdEt;

  @NonNull
  public final TextView registerAppTv;

  @NonNull
  public final TextView resetLoginPwdTv;

  @NonNull
  public final Button sureBtn;

  @NonNull
  public final EditText verfiEt;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views already
   * checked for null.
   */
  private ActResetLoginPwdLayoutBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView backIv, @NonNull CheckBox checkBox,
      @NonNull LinearLayout chooseCodeTv, @NonNull TextView codeTv, @NonNull Button getVerCodeBtn,
      @NonNull EditText nameEt, @NonNull EditText pwdEt, @NonNull TextView registerAppTv,
      @NonNull TextView resetLoginPwdTv, @NonNull Button sureBtn, @NonNull EditText verfiEt) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.checkBox = checkBox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.getVerCodeBtn = getVerCodeBtn;
    this.nameEt = nameEt;
    this.pwdEt = pwdEt;
    this.registerAppTv = registerAppTv;
    this.resetLoginPwdTv = resetLoginPwdTv;
    this.sureBtn = sureBtn;
    this.verfiEt = verfiEt;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActResetLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActResetLoginPwdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only for LayoutParams and always passes false, because inflating with true
    // returns the parent rather than the new root that bind needs.
    View root = inflater.inflate(R.layout.act_reset_login_pwd_layout, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActResetLoginPwdLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its id is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it names the failing view. Example: if
    // backIv through codeTv are found and getVerCodeBtn is missing, id is R.id.getVerCodeBtn, and
    // the six later lookups are skipped.
    missingId: {
      id = R.id.backIv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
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

      id = R.id.getVerCodeBtn;
      Button getVerCodeBtn = ViewBindings.findChildViewById(rootView, id);
      if (getVerCodeBtn == null) {
        break missingId;
      }

      id = R.id.nameEt;
      EditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.pwdEt;
      EditText pwdEt = ViewBindings.findChildViewById(rootView, id);
      if (pwdEt == null) {
        break missingId;
      }

      id = R.id.registerAppTv;
      TextView registerAppTv = ViewBindings.findChildViewById(rootView, id);
      if (registerAppTv == null) {
        break missingId;
      }

      id = R.id.resetLoginPwdTv;
      TextView resetLoginPwdTv = ViewBindings.findChildViewById(rootView, id);
      if (resetLoginPwdTv == null) {
        break missingId;
      }

      id = R.id.sureBtn;
      Button sureBtn = ViewBindings.findChildViewById(rootView, id);
      if (sureBtn == null) {
        break missingId;
      }

      id = R.id.verfiEt;
      EditText verfiEt = ViewBindings.findChildViewById(rootView, id);
      if (verfiEt == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; a root that is not a ScrollView throws
      // ClassCastException here.
      return new ActResetLoginPwdLayoutBinding((ScrollView) rootView, backIv, checkBox,
          chooseCodeTv, codeTv, getVerCodeBtn, nameEt, pwdEt, registerAppTv, resetLoginPwdTv,
          sureBtn, verfiEt);
    }
    // getResourceName gives the package:type/entry name, so the message shows something like
    // id/getVerCodeBtn instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
