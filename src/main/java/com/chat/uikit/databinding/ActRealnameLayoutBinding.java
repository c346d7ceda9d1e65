/*
 * Gives typed access to the act_realname_layout resource: the root LinearLayout and nine child
 * views, among them a Button, a ProgressBar, a nested LinearLayout and six TextViews. The inflate
 * overloads build the tree and pass its root to bind. bind checks each of the nine IDs in order
 * and returns a binding only when every one resolves; otherwise it throws with the name of the
 * first absent ID. The references are final and point into the inflated tree for the binding's
 * lifetime.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActRealnameLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionBtn;

  @NonNull
  public final TextView descTv;

  @NonNull
  public final TextView idcardMaskTv;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView nameMaskTv;

  @NonNull
  public final TextView rejectReasonTv;

  /**
   * A second LinearLayout inside the tree, separate from rootView, which is the root returned by
   * getRoot.
   */
  @NonNull
  public final LinearLayout statusCard;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView submittedTv;

  /**
   * Private; the only caller is bind, which invokes it once all nine lookups have returned views,
   * so none of the fields is null.
   */
  private ActRealnameLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button actionBtn,
      @NonNull TextView descTv, @NonNull TextView idcardMaskTv, @NonNull ProgressBar loadingBar,
      @NonNull TextView nameMaskTv, @NonNull TextView rejectReasonTv,
      @NonNull LinearLayout statusCard, @NonNull TextView statusTv, @NonNull TextView submittedTv) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.descTv = descTv;
    this.idcardMaskTv = idcardMaskTv;
    this.loadingBar = loadingBar;
    this.nameMaskTv = nameMaskTv;
    this.rejectReasonTv = rejectReasonTv;
    this.statusCard = statusCard;
    this.statusTv = statusTv;
    this.submittedTv = submittedTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActRealnameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root is left detached and without
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActRealnameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the view is attached by the
    // addView below instead, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.act_realname_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActRealnameLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each of the nine steps assigns id before calling findChildViewById, so a break leaves id
    // naming the first view not found and the remaining searches are skipped. For example, if
    // everything up to loadingBar resolves but nameMaskTv is absent, the exception names
    // nameMaskTv and rejectReasonTv, statusCard, statusTv and submittedTv are never looked up.
    missingId: {
      id = R.id.actionBtn;
      Button actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.descTv;
      TextView descTv = ViewBindings.findChildViewById(rootView, id);
      if (descTv == null) {
        break missingId;
      }

      id = R.id.idcardMaskTv;
      TextView idcardMaskTv = ViewBindings.findChildViewById(rootView, id);
      if (idcardMaskTv == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.nameMaskTv;
      TextView nameMaskTv = ViewBindings.findChildViewById(rootView, id);
      if (nameMaskTv == null) {
        break missingId;
      }

      id = R.id.rejectReasonTv;
      TextView rejectReasonTv = ViewBindings.findChildViewById(rootView, id);
      if (rejectReasonTv == null) {
        break missingId;
      }

      // Found by its own ID among the root's children; the root itself is not part of this search.
      id = R.id.statusCard;
      LinearLayout statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.submittedTv;
      TextView submittedTv = ViewBindings.findChildViewById(rootView, id);
      if (submittedTv == null) {
        break missingId;
      }

      // The root view is cast to LinearLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new ActRealnameLayoutBinding((LinearLayout) rootView, actionBtn, descTv, idcardMaskTv,
          loadingBar, nameMaskTv, rejectReasonTv, statusCard, statusTv, submittedTv);
    }
    // This is reached only via a break, so id is always one of the nine IDs above and
    // getResourceName reports its full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
