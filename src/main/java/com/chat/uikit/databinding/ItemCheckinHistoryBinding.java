/*
 * Binds the item_checkin_history layout to three TextView fields, historyDateTv, historyRewardTv
 * and historyStreakTv, plus a LinearLayout root. Either inflate overload creates the tree and
 * passes it to bind. bind checks the three ids in that order and calls the private constructor
 * only if none is missing.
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

public final class ItemCheckinHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historyDateTv;

  @NonNull
  public final TextView historyRewardTv;

  @NonNull
  public final TextView historyStreakTv;

  /**
   * Reached only from bind, with all three views already non-null.
   */
  private ItemCheckinHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView historyDateTv, @NonNull TextView historyRewardTv,
      @NonNull TextView historyStreakTv) {
    this.rootView = rootView;
    this.historyDateTv = historyDateTv;
    this.historyRewardTv = historyRewardTv;
    this.historyStreakTv = historyStreakTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the return value is the new root; attaching, if asked for, is a
    // separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_checkin_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinHistoryBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id still in "id".
    int id;
    missingId: {
      id = R.id.historyDateTv;
      TextView historyDateTv = ViewBindings.findChildViewById(rootView, id);
      if (historyDateTv == null) {
        break missingId;
      }

      id = R.id.historyRewardTv;
      TextView historyRewardTv = ViewBindings.findChildViewById(rootView, id);
      if (historyRewardTv == null) {
        break missingId;
      }

      id = R.id.historyStreakTv;
      TextView historyStreakTv = ViewBindings.findChildViewById(rootView, id);
      if (historyStreakTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed; a root of another
      // type fails here with a ClassCastException.
      return new ItemCheckinHistoryBinding((LinearLayout) rootView, historyDateTv,
          historyRewardTv, historyStreakTv);
    }
    // If historyRewardTv is the first id missing, id still holds it and the message shows its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
