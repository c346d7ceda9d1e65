/*
 * Binds act_group_call_layout under a FrameLayout root, exposing fourteen children: seven Buttons,
 * two LinearLayouts, a GridLayout and four TextViews. Callers inflate through either overload, and
 * both pass the root to bind. bind resolves all fourteen children in a fixed order and returns a
 * holder only if every lookup succeeds; otherwise it throws, naming the first missing id. The
 * holder is immutable, and its fields are the only handles it offers to the call screen's views.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActGroupCallLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Button btnHangup;

  @NonNull
  public final Button btnMute;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final Button btnSpeaker;

  @NonNull
  public final Button btnSwitchCamera;

  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final TextView durationTv;

  /**
   * Typed as the platform android.widget.GridLayout. If the XML declared a GridLayout class that
   * does not extend it, the typed lookup in bind would fail with a ClassCastException.
   */
  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final LinearLayout incomingLayout;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private and reached only from bind, after all fourteen views have passed their null checks.
   */
  private ActGroupCallLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button btnAccept,
      @NonNull Button btnCamera, @NonNull Button btnHangup, @NonNull Button btnMute,
      @NonNull Button btnReject, @NonNull Button btnSpeaker, @NonNull Button btnSwitchCamera,
      @NonNull LinearLayout callLayout, @NonNull TextView countTv, @NonNull TextView durationTv,
      @NonNull GridLayout gridLayout, @NonNull LinearLayout incomingLayout,
      @NonNull TextView statusTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCamera = btnCamera;
    this.btnHangup = btnHangup;
    this.btnMute = btnMute;
    this.btnReject = btnReject;
    this.btnSpeaker = btnSpeaker;
    this.btnSwitchCamera = btnSwitchCamera;
    this.callLayout = callLayout;
    this.countTv = countTv;
    this.durationTv = durationTv;
    this.gridLayout = gridLayout;
    this.incomingLayout = incomingLayout;
    this.statusTv = statusTv;
    this.titleTv = titleTv;
  }

  /**
   * The covariant return type narrows ViewBinding's View to FrameLayout, so callers can use
   * FrameLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupCallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent layout params, leaving it to the caller to attach it
    // or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGroupCallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach even when a parent is given; the explicit addView below handles
    // that.
    View root = inflater.inflate(R.layout.act_group_call_layout, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupCallLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, so a break always reports the view that
      // failed. For example, a layout missing only titleTv runs all thirteen earlier lookups
      // successfully and then reports R.id.titleTv.
      id = R.id.btnAccept;
      Button btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCamera;
      Button btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btnHangup;
      Button btnHangup = ViewBindings.findChildViewById(rootView, id);
      if (btnHangup == null) {
        break missingId;
      }

      id = R.id.btnMute;
      Button btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btnReject;
      Button btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.btnSpeaker;
      Button btnSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeaker == null) {
        break missingId;
      }

      id = R.id.btnSwitchCamera;
      Button btnSwitchCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCamera == null) {
        break missingId;
      }

      id = R.id.callLayout;
      LinearLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.countTv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.incomingLayout;
      LinearLayout incomingLayout = ViewBindings.findChildViewById(rootView, id);
      if (incomingLayout == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root cast requires a FrameLayout root element and fails with a ClassCastException for
      // any other root type.
      return new ActGroupCallLayoutBinding((FrameLayout) rootView, btnAccept, btnCamera, btnHangup,
          btnMute, btnReject, btnSpeaker, btnSwitchCamera, callLayout, countTv, durationTv,
          gridLayout, incomingLayout, statusTv, titleTv);
    }
    // The numeric id is resolved to its package:type/entry name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
