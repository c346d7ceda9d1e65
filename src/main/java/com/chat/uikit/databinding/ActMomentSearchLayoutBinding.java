/*
 * Binds the act_moment_search_layout resource to typed fields: its root LinearLayout plus six
 * child views, two of which are separate RecyclerViews. The inflate overloads create the tree and
 * delegate to bind, so bind is the one place where the views are looked up and checked. A failed
 * lookup throws and no partial binding is returned. The fields never change after construction.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActMomentSearchLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView clearHistoryTv;

  @NonNull
  public final RecyclerView historyRv;

  @NonNull
  public final TextView nodataTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView searchBtn;

  @NonNull
  public final EditText searchEt;

  /**
   * Reached only from bind once all six views are found, which keeps every public field non-null.
   */
  private ActMomentSearchLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView clearHistoryTv, @NonNull RecyclerView historyRv,
      @NonNull TextView nodataTv, @NonNull RecyclerView recyclerView, @NonNull TextView searchBtn,
      @NonNull EditText searchEt) {
    this.rootView = rootView;
    this.clearHistoryTv = clearHistoryTv;
    this.historyRv = historyRv;
    this.nodataTv = nodataTv;
    this.recyclerView = recyclerView;
    this.searchBtn = searchBtn;
    this.searchEt = searchEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMomentSearchLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMomentSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself rather than the parent. When
    // attachToParent is true the view is then added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.act_moment_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMomentSearchLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and id is set before each one. On the first null result the
    // block is left with id still naming that view. For example, with clearHistoryTv and historyRv
    // present but nodataTv absent, the exception reports nodataTv.
    missingId: {
      id = R.id.clearHistoryTv;
      TextView clearHistoryTv = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryTv == null) {
        break missingId;
      }

      id = R.id.historyRv;
      RecyclerView historyRv = ViewBindings.findChildViewById(rootView, id);
      if (historyRv == null) {
        break missingId;
      }

      id = R.id.nodataTv;
      TextView nodataTv = ViewBindings.findChildViewById(rootView, id);
      if (nodataTv == null) {
        break missingId;
      }

      // historyRv and recyclerView are found by different IDs, so each field refers to its own
      // RecyclerView even though their types match.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      TextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchEt;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new ActMomentSearchLayoutBinding((LinearLayout) rootView, clearHistoryTv, historyRv,
          nodataTv, recyclerView, searchBtn, searchEt);
    }
    // Reached only through a break, so id holds a real ID that was not found under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
