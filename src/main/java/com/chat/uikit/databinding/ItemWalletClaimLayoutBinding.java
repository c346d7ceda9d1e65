/*
 * Provides a holder for the item_wallet_claim_layout row, with four text views taken from a
 * LinearLayout root. A row is either inflated fresh and passed to bind, or bound from an existing
 * view. bind checks all four children before any holder exists, so a holder is never partly
 * filled.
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

public final class ItemWalletClaimLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView claimAmountTv;

  @NonNull
  public final TextView claimBestTv;

  @NonNull
  public final TextView claimNameTv;

  @NonNull
  public final TextView claimTimeTv;

  private ItemWalletClaimLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView claimAmountTv, @NonNull TextView claimBestTv,
      @NonNull TextView claimNameTv, @NonNull TextView claimTimeTv) {
    this.rootView = rootView;
    this.claimAmountTv = claimAmountTv;
    this.claimBestTv = claimBestTv;
    this.claimNameTv = claimNameTv;
    this.claimTimeTv = claimTimeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletClaimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so no parent layout params are applied and the caller must
    // attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletClaimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_wallet_claim_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletClaimLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // claim_amount_tv, claim_best_tv, claim_name_tv and claim_time_tv are checked in that order.
    // id is overwritten before each search, so at a break it names exactly the failing view.
    missingId: {
      id = R.id.claim_amount_tv;
      TextView claimAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (claimAmountTv == null) {
        break missingId;
      }

      id = R.id.claim_best_tv;
      TextView claimBestTv = ViewBindings.findChildViewById(rootView, id);
      if (claimBestTv == null) {
        break missingId;
      }

      id = R.id.claim_name_tv;
      TextView claimNameTv = ViewBindings.findChildViewById(rootView, id);
      if (claimNameTv == null) {
        break missingId;
      }

      id = R.id.claim_time_tv;
      TextView claimTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (claimTimeTv == null) {
        break missingId;
      }

      return new ItemWalletClaimLayoutBinding((LinearLayout) rootView, claimAmountTv, claimBestTv,
          claimNameTv, claimTimeTv);
    }
    // The numeric ID is turned into its resource name so the exception text identifies the view,
    // for example ending in id/claim_time_tv when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
