/*
 * Binds item_wallet_order_layout to four typed text views for amount, subtitle, time and title.
 * Callers reach a holder through inflate, which creates the row and optionally adds it to a
 * parent, or through bind on an existing root. Either way, the children are resolved once and kept
 * in final fields.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ItemWalletOrderLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView orderAmountTv;

  @NonNull
  public final TextView orderSubTv;

  @NonNull
  public final TextView orderTimeTv;

  @NonNull
  public final TextView orderTitleTv;

  private ItemWalletOrderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView orderAmountTv, @NonNull TextView orderSubTv, @NonNull TextView orderTimeTv,
      @NonNull TextView orderTitleTv) {
    this.rootView = rootView;
    this.orderAmountTv = orderAmountTv;
    this.orderSubTv = orderSubTv;
    this.orderTimeTv = orderTimeTv;
    this.orderTitleTv = orderTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletOrderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached row: no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletOrderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_order_layout, parent, false);
    if (attachToParent) {
      // Attaching here rather than in the inflater keeps root pointing at the row. When
      // attachToParent is false, the row stays detached for the caller to place.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletOrderLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // Search order is order_amount_tv, order_sub_tv, order_time_tv, order_title_tv. A break skips
    // all later searches and leaves id at the view that came back null.
    missingId: {
      id = R.id.order_amount_tv;
      TextView orderAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (orderAmountTv == null) {
        break missingId;
      }

      id = R.id.order_sub_tv;
      TextView orderSubTv = ViewBindings.findChildViewById(rootView, id);
      if (orderSubTv == null) {
        break missingId;
      }

      id = R.id.order_time_tv;
      TextView orderTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (orderTimeTv == null) {
        break missingId;
      }

      id = R.id.order_title_tv;
      TextView orderTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (orderTitleTv == null) {
        break missingId;
      }

      // The cast to LinearLayout matches the rootView field type and throws if the layout root is
      // some other view class.
      return new ItemWalletOrderLayoutBinding((LinearLayout) rootView, orderAmountTv, orderSubTv,
          orderTimeTv, orderTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
