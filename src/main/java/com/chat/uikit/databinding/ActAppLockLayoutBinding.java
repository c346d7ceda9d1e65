/*
 * Binds the app-lock screen layout to typed fields. inflate turns the layout resource into a view
 * tree, and bind looks up each required child by id and hands all of them to the private
 * constructor. Callers reach the top view through getRoot and the children through the public
 * final fields. None of these can be null in a live instance, because bind throws instead of
 * building one when a view is absent.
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActAppLockLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout changePinLayout;

  @NonNull
  public final LinearLayout disablePinLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout setPinLayout;

  @NonNull
  public final TextView statusTv;

  private ActAppLockLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout changePinLayout, @NonNull LinearLayout disablePinLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout setPinLayout,
      @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.changePinLayout = changePinLayout;
    this.disablePinLayout = disablePinLayout;
    this.refreshLayout = refreshLayout;
    this.setPinLayout = setPinLayout;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActAppLockLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActAppLockLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the parent supply layout parameters for
    // the root; attaching happens separately, so parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.act_app_lock_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActAppLockLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves the id of the first missing view
    // in id. Lookups run in alphabetical order of id, so when several views are absent the error
    // names the earliest of them.
    missingId: {
      id = R.id.changePinLayout;
      // The generic return type is inferred from the variable, so a view with this id but of
      // another class throws ClassCastException here rather than yielding null.
      LinearLayout changePinLayout = ViewBindings.findChildViewById(rootView, id);
      if (changePinLayout == null) {
        break missingId;
      }

      id = R.id.disablePinLayout;
      LinearLayout disablePinLayout = ViewBindings.findChildViewById(rootView, id);
      if (disablePinLayout == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.setPinLayout;
      LinearLayout setPinLayout = ViewBindings.findChildViewById(rootView, id);
      if (setPinLayout == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top view is a LinearLayout.
      return new ActAppLockLayoutBinding((LinearLayout) rootView, changePinLayout,
          disablePinLayout, refreshLayout, setPinLayout, statusTv);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
