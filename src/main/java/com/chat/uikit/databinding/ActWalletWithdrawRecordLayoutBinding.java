/*
 * Binds the withdrawal record list layout: inflate builds
 * R.layout.act_wallet_withdraw_record_layout and passes the root to bind, which finds the
 * empty-state text, the load-more button and the RecyclerView by id. The binding is created only
 * when all three exist. Otherwise a NullPointerException names the first missing id.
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

public final class ActWalletWithdrawRecordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final Button loadMoreBtn;

  @NonNull
  public final RecyclerView recyclerView;

  private ActWalletWithdrawRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTv, @NonNull Button loadMoreBtn,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.loadMoreBtn = loadMoreBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletWithdrawRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is never attached by the inflater; it is added to parent by hand only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ActWalletWithdrawRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_wallet_withdraw_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActWalletWithdrawRecordLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.emptyTv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.loadMoreBtn;
      Button loadMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreBtn == null) {
        break missingId;
      }

      // Checked last, so this view is reported only when the two views before it were found; only
      // its presence is confirmed here, and no adapter or layout manager is set.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Runs only when all three views exist; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new ActWalletWithdrawRecordLayoutBinding((LinearLayout) rootView, emptyTv,
          loadMoreBtn, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
