/*
 * Gives typed access to the five child views of item_wallet_account_layout: two image views and
 * three text views inside a LinearLayout root. inflate produces the view tree and bind validates
 * it, so a holder exists only when every required child was found. The fields are final and set
 * once, so a holder stays tied to the one root it was built from.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ItemWalletAccountLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountCheckIv;

  @NonNull
  public final TextView accountDefaultTv;

  @NonNull
  public final ImageView accountIconIv;

  @NonNull
  public final TextView accountSubTv;

  @NonNull
  public final TextView accountTitleTv;

  private ItemWalletAccountLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView accountCheckIv, @NonNull TextView accountDefaultTv,
      @NonNull ImageView accountIconIv, @NonNull TextView accountSubTv,
      @NonNull TextView accountTitleTv) {
    this.rootView = rootView;
    this.accountCheckIv = accountCheckIv;
    this.accountDefaultTv = accountDefaultTv;
    this.accountIconIv = accountIconIv;
    this.accountSubTv = accountSubTv;
    this.accountTitleTv = accountTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletAccountLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that creates a detached row; the caller is responsible for adding
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletAccountLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_account_layout, parent, false);
    if (attachToParent) {
      // Adding after inflation, rather than through the inflater, keeps root as the inflated row
      // itself. Inflating with attach set to true would have returned the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletAccountLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // account_check_iv is searched first and account_title_tv last. Any null result breaks out
    // with id still set to that view's ID.
    missingId: {
      id = R.id.account_check_iv;
      ImageView accountCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (accountCheckIv == null) {
        break missingId;
      }

      id = R.id.account_default_tv;
      TextView accountDefaultTv = ViewBindings.findChildViewById(rootView, id);
      if (accountDefaultTv == null) {
        break missingId;
      }

      id = R.id.account_icon_iv;
      ImageView accountIconIv = ViewBindings.findChildViewById(rootView, id);
      if (accountIconIv == null) {
        break missingId;
      }

      id = R.id.account_sub_tv;
      TextView accountSubTv = ViewBindings.findChildViewById(rootView, id);
      if (accountSubTv == null) {
        break missingId;
      }

      id = R.id.account_title_tv;
      TextView accountTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (accountTitleTv == null) {
        break missingId;
      }

      return new ItemWalletAccountLayoutBinding((LinearLayout) rootView, accountCheckIv,
          accountDefaultTv, accountIconIv, accountSubTv, accountTitleTv);
    }
    // getResourceName yields the package:type/entry form of the saved ID, which is appended to the
    // fixed message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
