/*
 * Holds typed references to the four child views of act_wallet_records_layout, among them a
 * RecyclerView and a LinearLayout row, plus its LinearLayout root. Both inflate overloads end in
 * bind. bind looks up each id in turn and constructs the instance only when all are present;
 * otherwise it throws with the name of the first missing id.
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

public final class ActWalletRecordsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final LinearLayout filterRow;

  @NonNull
  public final Button loadMoreBtn;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Reached only from bind after every view was found, which is why all fields can be final and
   * non-null.
   */
  private ActWalletRecordsLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyTv,
      @NonNull LinearLayout filterRow, @NonNull Button loadMoreBtn,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.filterRow = filterRow;
    this.loadMoreBtn = loadMoreBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletRecordsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent is allowed only while attachToParent is false; with true, addView is called on
    // it before bind runs.
    View root = inflater.inflate(R.layout.act_wallet_records_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is emptyTv, filterRow, loadMoreBtn, recyclerView. When the layout lacks
   * loadMoreBtn, the break leaves id equal to R.id.loadMoreBtn and the thrown message names it,
   * whether or not recyclerView is present.
   */
  @NonNull
  public static ActWalletRecordsLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.emptyTv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.filterRow;
      LinearLayout filterRow = ViewBindings.findChildViewById(rootView, id);
      if (filterRow == null) {
        break missingId;
      }

      id = R.id.loadMoreBtn;
      Button loadMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ActWalletRecordsLayoutBinding((LinearLayout) rootView, emptyTv, filterRow,
          loadMoreBtn, recyclerView);
    }
    // getResourceName gives the package:type/entry name, so the message points at the resource
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
