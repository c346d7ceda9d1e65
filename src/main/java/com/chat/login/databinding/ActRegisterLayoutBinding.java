/*
 * Wraps the act_register_layout view tree in a holder with one typed, final field per child view
 * that code reaches by id. Callers get an instance from an inflate overload, which builds the tree
 * and hands its root to bind, or from bind directly when the tree already exists. bind looks up
 * each required id beneath the root in a fixed order and throws on the first one it cannot find,
 * so a returned instance never has a null field. The root must be a ScrollView, because bind casts
 * it and getRoot returns it with that type.
 */
package com.chat.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.CheckBox;
import com.chat.login.R;
import com.google.android.material.button.MaterialButton;

/**
 * The fields are captured once, in bind, and are final, so a view later removed from or replaced
 * in the tree stays referenced here.
 */
public final class ActRegisterLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox authCheckBox;

  /**
   * Spelled out as android.widget.CheckBox because the simple name CheckBox is taken by the
   * imported com.chat.base.ui.components class that authCheckBox uses; the two are separate types
   * and not interchangeable.
   */
  @NonNull
  public final android.widget.CheckBox checkBox;

  /**
   * Typed as LinearLayout, so calls on it reach only LinearLayout and View methods.
   */
  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final AppCompatEditText inviteCodeTv;

  @NonNull
  public final LinearLayout inviteLayout;

  /**
   * Typed as a plain View, so only View methods such as setVisibility are available without a
   * cast.
   */
  @NonNull
  public final View inviteLineView;

  @NonNull
  public final TextView loginTv;

  @NonNull
  public final RelativeLayout mainView;

  @NonNull
  public final TextView myTv;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final TextView privacyPolicyTv;

  @NonNull
  public final AppCompatEditText pwdEt;

  @NonNull
  public final TextView registerAppTv;

  @NonNull
  public final MaterialButton registerBtn;

  @NonNull
  public final TextView userAgreementTv;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views it has
   * checked for null. Many parameters share a type, such as the three AppCompatEditText ones, so
   * swapping two arguments in the call from bind would still compile but bind each field to the
   * wrong view.
   */
  private ActRegisterLayoutBinding(@NonNull ScrollView rootView, @NonNull CheckBox authCheckBox,
      @NonNull android.widget.CheckBox checkBox, @NonNull LinearLayout chooseCodeTv, @NonNull TextView codeTv,
      @NonNull AppCompatEditText inviteCodeTv, @NonNull LinearLayout inviteLayout,
      @NonNull View inviteLineView, @NonNull TextView loginTv, @NonNull RelativeLayout mainView,
      @NonNull TextView myTv, @NonNull AppCompatEditText nameEt, @NonNull TextView privacyPolicyTv,
      @NonNull AppCompatEditText pwdEt, @NonNull TextView registerAppTv,
      @NonNull MaterialButton registerBtn, @NonNull TextView userAgreementTv) {
    this.rootView = rootView;
    this.authCheckBox = authCheckBox;
    this.checkBox = checkBox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.inviteCodeTv = inviteCodeTv;
    this.inviteLayout = inviteLayout;
    this.inviteLineView = inviteLineView;
    this.loginTv = loginTv;
    this.mainView = mainView;
    this.myTv = myTv;
    this.nameEt = nameEt;
    this.privacyPolicyTv = privacyPolicyTv;
    this.pwdEt = pwdEt;
    this.registerAppTv = registerAppTv;
    this.registerBtn = registerBtn;
    this.userAgreementTv = userAgreementTv;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView; it is the same object that was passed to
   * bind.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given LayoutParams from a
   * container; the caller must place it itself.
   */
  @NonNull
  public static ActRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRegisterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Hands parent to the inflater only so it can build LayoutParams for the root. It always
    // passes false because inflating with true would return the parent rather than the new root,
    // and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.act_register_layout, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException; the view is added only after inflation has succeeded.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if any of the sixteen ids is absent, and ClassCastException if the
   * root is not a ScrollView.
   */
  @NonNull
  public static ActRegisterLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its id is reported below.
    int id;
    // id is overwritten before each lookup, so after a break it still holds the id that failed.
    // Example: if authCheckBox and checkBox are found but chooseCodeTv is not, id is
    // R.id.chooseCodeTv when the break runs, and the lookups after it never happen, so only the
    // first missing view is reported.
    missingId: {
      id = R.id.authCheckBox;
      CheckBox authCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (authCheckBox == null) {
        break missingId;
      }

      id = R.id.checkBox;
      android.widget.CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.inviteCodeTv;
      AppCompatEditText inviteCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeTv == null) {
        break missingId;
      }

      id = R.id.inviteLayout;
      LinearLayout inviteLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteLayout == null) {
        break missingId;
      }

      id = R.id.inviteLineView;
      View inviteLineView = ViewBindings.findChildViewById(rootView, id);
      if (inviteLineView == null) {
        break missingId;
      }

      id = R.id.loginTv;
      TextView loginTv = ViewBindings.findChildViewById(rootView, id);
      if (loginTv == null) {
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

      id = R.id.registerAppTv;
      TextView registerAppTv = ViewBindings.findChildViewById(rootView, id);
      if (registerAppTv == null) {
        break missingId;
      }

      id = R.id.registerBtn;
      MaterialButton registerBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerBtn == null) {
        break missingId;
      }

      id = R.id.userAgreementTv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      return new ActRegisterLayoutBinding((ScrollView) rootView, authCheckBox, checkBox,
          chooseCodeTv, codeTv, inviteCodeTv, inviteLayout, inviteLineView, loginTv, mainView, myTv,
          nameEt, privacyPolicyTv, pwdEt, registerAppTv, registerBtn, userAgreementTv);
    }
    // getResourceName yields the full name in package:type/entry form, so the message ends in
    // something like id/chooseCodeTv instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
