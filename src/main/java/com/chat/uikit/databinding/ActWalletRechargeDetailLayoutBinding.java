/*
 * Holds typed references to the nineteen child views of the act_wallet_recharge_detail_layout
 * resource, plus its LinearLayout root. Both inflate overloads lead into bind. bind looks up every
 * view by id in a fixed order, then either builds the instance through the private constructor or
 * throws, naming the first id it could not find. Construction happens only after all lookups
 * succeed, so every public view field is non-null for the life of the object, and the final fields
 * keep pointing at the views found at bind time.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActWalletRechargeDetailLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is typed as LinearLayout because bind casts the
   * bound view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountMaskTv;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView channelTv;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final TextView expiresTv;

  @NonNull
  public final LinearLayout gatewayLayout;

  @NonNull
  public final LinearLayout manualLayout;

  @NonNull
  public final TextView orderNoTv;

  @NonNull
  public final TextView payeeTv;

  @NonNull
  public final ImageView qrIv;

  @NonNull
  public final Button refreshBtn;

  @NonNull
  public final TextView rejectReasonTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView testNoticeTv;

  @NonNull
  public final Button voucherBtn;

  @NonNull
  public final ImageView voucherIv;

  @NonNull
  public final LinearLayout voucherLayout;

  @NonNull
  public final EditText voucherNoteEt;

  @NonNull
  public final Button voucherSubmitBtn;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees every argument
   * was found. Several parameters share a type (TextView, Button, LinearLayout), so swapping two
   * arguments in the call inside bind would still compile but would wire the wrong view to a
   * field.
   */
  private ActWalletRechargeDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountMaskTv, @NonNull TextView amountTv, @NonNull TextView channelTv,
      @NonNull Button closeBtn, @NonNull TextView expiresTv, @NonNull LinearLayout gatewayLayout,
      @NonNull LinearLayout manualLayout, @NonNull TextView orderNoTv, @NonNull TextView payeeTv,
      @NonNull ImageView qrIv, @NonNull Button refreshBtn, @NonNull TextView rejectReasonTv,
      @NonNull TextView statusTv, @NonNull TextView testNoticeTv, @NonNull Button voucherBtn,
      @NonNull ImageView voucherIv, @NonNull LinearLayout voucherLayout,
      @NonNull EditText voucherNoteEt, @NonNull Button voucherSubmitBtn) {
    this.rootView = rootView;
    this.accountMaskTv = accountMaskTv;
    this.amountTv = amountTv;
    this.channelTv = channelTv;
    this.closeBtn = closeBtn;
    this.expiresTv = expiresTv;
    this.gatewayLayout = gatewayLayout;
    this.manualLayout = manualLayout;
    this.orderNoTv = orderNoTv;
    this.payeeTv = payeeTv;
    this.qrIv = qrIv;
    this.refreshBtn = refreshBtn;
    this.rejectReasonTv = rejectReasonTv;
    this.statusTv = statusTv;
    this.testNoticeTv = testNoticeTv;
    this.voucherBtn = voucherBtn;
    this.voucherIv = voucherIv;
    this.voucherLayout = voucherLayout;
    this.voucherNoteEt = voucherNoteEt;
    this.voucherSubmitBtn = voucherSubmitBtn;
  }

  /**
   * Returns the same LinearLayout that bind received, never null; it is the view the caller
   * attaches or displays.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent and false means no parent turns the root's layout attributes into layout
   * params and nothing is attached; the caller must place getRoot itself.
   */
  @NonNull
  public static ActWalletRechargeDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletRechargeDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params that fit the
    // parent, while the explicit addView below decides attachment. If attachToParent is true,
    // parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.act_wallet_recharge_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is reached on both paths, so a layout missing a required id fails here even after the
    // view has already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any view, not only one from inflate, as long as it is a LinearLayout holding all
   * nineteen ids. Each id is written to the local id before its lookup, so when a lookup returns
   * null and the block is left, id still holds the one that failed.
   */
  @NonNull
  public static ActWalletRechargeDetailLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // The labeled block acts as a forward jump: a break skips the constructor call and lands on
    // the error path below, so the return inside the block is the only successful exit.
    missingId: {
      id = R.id.accountMaskTv;
      TextView accountMaskTv = ViewBindings.findChildViewById(rootView, id);
      if (accountMaskTv == null) {
        break missingId;
      }

      id = R.id.amountTv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      // Checks run in the listed order, so if both channelTv and qrIv are absent, only channelTv
      // is reported. The break here leaves id equal to R.id.channelTv, and the later lookups never
      // run.
      id = R.id.channelTv;
      TextView channelTv = ViewBindings.findChildViewById(rootView, id);
      if (channelTv == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.expiresTv;
      TextView expiresTv = ViewBindings.findChildViewById(rootView, id);
      if (expiresTv == null) {
        break missingId;
      }

      id = R.id.gatewayLayout;
      LinearLayout gatewayLayout = ViewBindings.findChildViewById(rootView, id);
      if (gatewayLayout == null) {
        break missingId;
      }

      id = R.id.manualLayout;
      LinearLayout manualLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualLayout == null) {
        break missingId;
      }

      id = R.id.orderNoTv;
      TextView orderNoTv = ViewBindings.findChildViewById(rootView, id);
      if (orderNoTv == null) {
        break missingId;
      }

      id = R.id.payeeTv;
      TextView payeeTv = ViewBindings.findChildViewById(rootView, id);
      if (payeeTv == null) {
        break missingId;
      }

      id = R.id.qrIv;
      ImageView qrIv = ViewBindings.findChildViewById(rootView, id);
      if (qrIv == null) {
        break missingId;
      }

      id = R.id.refreshBtn;
      Button refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = R.id.rejectReasonTv;
      TextView rejectReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (rejectReasonTv == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.testNoticeTv;
      TextView testNoticeTv = ViewBindings.findChildViewById(rootView, id);
      if (testNoticeTv == null) {
        break missingId;
      }

      id = R.id.voucherBtn;
      Button voucherBtn = ViewBindings.findChildViewById(rootView, id);
      if (voucherBtn == null) {
        break missingId;
      }

      id = R.id.voucherIv;
      ImageView voucherIv = ViewBindings.findChildViewById(rootView, id);
      if (voucherIv == null) {
        break missingId;
      }

      id = R.id.voucherLayout;
      LinearLayout voucherLayout = ViewBindings.findChildViewById(rootView, id);
      if (voucherLayout == null) {
        break missingId;
      }

      id = R.id.voucherNoteEt;
      EditText voucherNoteEt = ViewBindings.findChildViewById(rootView, id);
      if (voucherNoteEt == null) {
        break missingId;
      }

      id = R.id.voucherSubmitBtn;
      Button voucherSubmitBtn = ViewBindings.findChildViewById(rootView, id);
      if (voucherSubmitBtn == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if rootView is some other view type, even when every
      // child was found; it is reached only after all lookups succeeded.
      return new ActWalletRechargeDetailLayoutBinding((LinearLayout) rootView, accountMaskTv,
          amountTv, channelTv, closeBtn, expiresTv, gatewayLayout, manualLayout, orderNoTv, payeeTv,
          qrIv, refreshBtn, rejectReasonTv, statusTv, testNoticeTv, voucherBtn, voucherIv,
          voucherLayout, voucherNoteEt, voucherSubmitBtn);
    }
    // getResourceName turns the numeric id into the package:type/entry form, so a missing closeBtn
    // yields a message ending in :id/closeBtn after its package prefix. Because the exception is
    // unchecked, callers are not forced to catch it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
