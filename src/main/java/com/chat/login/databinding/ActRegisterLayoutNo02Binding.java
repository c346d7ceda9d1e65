/*
 * Wraps the act_register_layout_no02 view tree in a holder with one typed, final field per child
 * view. It carries every field of ActRegisterLayoutBinding plus six more: the background view,
 * card layout, subtitle, logo, confirm check box and confirm password field. As there, the inflate
 * overloads build the tree and pass its root to bind, and bind resolves all 22 ids in a fixed
 * order, throwing on the first one missing, so a returned instance has no null fields. The root
 * must be a ScrollView for the cast in bind and the type of getRoot to hold.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.CheckBox;
import com.chat.login.R;
import com.chat.login.ui.AuthBackgroundView;
import com.google.android.material.button.MaterialButton;

/**
 * All fields are final and set once by the private constructor, so an instance reflects the tree
 * as it stood when bind ran.
 */
public final class ActRegisterLayoutNo02Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as the module's AuthBackgroundView, so the element with this id in the layout must be
   * that class or a subclass, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AuthBackgroundView authBgView;

  @NonNull
  public final LinearLayout authCardLayout;

  /**
   * This CheckBox is the imported com.chat.base.ui.components class, unlike checkBox and
   * confirmCheckBox below, which are android.widget.CheckBox.
   */
  @NonNull
  public final CheckBox authCheckBox;

  @NonNull
  public final TextView authJoinSubtitleTv;

  @NonNull
  public final AppCompatImageView authLogoIv;

  /**
   * Fully qualified because the simple name CheckBox already refers to the imported custom class
   * used by authCheckBox.
   */
  @NonNull
  public final android.widget.CheckBox checkBox;

  @NonNull
  public final LinearLayout chooseCodeTv;

  @NonNull
  public final TextView codeTv;

  /**
   * Same platform CheckBox type as checkBox, so the two can be swapped in the constructor call
   * without a compile error; only the argument position keeps them apart.
   */
  @NonNull
  public final android.widget.CheckBox confirmCheckBox;

  /**
   * One of four AppCompatEditText fields, along with inviteCodeTv, nameEt and pwdEt; all share a
   * type, so their argument order in the constructor call matters in the same way.
   */
  @NonNull
  public final AppCompatEditText confirmPwdEt;

  @NonNull
  public final AppCompatEditText inviteCodeTv;

  @NonNull
  public final LinearLayout inviteLayout;

  @NonNull
  public final View inviteLineView;

  @NonNull
  public final TextView loginTv;

  /**
   * Typed as RelativeLayout, so code that adds children or sets rules on it must use
   * RelativeLayout parameters.
   */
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
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * The 23 parameters must stay in the same order as the call in bind, because many share a type
   * and a swap would compile silently.
   */
  private ActRegisterLayoutNo02Binding(@NonNull ScrollView rootView,
      @NonNull AuthBackgroundView authBgView, @NonNull LinearLayout authCardLayout,
      @NonNull CheckBox authCheckBox, @NonNull TextView authJoinSubtitleTv,
      @NonNull AppCompatImageView authLogoIv, @NonNull android.widget.CheckBox checkBox,
      @NonNull LinearLayout chooseCodeTv, @NonNull TextView codeTv,
      @NonNull android.widget.CheckBox confirmCheckBox, @NonNull AppCompatEditText confirmPwdEt,
      @NonNull AppCompatEditText inviteCodeTv, @NonNull LinearLayout inviteLayout,
      @NonNull View inviteLineView, @NonNull TextView loginTv, @NonNull RelativeLayout mainView,
      @NonNull TextView myTv, @NonNull AppCompatEditText nameEt, @NonNull TextView privacyPolicyTv,
      @NonNull AppCompatEditText pwdEt, @NonNull TextView registerAppTv,
      @NonNull MaterialButton registerBtn, @NonNull TextView userAgreementTv) {
    this.rootView = rootView;
    this.authBgView = authBgView;
    this.authCardLayout = authCardLayout;
    this.authCheckBox = authCheckBox;
    this.authJoinSubtitleTv = authJoinSubtitleTv;
    this.authLogoIv = authLogoIv;
    this.checkBox = checkBox;
    this.chooseCodeTv = chooseCodeTv;
    this.codeTv = codeTv;
    this.confirmCheckBox = confirmCheckBox;
    this.confirmPwdEt = confirmPwdEt;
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
   * Narrows ViewBinding's View return type to ScrollView; it returns the same object bind
   * received.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no container LayoutParams and
   * the caller must add it somewhere.
   */
  @NonNull
  public static ActRegisterLayoutNo02Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRegisterLayoutNo02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for LayoutParams only and always passes false, since inflating with true
    // returns the parent instead of the new root and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.act_register_layout_no02, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id, and ClassCastException if the root is
   * not a ScrollView or a found view is not of its field's type.
   */
  @NonNull
  public static ActRegisterLayoutNo02Binding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block and its id is reported below.
    int id;
    // id is reassigned before each lookup, so after a break it holds the failing id. Example: if
    // the first four views are found and authLogoIv is missing, id is R.id.authLogoIv at the
    // break, and none of the seventeen later lookups run.
    missingId: {
      id = R.id.authBgView;
      // findChildViewById returns the view cast to the declared type, so a view of the wrong class
      // under this id fails here instead of returning null.
      AuthBackgroundView authBgView = ViewBindings.findChildViewById(rootView, id);
      if (authBgView == null) {
        break missingId;
      }

      id = R.id.authCardLayout;
      LinearLayout authCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (authCardLayout == null) {
        break missingId;
      }

      id = R.id.authCheckBox;
      CheckBox authCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (authCheckBox == null) {
        break missingId;
      }

      id = R.id.authJoinSubtitleTv;
      TextView authJoinSubtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (authJoinSubtitleTv == null) {
        break missingId;
      }

      id = R.id.authLogoIv;
      AppCompatImageView authLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (authLogoIv == null) {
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

      id = R.id.confirmCheckBox;
      android.widget.CheckBox confirmCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (confirmCheckBox == null) {
        break missingId;
      }

      id = R.id.confirmPwdEt;
      AppCompatEditText confirmPwdEt = ViewBindings.findChildViewById(rootView, id);
      if (confirmPwdEt == null) {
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

      // Reached only when all 22 lookups returned a view; the cast assumes the layout's root
      // element is a ScrollView.
      return new ActRegisterLayoutNo02Binding((ScrollView) rootView, authBgView, authCardLayout,
          authCheckBox, authJoinSubtitleTv, authLogoIv, checkBox, chooseCodeTv, codeTv,
          confirmCheckBox, confirmPwdEt, inviteCodeTv, inviteLayout, inviteLineView, loginTv,
          mainView, myTv, nameEt, privacyPolicyTv, pwdEt, registerAppTv, registerBtn,
          userAgreementTv);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message ends
    // with a readable name such as id/authLogoIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
