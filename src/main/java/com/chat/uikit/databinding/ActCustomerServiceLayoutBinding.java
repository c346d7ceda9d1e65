/*
 * Binds act_customer_service_layout, exposing four Buttons, two TextViews and a RecyclerView under
 * a LinearLayout root. Both inflate overloads route through bind. bind resolves the seven children
 * in declaration order and throws on the first one that is missing. A caller therefore gets either
 * a fully populated holder or an exception, never a partial holder.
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

public final class ActCustomerServiceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button agentBtn;

  @NonNull
  public final Button consultBtn;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final Button mineBtn;

  @NonNull
  public final TextView nodataTv;

  @NonNull
  public final Button pendingBtn;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so instances come only from bind, which supplies every argument only after its null
   * check.
   */
  private ActCustomerServiceLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button agentBtn,
      @NonNull Button consultBtn, @NonNull TextView descTv, @NonNull Button mineBtn,
      @NonNull TextView nodataTv, @NonNull Button pendingBtn, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.agentBtn = agentBtn;
    this.consultBtn = consultBtn;
    this.descTv = descTv;
    this.mineBtn = mineBtn;
    this.nodataTv = nodataTv;
    this.pendingBtn = pendingBtn;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCustomerServiceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no container to derive layout params from and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCustomerServiceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the optional attach is done explicitly below.
    View root = inflater.inflate(R.layout.act_customer_service_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws a NullPointerException here, so the two
      // arguments must agree.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCustomerServiceLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // The lookup order decides which id gets reported when several views are missing. If both
      // descTv and nodataTv are absent, only descTv is named, because its lookup comes first and
      // breaks out of the block.
      id = R.id.agentBtn;
      Button agentBtn = ViewBindings.findChildViewById(rootView, id);
      if (agentBtn == null) {
        break missingId;
      }

      id = R.id.consultBtn;
      Button consultBtn = ViewBindings.findChildViewById(rootView, id);
      if (consultBtn == null) {
        break missingId;
      }

      id = R.id.descTv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.mineBtn;
      Button mineBtn = ViewBindings.findChildViewById(rootView, id);
      if (mineBtn == null) {
        break missingId;
      }

      id = R.id.nodataTv;
      TextView nodataTv = ViewBindings.findChildViewById(rootView, id);
      if (nodataTv == null) {
        break missingId;
      }

      id = R.id.pendingBtn;
      Button pendingBtn = ViewBindings.findChildViewById(rootView, id);
      if (pendingBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast ties this holder to a layout whose root element is a LinearLayout; any other root
      // fails with a ClassCastException.
      return new ActCustomerServiceLayoutBinding((LinearLayout) rootView, agentBtn, consultBtn,
          descTv, mineBtn, nodataTv, pendingBtn, recyclerView);
    }
    // id still holds the resource id of the failed lookup, and its name is resolved through the
    // root view's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
