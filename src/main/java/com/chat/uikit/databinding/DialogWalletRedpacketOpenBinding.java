/*
 * Binds the views of the dialog_wallet_redpacket_open layout to fifteen typed final fields plus
 * the root. Both inflate overloads build the tree and pass its root to bind. bind finds every
 * required id in a fixed order before it calls the private constructor, so every instance holds
 * all fifteen views and a LinearLayout root. Callers that already have an inflated tree can call
 * bind directly.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class DialogWalletRedpacketOpenBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; it is the view passed to bind, which casts it to LinearLayout
   * only after every lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout bottomHalf;

  @NonNull
  public final TextView closeBtn;

  @NonNull
  public final TextView coinView;

  @NonNull
  public final TextView detailLinkTv;

  @NonNull
  public final FrameLayout envelopeBox;

  @NonNull
  public final TextView greetingTv;

  @NonNull
  public final FrameLayout kaiBox;

  @NonNull
  public final TextView kaiBtn;

  @NonNull
  public final TextView resultAmountTv;

  @NonNull
  public final TextView resultDiscTv;

  @NonNull
  public final LinearLayout resultLayer;

  @NonNull
  public final TextView resultNameTv;

  @NonNull
  public final TextView senderDiscTv;

  @NonNull
  public final TextView senderNameTv;

  @NonNull
  public final FrameLayout topHalf;

  private DialogWalletRedpacketOpenBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout bottomHalf, @NonNull TextView closeBtn, @NonNull TextView coinView,
      @NonNull TextView detailLinkTv, @NonNull FrameLayout envelopeBox,
      @NonNull TextView greetingTv, @NonNull FrameLayout kaiBox, @NonNull TextView kaiBtn,
      @NonNull TextView resultAmountTv, @NonNull TextView resultDiscTv,
      @NonNull LinearLayout resultLayer, @NonNull TextView resultNameTv,
      @NonNull TextView senderDiscTv, @NonNull TextView senderNameTv,
      @NonNull FrameLayout topHalf) {
    this.rootView = rootView;
    this.bottomHalf = bottomHalf;
    this.closeBtn = closeBtn;
    this.coinView = coinView;
    this.detailLinkTv = detailLinkTv;
    this.envelopeBox = envelopeBox;
    this.greetingTv = greetingTv;
    this.kaiBox = kaiBox;
    this.kaiBtn = kaiBtn;
    this.resultAmountTv = resultAmountTv;
    this.resultDiscTv = resultDiscTv;
    this.resultLayer = resultLayer;
    this.resultNameTv = resultNameTv;
    this.senderDiscTv = senderDiscTv;
    this.senderNameTv = senderNameTv;
    this.topHalf = topHalf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root gets no layout params from one and is never attached.
   */
  @NonNull
  public static DialogWalletRedpacketOpenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWalletRedpacketOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so inflate returns the new root rather than the parent, and the
    // parent only supplies layout params; attaching is left to the next step.
    View root = inflater.inflate(R.layout.dialog_wallet_redpacket_open, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so on a missing id the view is already in the parent when the
    // exception is thrown.
    return bind(root);
  }

  /**
   * Lookups run in declared order and the first missing id ends them, so only that one is
   * reported. With envelopeBox and kaiBtn both absent, bottomHalf, closeBtn, coinView and
   * detailLinkTv pass, the fifth lookup breaks out, and the message names only envelopeBox.
   */
  @NonNull
  public static DialogWalletRedpacketOpenBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id still in "id".
    int id;
    missingId: {
      id = R.id.bottomHalf;
      // The result is cast to the type of the local it is stored in, so a view with the right id
      // but another class throws ClassCastException here, not the missing-view error.
      FrameLayout bottomHalf = ViewBindings.findChildViewById(rootView, id);
      if (bottomHalf == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      TextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.coinView;
      TextView coinView = ViewBindings.findChildViewById(rootView, id);
      if (coinView == null) {
        break missingId;
      }

      id = R.id.detailLinkTv;
      TextView detailLinkTv = ViewBindings.findChildViewById(rootView, id);
      if (detailLinkTv == null) {
        break missingId;
      }

      id = R.id.envelopeBox;
      FrameLayout envelopeBox = ViewBindings.findChildViewById(rootView, id);
      if (envelopeBox == null) {
        break missingId;
      }

      id = R.id.greetingTv;
      TextView greetingTv = ViewBindings.findChildViewById(rootView, id);
      if (greetingTv == null) {
        break missingId;
      }

      id = R.id.kaiBox;
      FrameLayout kaiBox = ViewBindings.findChildViewById(rootView, id);
      if (kaiBox == null) {
        break missingId;
      }

      id = R.id.kaiBtn;
      TextView kaiBtn = ViewBindings.findChildViewById(rootView, id);
      if (kaiBtn == null) {
        break missingId;
      }

      id = R.id.resultAmountTv;
      TextView resultAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (resultAmountTv == null) {
        break missingId;
      }

      id = R.id.resultDiscTv;
      TextView resultDiscTv = ViewBindings.findChildViewById(rootView, id);
      if (resultDiscTv == null) {
        break missingId;
      }

      id = R.id.resultLayer;
      LinearLayout resultLayer = ViewBindings.findChildViewById(rootView, id);
      if (resultLayer == null) {
        break missingId;
      }

      id = R.id.resultNameTv;
      TextView resultNameTv = ViewBindings.findChildViewById(rootView, id);
      if (resultNameTv == null) {
        break missingId;
      }

      id = R.id.senderDiscTv;
      TextView senderDiscTv = ViewBindings.findChildViewById(rootView, id);
      if (senderDiscTv == null) {
        break missingId;
      }

      id = R.id.senderNameTv;
      TextView senderNameTv = ViewBindings.findChildViewById(rootView, id);
      if (senderNameTv == null) {
        break missingId;
      }

      id = R.id.topHalf;
      FrameLayout topHalf = ViewBindings.findChildViewById(rootView, id);
      if (topHalf == null) {
        break missingId;
      }

      return new DialogWalletRedpacketOpenBinding((LinearLayout) rootView, bottomHalf, closeBtn,
          coinView, detailLinkTv, envelopeBox, greetingTv, kaiBox, kaiBtn, resultAmountTv,
          resultDiscTv, resultLayer, resultNameTv, senderDiscTv, senderNameTv, topHalf);
    }
    // getResourceName turns the failed id into its full resource name for the message; a tree
    // lacking topHalf, for example, gives a name ending in id/topHalf.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
