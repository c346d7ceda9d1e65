/*
 * Binds the item_checkin_tier layout to a ProgressBar, three TextViews and a LinearLayout root.
 * inflate creates the tree and passes it to bind, which looks up tierProgressBar, tierRewardTv,
 * tierStateTv and tierTitleTv in that order. The instance is built only when all four are found,
 * so no field is ever null.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ItemCheckinTierBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only non-text view; bind casts the found view to ProgressBar, so the layout must use that
   * class or a subclass for this id.
   */
  @NonNull
  public final ProgressBar tierProgressBar;

  @NonNull
  public final TextView tierRewardTv;

  @NonNull
  public final TextView tierStateTv;

  @NonNull
  public final TextView tierTitleTv;

  /**
   * Private, called only from bind after its four null checks.
   */
  private ItemCheckinTierBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar tierProgressBar, @NonNull TextView tierRewardTv,
      @NonNull TextView tierStateTv, @NonNull TextView tierTitleTv) {
    this.rootView = rootView;
    this.tierProgressBar = tierProgressBar;
    this.tierRewardTv = tierRewardTv;
    this.tierStateTv = tierStateTv;
    this.tierTitleTv = tierTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinTierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinTierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so inflate returns the new root, not the parent; a requested attach
    // follows through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_checkin_tier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first missing id ends the lookups. With tierStateTv and tierTitleTv both gone, the first
   * two pass and only tierStateTv is reported.
   */
  @NonNull
  public static ItemCheckinTierBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id still in "id".
    int id;
    missingId: {
      id = R.id.tierProgressBar;
      ProgressBar tierProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (tierProgressBar == null) {
        break missingId;
      }

      id = R.id.tierRewardTv;
      TextView tierRewardTv = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardTv == null) {
        break missingId;
      }

      id = R.id.tierStateTv;
      TextView tierStateTv = ViewBindings.findChildViewById(rootView, id);
      if (tierStateTv == null) {
        break missingId;
      }

      id = R.id.tierTitleTv;
      TextView tierTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (tierTitleTv == null) {
        break missingId;
      }

      return new ItemCheckinTierBinding((LinearLayout) rootView, tierProgressBar, tierRewardTv,
          tierStateTv, tierTitleTv);
    }
    // getResourceName gives the failed id's full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
