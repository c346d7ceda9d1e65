/*
 * Gives typed access to the six child views of the act_label_detail_layout tree, so callers do not
 * need findViewById calls of their own. Callers get an instance from an inflate overload, which
 * expands the layout and passes the root to bind, or they call bind directly on a tree that is
 * already inflated. bind looks up each view by id and throws on the first one it cannot find, so
 * no instance is ever built with missing views. The fields are final and set once, so an instance
 * always points at the same views.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActLabelDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addMemberBtn;

  @NonNull
  public final Button deleteLabelBtn;

  @NonNull
  public final TextView nodataTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button renameBtn;

  @NonNull
  public final EditText renameEt;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling this.
   */
  private ActLabelDetailLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button addMemberBtn,
      @NonNull Button deleteLabelBtn, @NonNull TextView nodataTv,
      @NonNull RecyclerView recyclerView, @NonNull Button renameBtn, @NonNull EditText renameEt) {
    this.rootView = rootView;
    this.addMemberBtn = addMemberBtn;
    this.deleteLabelBtn = deleteLabelBtn;
    this.nodataTv = nodataTv;
    this.recyclerView = recyclerView;
    this.renameBtn = renameBtn;
    this.renameEt = renameEt;
  }

  /**
   * Returns the root as LinearLayout, the same type bind casts it to, so callers can use it
   * without casting it again.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so any layout parameters declared on the root element have no
   * container to apply to, and the root is left detached.
   */
  @NonNull
  public static ActLabelDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLabelDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching false lets the inflater build the root's LayoutParams from
    // parent and leaves attaching to the step below. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.act_label_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLabelDetailLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.addMemberBtn;
      Button addMemberBtn = ViewBindings.findChildViewById(rootView, id);
      if (addMemberBtn == null) {
        break missingId;
      }

      id = R.id.deleteLabelBtn;
      Button deleteLabelBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteLabelBtn == null) {
        break missingId;
      }

      id = R.id.nodataTv;
      TextView nodataTv = ViewBindings.findChildViewById(rootView, id);
      if (nodataTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.renameBtn;
      Button renameBtn = ViewBindings.findChildViewById(rootView, id);
      if (renameBtn == null) {
        break missingId;
      }

      id = R.id.renameEt;
      EditText renameEt = ViewBindings.findChildViewById(rootView, id);
      if (renameEt == null) {
        break missingId;
      }

      // This is reached only when all six lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout, for example when bind is given the root of some other
      // layout.
      return new ActLabelDetailLayoutBinding((LinearLayout) rootView, addMemberBtn,
          deleteLabelBtn, nodataTv, recyclerView, renameBtn, renameEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
