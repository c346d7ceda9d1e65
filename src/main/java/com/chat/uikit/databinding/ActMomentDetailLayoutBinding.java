/*
 * Gives typed access to the seventeen child views of the act_moment_detail_layout tree. These
 * include two RecyclerViews, an EditText, two LinearLayouts, a FrameLayout, two ImageViews, a
 * plain View and a set of TextViews. inflate expands the layout and hands its root to bind, and
 * bind can also be called directly on an existing tree. Every one of the seventeen ids is
 * required, so a layout variant that lacks one of them cannot be bound at all, even if the screen
 * never uses that view. The references are final and only read after construction; bind is the
 * sole place they are gathered.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * The root is private and exposed through getRoot as a LinearLayout.
 */
public final class ActMomentDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final LinearLayout commentBar;

  @NonNull
  public final EditText commentEt;

  @NonNull
  public final RecyclerView commentsRv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final RecyclerView imagesRv;

  @NonNull
  public final LinearLayout likeBlock;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies the lookup in bind.
   */
  @NonNull
  public final View likeDivider;

  @NonNull
  public final TextView likesTv;

  @NonNull
  public final TextView moreBtn;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView sendTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final TextView videoDurationTv;

  @NonNull
  public final FrameLayout videoFrame;

  @NonNull
  public final TextView videoPlayTv;

  @NonNull
  public final ImageView videoThumbIv;

  /**
   * Private, so an instance exists only after bind has found all seventeen views and can pass them
   * in.
   */
  private ActMomentDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatarIv, @NonNull LinearLayout commentBar, @NonNull EditText commentEt,
      @NonNull RecyclerView commentsRv, @NonNull TextView contentTv,
      @NonNull RecyclerView imagesRv, @NonNull LinearLayout likeBlock, @NonNull View likeDivider,
      @NonNull TextView likesTv, @NonNull TextView moreBtn, @NonNull TextView nameTv,
      @NonNull TextView sendTv, @NonNull TextView timeTv, @NonNull TextView videoDurationTv,
      @NonNull FrameLayout videoFrame, @NonNull TextView videoPlayTv,
      @NonNull ImageView videoThumbIv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.commentBar = commentBar;
    this.commentEt = commentEt;
    this.commentsRv = commentsRv;
    this.contentTv = contentTv;
    this.imagesRv = imagesRv;
    this.likeBlock = likeBlock;
    this.likeDivider = likeDivider;
    this.likesTv = likesTv;
    this.moreBtn = moreBtn;
    this.nameTv = nameTv;
    this.sendTv = sendTv;
    this.timeTv = timeTv;
    this.videoDurationTv = videoDurationTv;
    this.videoFrame = videoFrame;
    this.videoPlayTv = videoPlayTv;
    this.videoThumbIv = videoThumbIv;
  }

  /**
   * The narrowed return type matches the LinearLayout cast in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and returns a detached root for the caller to attach.
   */
  @NonNull
  public static ActMomentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMomentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout's root instead of parent.
    // Attaching, if requested, happens in the next step.
    View root = inflater.inflate(R.layout.act_moment_detail_layout, parent, false);
    // Needs a non-null parent; with a null parent and attachToParent true, addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMomentDetailLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // The lookups follow field order, so the error reports the earliest missing id in that order,
    // not every missing one.
    missingId: {
      id = R.id.avatarIv;
      ImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.commentBar;
      LinearLayout commentBar = ViewBindings.findChildViewById(rootView, id);
      if (commentBar == null) {
        break missingId;
      }

      id = R.id.commentEt;
      EditText commentEt = ViewBindings.findChildViewById(rootView, id);
      if (commentEt == null) {
        break missingId;
      }

      id = R.id.commentsRv;
      RecyclerView commentsRv = ViewBindings.findChildViewById(rootView, id);
      if (commentsRv == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.imagesRv;
      RecyclerView imagesRv = ViewBindings.findChildViewById(rootView, id);
      if (imagesRv == null) {
        break missingId;
      }

      id = R.id.likeBlock;
      LinearLayout likeBlock = ViewBindings.findChildViewById(rootView, id);
      if (likeBlock == null) {
        break missingId;
      }

      // The lookup is generic, so a View local accepts whatever view type the layout declares for
      // this id.
      id = R.id.likeDivider;
      View likeDivider = ViewBindings.findChildViewById(rootView, id);
      if (likeDivider == null) {
        break missingId;
      }

      id = R.id.likesTv;
      TextView likesTv = ViewBindings.findChildViewById(rootView, id);
      if (likesTv == null) {
        break missingId;
      }

      id = R.id.moreBtn;
      TextView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.sendTv;
      TextView sendTv = ViewBindings.findChildViewById(rootView, id);
      if (sendTv == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.videoDurationTv;
      TextView videoDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (videoDurationTv == null) {
        break missingId;
      }

      id = R.id.videoFrame;
      FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.videoPlayTv;
      TextView videoPlayTv = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayTv == null) {
        break missingId;
      }

      id = R.id.videoThumbIv;
      ImageView videoThumbIv = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbIv == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActMomentDetailLayoutBinding((LinearLayout) rootView, avatarIv, commentBar,
          commentEt, commentsRv, contentTv, imagesRv, likeBlock, likeDivider, likesTv, moreBtn,
          nameTv, sendTv, timeTv, videoDurationTv, videoFrame, videoPlayTv, videoThumbIv);
    }
    // Example: if videoFrame is absent but everything before it is present, id holds
    // R.id.videoFrame. The message then ends with its name in package:id/videoFrame form, and
    // videoPlayTv and videoThumbIv are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
