/*
 * Binds the call screen layout to twenty-three public final fields: eight Buttons, one
 * ImageButton, four LinearLayouts, four TextViews, an AvatarView, two SurfaceViewRenderer video
 * surfaces and three plain Views. inflate turns the layout into a view tree, and bind looks up
 * every child by id and passes all of them to the private constructor. Because bind throws on the
 * first absent view, a binding never exists with a null field. The root is a FrameLayout and is
 * reached through getRoot.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

import livekit.org.webrtc.SurfaceViewRenderer;

public final class ActCallLayoutBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a FrameLayout, the type the layout's top view must have for
   * bind to succeed.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final LinearLayout bottomControls;

  @NonNull
  public final Button btnAccept;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Button btnHangup;

  @NonNull
  public final Button btnHangupBig;

  @NonNull
  public final Button btnMute;

  @NonNull
  public final Button btnReject;

  @NonNull
  public final Button btnSpeaker;

  @NonNull
  public final Button btnSwitchCamera;

  @NonNull
  public final ImageButton btnSwitchCameraTop;

  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final LinearLayout callingOverlay;

  @NonNull
  public final TextView durationTv;

  @NonNull
  public final LinearLayout incomingLayout;

  @NonNull
  public final TextView localPreviewUnavailableTv;

  /**
   * SurfaceViewRenderer comes from LiveKit's packaged WebRTC classes; this binding only holds the
   * reference and does not initialize the renderer or release it.
   */
  @NonNull
  public final SurfaceViewRenderer localRenderer;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final SurfaceViewRenderer remoteRenderer;

  /**
   * Typed as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View rippleRing1;

  @NonNull
  public final View rippleRing2;

  @NonNull
  public final View rippleRing3;

  @NonNull
  public final TextView statusTv;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActCallLayoutBinding(@NonNull FrameLayout rootView, @NonNull AvatarView avatarView,
      @NonNull LinearLayout bottomControls, @NonNull Button btnAccept, @NonNull Button btnCamera,
      @NonNull Button btnHangup, @NonNull Button btnHangupBig, @NonNull Button btnMute,
      @NonNull Button btnReject, @NonNull Button btnSpeaker, @NonNull Button btnSwitchCamera,
      @NonNull ImageButton btnSwitchCameraTop, @NonNull LinearLayout callLayout,
      @NonNull LinearLayout callingOverlay, @NonNull TextView durationTv,
      @NonNull LinearLayout incomingLayout, @NonNull TextView localPreviewUnavailableTv,
      @NonNull SurfaceViewRenderer localRenderer, @NonNull TextView nameTv,
      @NonNull SurfaceViewRenderer remoteRenderer, @NonNull View rippleRing1,
      @NonNull View rippleRing2, @NonNull View rippleRing3, @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.bottomControls = bottomControls;
    this.btnAccept = btnAccept;
    this.btnCamera = btnCamera;
    this.btnHangup = btnHangup;
    this.btnHangupBig = btnHangupBig;
    this.btnMute = btnMute;
    this.btnReject = btnReject;
    this.btnSpeaker = btnSpeaker;
    this.btnSwitchCamera = btnSwitchCamera;
    this.btnSwitchCameraTop = btnSwitchCameraTop;
    this.callLayout = callLayout;
    this.callingOverlay = callingOverlay;
    this.durationTv = durationTv;
    this.incomingLayout = incomingLayout;
    this.localPreviewUnavailableTv = localPreviewUnavailableTv;
    this.localRenderer = localRenderer;
    this.nameTv = nameTv;
    this.remoteRenderer = remoteRenderer;
    this.rippleRing1 = rippleRing1;
    this.rippleRing2 = rippleRing2;
    this.rippleRing3 = rippleRing3;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCallLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout parameters declared on the root in the XML are not
    // converted for any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCallLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout parameters but attached only by the explicit
    // addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.act_call_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCallLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error code below. Before a
    // jump, id holds the id that was being searched for, so the exception names the first missing
    // view in this sequence, which is alphabetical by id name.
    missingId: {
      id = R.id.avatarView;
      // The generic result is cast to the variable's type, so a view with this id but of another
      // class throws ClassCastException here instead of breaking out.
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.bottomControls;
      LinearLayout bottomControls = ViewBindings.findChildViewById(rootView, id);
      if (bottomControls == null) {
        break missingId;
      }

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

      id = R.id.btnHangupBig;
      Button btnHangupBig = ViewBindings.findChildViewById(rootView, id);
      if (btnHangupBig == null) {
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

      id = R.id.btnSwitchCameraTop;
      ImageButton btnSwitchCameraTop = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchCameraTop == null) {
        break missingId;
      }

      id = R.id.callLayout;
      LinearLayout callLayout = ViewBindings.findChildViewById(rootView, id);
      if (callLayout == null) {
        break missingId;
      }

      id = R.id.callingOverlay;
      LinearLayout callingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (callingOverlay == null) {
        break missingId;
      }

      id = R.id.durationTv;
      TextView durationTv = ViewBindings.findChildViewById(rootView, id);
      if (durationTv == null) {
        break missingId;
      }

      id = R.id.incomingLayout;
      LinearLayout incomingLayout = ViewBindings.findChildViewById(rootView, id);
      if (incomingLayout == null) {
        break missingId;
      }

      id = R.id.localPreviewUnavailableTv;
      TextView localPreviewUnavailableTv = ViewBindings.findChildViewById(rootView, id);
      if (localPreviewUnavailableTv == null) {
        break missingId;
      }

      // A missing renderer aborts binding like any other view; the code treats every one of the
      // twenty-three views as required.
      id = R.id.localRenderer;
      SurfaceViewRenderer localRenderer = ViewBindings.findChildViewById(rootView, id);
      if (localRenderer == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.remoteRenderer;
      SurfaceViewRenderer remoteRenderer = ViewBindings.findChildViewById(rootView, id);
      if (remoteRenderer == null) {
        break missingId;
      }

      id = R.id.rippleRing1;
      View rippleRing1 = ViewBindings.findChildViewById(rootView, id);
      if (rippleRing1 == null) {
        break missingId;
      }

      id = R.id.rippleRing2;
      View rippleRing2 = ViewBindings.findChildViewById(rootView, id);
      if (rippleRing2 == null) {
        break missingId;
      }

      id = R.id.rippleRing3;
      View rippleRing3 = ViewBindings.findChildViewById(rootView, id);
      if (rippleRing3 == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, and the cast throws ClassCastException unless
      // the top view is a FrameLayout.
      return new ActCallLayoutBinding((FrameLayout) rootView, avatarView, bottomControls,
          btnAccept, btnCamera, btnHangup, btnHangupBig, btnMute, btnReject, btnSpeaker,
          btnSwitchCamera, btnSwitchCameraTop, callLayout, callingOverlay, durationTv,
          incomingLayout, localPreviewUnavailableTv, localRenderer, nameTv, remoteRenderer,
          rippleRing1, rippleRing2, rippleRing3, statusTv);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of bind and inflate receive this exception for an incomplete layout; no partial
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
