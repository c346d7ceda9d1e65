/*
 * Holds typed references to the three text views of the item_team_tier_card layout, so callers can
 * set tier text without repeated lookups. Both inflate overloads build the view tree and hand its
 * root to bind. bind resolves each required child and either returns a filled holder or throws
 * naming the first absent ID.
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

public final class ItemTeamTierCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tierAmountTv;

  @NonNull
  public final TextView tierLabelTv;

  @NonNull
  public final TextView tierStatusTv;

  private ItemTeamTierCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tierAmountTv,
      @NonNull TextView tierLabelTv, @NonNull TextView tierStatusTv) {
    this.rootView = rootView;
    this.tierAmountTv = tierAmountTv;
    this.tierLabelTv = tierLabelTv;
    this.tierStatusTv = tierStatusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamTierCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamTierCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching, but a non-null parent still shapes the
    // root's layout params. The root is then added by hand only when attachToParent is set, so
    // bind receives the layout's own root.
    View root = inflater.inflate(R.layout.item_team_tier_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamTierCardBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the view that
    // failed. For example, if tierAmountTv is found but tierLabelTv is not, id equals
    // R.id.tierLabelTv and tierStatusTv is never searched.
    missingId: {
      id = R.id.tierAmountTv;
      TextView tierAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (tierAmountTv == null) {
        break missingId;
      }

      id = R.id.tierLabelTv;
      TextView tierLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (tierLabelTv == null) {
        break missingId;
      }

      id = R.id.tierStatusTv;
      TextView tierStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (tierStatusTv == null) {
        break missingId;
      }

      return new ItemTeamTierCardBinding((LinearLayout) rootView, tierAmountTv, tierLabelTv,
          tierStatusTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
