/*
 * Binds the act_wallet_accounts_layout resource: inflate builds the tree, bind looks up four
 * required child views by id, and the constructor keeps them with the LinearLayout root in final
 * fields. A missing view stops binding with a NullPointerException naming the first missing id.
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

public final class ActWalletAccountsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addBtn;

  /**
   * Typed as TextView, so any TextView subclass with this id binds here, while addBtn must be a
   * Button or a subclass of it.
   */
  @NonNull
  public final TextView alignBtn;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final RecyclerView recyclerView;

  private ActWalletAccountsLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button addBtn,
      @NonNull TextView alignBtn, @NonNull TextView emptyTv, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.alignBtn = alignBtn;
    this.emptyTv = emptyTv;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWalletAccountsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWalletAccountsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params; attaching happens by hand below.
    View root = inflater.inflate(R.layout.act_wallet_accounts_layout, parent, false);
    // attachToParent true needs a non-null parent, or this call throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActWalletAccountsLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run addBtn, alignBtn, emptyTv, recyclerView, and the first null ends the block with
    // id left at that view.
    missingId: {
      id = R.id.addBtn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.alignBtn;
      TextView alignBtn = ViewBindings.findChildViewById(rootView, id);
      if (alignBtn == null) {
        break missingId;
      }

      id = R.id.emptyTv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Throws a ClassCastException if the view given to bind is not a LinearLayout.
      return new ActWalletAccountsLayoutBinding((LinearLayout) rootView, addBtn, alignBtn, emptyTv,
          recyclerView);
    }
    // If emptyTv is missing the message names emptyTv and recyclerView is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
