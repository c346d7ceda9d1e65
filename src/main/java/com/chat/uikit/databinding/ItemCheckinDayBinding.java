/*
 * Binds the item_checkin_day layout to three TextView fields and a LinearLayout root. inflate
 * builds the tree and passes it to bind, which finds dayTv, markTv and rewardTv in that order. The
 * instance is built only when all three exist.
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

public final class ItemCheckinDayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dayTv;

  @NonNull
  public final TextView markTv;

  @NonNull
  public final TextView rewardTv;

  /**
   * Private; bind is its only caller, so each instance holds three non-null views.
   */
  private ItemCheckinDayBinding(@NonNull LinearLayout rootView, @NonNull TextView dayTv,
      @NonNull TextView markTv, @NonNull TextView rewardTv) {
    this.rootView = rootView;
    this.dayTv = dayTv;
    this.markTv = markTv;
    this.rewardTv = rewardTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so inflate returns the new root; a requested attach is done by
    // addView on the next lines, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_checkin_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With markTv and rewardTv both missing, dayTv passes, the second lookup breaks out, and the
   * message names only markTv.
   */
  @NonNull
  public static ItemCheckinDayBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id still in "id".
    int id;
    missingId: {
      id = R.id.dayTv;
      TextView dayTv = ViewBindings.findChildViewById(rootView, id);
      if (dayTv == null) {
        break missingId;
      }

      id = R.id.markTv;
      TextView markTv = ViewBindings.findChildViewById(rootView, id);
      if (markTv == null) {
        break missingId;
      }

      id = R.id.rewardTv;
      TextView rewardTv = ViewBindings.findChildViewById(rootView, id);
      if (rewardTv == null) {
        break missingId;
      }

      return new ItemCheckinDayBinding((LinearLayout) rootView, dayTv, markTv, rewardTv);
    }
    // getResourceName turns the failed id into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
