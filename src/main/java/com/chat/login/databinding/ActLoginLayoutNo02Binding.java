/*
 * Binds the second login screen layout (R.layout.act_login_layout_no02) into one object with 23
 * typed, non-null child-view fields plus the root ScrollView. Eighteen of those fields carry the
 * same names and types as in ActLoginLayoutBinding, and the extra five are the authBg, authCard,
 * authLogo, brand and slogan views. The two classes have no common type beyond ViewBinding, so
 * code that serves both must branch on which one it holds. The flow is the same: inflate builds
 * the tree and calls bind, and bind resolves each id in turn and throws on the first one missing.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.login.R;
import com.chat.login.ui.AuthBackgroundView;
import com.google.android.material.button.MaterialButton;

public final class ActLoginLayoutNo02Binding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Of type AuthBackgroundView from com.chat.login.ui, so the layout has to declare exactly that
   * class under R.id.authBgView or the lookup result will not fit this field.
   */
  @NonNull
  public final AuthBackgroundView authBgView;

  @NonNull
  public final LinearLayout authCardLayout;

  @NonNull
  public final AppCompatImageView authLogoIv;

  @NonNull
  public final TextView baseUrlTv;

  @NonNull
  public final TextView brandTv;

  /**
   * The framework CheckBox under R.id.checkBox; the next field is
   * com.chat.base.ui.components.CheckBox under R.id.checkbox, and the two differ in name only by
   * letter case.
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
  public final TextView sloganTv;

  @NonNull
  public final TextView userAgreementTv;

  /**
   * Private and called only from bind after all 23 lookups succeeded, so no instance ever has a
   * null view field.
   */
  private ActLoginLayoutNo02Binding(@NonNull ScrollView rootView,
      @NonNull AuthBackgroundView authBgView, @NonNull LinearLayout authCardLayout,
      @NonNull AppCompatImageView authLogoIv, @NonNull TextView baseUrlTv,
      @NonNull TextView brandTv, @NonNull CheckBox checkBox,
      @NonNull com.chat.base.ui.components.CheckBox checkbox, @NonNull LinearLayout chooseCodeTv,
      @NonNull TextView codeTv, @NonNull TextView forgetPwdTv, @NonNull MaterialButton loginBtn,
      @NonNull TextView loginTitleTv, @NonNull RelativeLayout mainView, @NonNull TextView myTv,
      @NonNull AppCompatEditText nameEt, @NonNull FrameLayout otherView,
      @NonNull TextView privacyPolicyTv, @NonNull AppCompatEditText pwdEt,
      @NonNull TextView registerTv, @NonNull TextView resetTv, @NonNull LinearLayout settingLayout,
      @NonNull TextView sloganTv, @NonNull TextView userAgreementTv) {
    this.rootView = rootView;
    this.authBgView = authBgView;
    this.authCardLayout = authCardLayout;
    this.authLogoIv = authLogoIv;
    this.baseUrlTv = baseUrlTv;
    this.brandTv = brandTv;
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
    this.sloganTv = sloganTv;
    this.userAgreementTv = userAgreementTv;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLoginLayoutNo02Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLoginLayoutNo02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only shapes LayoutParams here, and the explicit
    // addView below keeps bind working on the layout's root rather than the parent.
    View root = inflater.inflate(R.layout.act_login_layout_no02, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise this throws a
      // NullPointerException and no binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLoginLayoutNo02Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A break from any lookup below jumps past the constructor call to the throw at the end of the
    // method.
    missingId: {
      // id always holds the lookup in progress, so the exception names the first absent view in
      // this order, which starts with authBgView, authCardLayout and authLogoIv; if the layout
      // lacked only sloganTv, 22 lookups would pass and the message would name sloganTv.
      id = R.id.authBgView;
      AuthBackgroundView authBgView = ViewBindings.findChildViewById(rootView, id);
      if (authBgView == null) {
        break missingId;
      }

      id = R.id.authCardLayout;
      LinearLayout authCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (authCardLayout == null) {
        break missingId;
      }

      id = R.id.authLogoIv;
      AppCompatImageView authLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (authLogoIv == null) {
        break missingId;
      }

      id = R.id.baseUrlTv;
      TextView baseUrlTv = ViewBindings.findChildViewById(rootView, id);
      if (baseUrlTv == null) {
        break missingId;
      }

      id = R.id.brandTv;
      TextView brandTv = ViewBindings.findChildViewById(rootView, id);
      if (brandTv == null) {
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

      id = R.id.sloganTv;
      TextView sloganTv = ViewBindings.findChildViewById(rootView, id);
      if (sloganTv == null) {
        break missingId;
      }

      // The last required view; once it is found, control reaches the constructor call and the
      // method returns without touching the throw.
      id = R.id.userAgreementTv;
      TextView userAgreementTv = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementTv == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after every lookup passed, so a non-ScrollView root
      // surfaces as a ClassCastException rather than a missing-view message.
      return new ActLoginLayoutNo02Binding((ScrollView) rootView, authBgView, authCardLayout,
          authLogoIv, baseUrlTv, brandTv, checkBox, checkbox, chooseCodeTv, codeTv, forgetPwdTv,
          loginBtn, loginTitleTv, mainView, myTv, nameEt, otherView, privacyPolicyTv, pwdEt,
          registerTv, resetTv, settingLayout, sloganTv, userAgreementTv);
    }
    // The resource name, in "package:type/entry" form, of the id that broke the block is appended
    // to the message, e.g. ending in ":id/brandTv" when that view was the first missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
