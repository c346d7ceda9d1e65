/*
 * Holds typed references to the five child views of act_wallet_recharge_record_layout, including a
 * RecyclerView, and its LinearLayout root. The inflate overloads build the tree and pass it to
 * bind. bind finds every id in order and builds the instance through the private constructor, or
 * throws naming the first id it could not find, so each public field is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActWalletRechargeRecordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final Button gatewayTabBtn;

  @NonNull
  public final Button loadMoreBtn;

  @NonNull
  public final Button manualTabBtn;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Three Button parameters sit together, so the argument order in bind must match this list
   * exactly; a swap would compile and silently change which field holds which button.
   */
  private ActWalletRechargeRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTv, @NonNull Button gatewayTabBtn, @NonNull Button loadMoreBtn,
      @NonNull Button manualTabBtn, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.gatewayTabBtn = gatewayTabBtn;
    this.loadMoreBtn = loadMoreBtn;
    this.manualTabBtn = manualTabBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletRechargeRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletRechargeRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params here. Attachment happens through addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.act_wallet_recharge_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both gatewayTabBtn and recyclerView are missing, the error names gatewayTabBtn: id is set
   * to R.id.gatewayTabBtn, its lookup returns null, and the break skips the rest.
   */
  @NonNull
  public static ActWalletRechargeRecordLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.emptyTv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.gatewayTabBtn;
      Button gatewayTabBtn = ViewBindings.findChildViewById(rootView, id);
      if (gatewayTabBtn == null) {
        break missingId;
      }

      id = R.id.loadMoreBtn;
      Button loadMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreBtn == null) {
        break missingId;
      }

      id = R.id.manualTabBtn;
      Button manualTabBtn = ViewBindings.findChildViewById(rootView, id);
      if (manualTabBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root view is not a LinearLayout; this is checked only
      // after all five lookups succeed.
      return new ActWalletRechargeRecordLayoutBinding((LinearLayout) rootView, emptyTv,
          gatewayTabBtn, loadMoreBtn, manualTabBtn, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
