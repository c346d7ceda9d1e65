/*
 * Binds the act_wallet_account_edit_layout resource to typed fields. inflate builds the tree, bind
 * looks up eleven required child views by id in a fixed order, and the private constructor stores
 * them with the LinearLayout root. Callers use the public final fields for three text inputs,
 * three radio buttons, a RadioGroup, a check box, a label and two buttons. If any view is absent,
 * bind throws a NullPointerException naming the first missing id, so the layout and this class
 * must be edited together.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActWalletAccountEditLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText accountEt;

  @NonNull
  public final RadioButton alipayRb;

  @NonNull
  public final EditText bankEt;

  @NonNull
  public final TextView bankLabelTv;

  @NonNull
  public final RadioButton bankRb;

  /**
   * Held apart from the three RadioButton fields; bind only checks that each id exists, not that
   * the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup channelGroup;

  @NonNull
  public final CheckBox defaultCb;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final EditText holderEt;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final RadioButton wechatRb;

  /**
   * Called only from bind once all eleven lookups have succeeded, so none of the stored views is
   * null.
   */
  private ActWalletAccountEditLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText accountEt, @NonNull RadioButton alipayRb, @NonNull EditText bankEt,
      @NonNull TextView bankLabelTv, @NonNull RadioButton bankRb,
      @NonNull RadioGroup channelGroup, @NonNull CheckBox defaultCb, @NonNull Button deleteBtn,
      @NonNull EditText holderEt, @NonNull Button submitBtn, @NonNull RadioButton wechatRb) {
    this.rootView = rootView;
    this.accountEt = accountEt;
    this.alipayRb = alipayRb;
    this.bankEt = bankEt;
    this.bankLabelTv = bankLabelTv;
    this.bankRb = bankRb;
    this.channelGroup = channelGroup;
    this.defaultCb = defaultCb;
    this.deleteBtn = deleteBtn;
    this.holderEt = holderEt;
    this.submitBtn = submitBtn;
    this.wechatRb = wechatRb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletAccountEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletAccountEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the inflated root; a non-null parent still gives
    // that root its layout params.
    View root = inflater.inflate(R.layout.act_wallet_account_edit_layout, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before binding, so a missing view is reported after parent already
    // holds it.
    return bind(root);
  }

  @NonNull
  public static ActWalletAccountEditLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.accountEt;
      // A view that carries this id but is not an EditText fails with a ClassCastException rather
      // than the missing-view message.
      EditText accountEt = ViewBindings.findChildViewById(rootView, id);
      if (accountEt == null) {
        break missingId;
      }

      // Three radio button ids are written in snake case while their fields are camel case; the
      // R.id name, not the field name, has to match the layout.
      id = R.id.alipay_rb;
      RadioButton alipayRb = ViewBindings.findChildViewById(rootView, id);
      if (alipayRb == null) {
        break missingId;
      }

      id = R.id.bankEt;
      EditText bankEt = ViewBindings.findChildViewById(rootView, id);
      if (bankEt == null) {
        break missingId;
      }

      id = R.id.bankLabelTv;
      TextView bankLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (bankLabelTv == null) {
        break missingId;
      }

      id = R.id.bank_rb;
      RadioButton bankRb = ViewBindings.findChildViewById(rootView, id);
      if (bankRb == null) {
        break missingId;
      }

      id = R.id.channelGroup;
      RadioGroup channelGroup = ViewBindings.findChildViewById(rootView, id);
      if (channelGroup == null) {
        break missingId;
      }

      id = R.id.defaultCb;
      CheckBox defaultCb = ViewBindings.findChildViewById(rootView, id);
      if (defaultCb == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.holderEt;
      EditText holderEt = ViewBindings.findChildViewById(rootView, id);
      if (holderEt == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.wechat_rb;
      RadioButton wechatRb = ViewBindings.findChildViewById(rootView, id);
      if (wechatRb == null) {
        break missingId;
      }

      // Throws a ClassCastException if the view given to bind is not a LinearLayout, even after
      // every child was found.
      return new ActWalletAccountEditLayoutBinding((LinearLayout) rootView, accountEt, alipayRb,
          bankEt, bankLabelTv, bankRb, channelGroup, defaultCb, deleteBtn, holderEt, submitBtn,
          wechatRb);
    }
    // Lookups stop at the first null, so if both holderEt and submitBtn are absent only holderEt
    // is named and fixing it reveals the next failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
