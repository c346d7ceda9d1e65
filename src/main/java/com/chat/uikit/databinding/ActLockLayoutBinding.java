/*
 * Gives typed access to the three child views of the act_lock_layout tree: a TextView, an EditText
 * and a Button. inflate expands the layout and passes its root to bind, while bind can also wrap a
 * tree the caller already has. bind throws on the first missing id and otherwise returns an
 * instance whose final fields never change.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActLockLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView logoutTv;

  @NonNull
  public final EditText pinEt;

  @NonNull
  public final Button unlockBtn;

  /**
   * Private, so instances are built only by bind once all three views are found.
   */
  private ActLockLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView logoutTv,
      @NonNull EditText pinEt, @NonNull Button unlockBtn) {
    this.rootView = rootView;
    this.logoutTv = logoutTv;
    this.pinEt = pinEt;
    this.unlockBtn = unlockBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLockLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the inflater returns the layout's root, which is what
    // bind expects. A true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.act_lock_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLockLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.logoutTv;
      TextView logoutTv = ViewBindings.findChildViewById(rootView, id);
      if (logoutTv == null) {
        break missingId;
      }

      id = R.id.pinEt;
      EditText pinEt = ViewBindings.findChildViewById(rootView, id);
      if (pinEt == null) {
        break missingId;
      }

      id = R.id.unlockBtn;
      Button unlockBtn = ViewBindings.findChildViewById(rootView, id);
      if (unlockBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new ActLockLayoutBinding((LinearLayout) rootView, logoutTv, pinEt, unlockBtn);
    }
    // Example: if pinEt is absent, the message ends with its name in package:id/pinEt form, and
    // unlockBtn is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
