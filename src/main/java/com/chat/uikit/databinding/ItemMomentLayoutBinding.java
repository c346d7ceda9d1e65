/*
 * Binds the view tree of a moment list item: a LinearLayout root with avatar, name, time and
 * content views, an image RecyclerView, a video frame with thumbnail, duration and play views, a
 * like block with its divider, and comments and more views. Both inflate overloads go through
 * bind, which resolves all fourteen child views in a fixed order and keeps them as final fields.
 * getRoot returns the same LinearLayout that bind received.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 动态项布局文件 (item_moment_layout.xml)
 * 
 */
public final class ItemMomentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final TextView commentsTv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final RecyclerView imagesRv;

  @NonNull
  public final LinearLayout likeBlock;

  /**
   * Typed as a plain View, so only View methods are available on it, and any view class under this
   * ID passes the lookup.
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
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ItemMomentLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarIv,
      @NonNull TextView commentsTv, @NonNull TextView contentTv, @NonNull RecyclerView imagesRv,
      @NonNull LinearLayout likeBlock, @NonNull View likeDivider, @NonNull TextView likesTv,
      @NonNull TextView moreBtn, @NonNull TextView nameTv, @NonNull TextView timeTv,
      @NonNull TextView videoDurationTv, @NonNull FrameLayout videoFrame,
      @NonNull TextView videoPlayTv, @NonNull ImageView videoThumbIv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.commentsTv = commentsTv;
    this.contentTv = contentTv;
    this.imagesRv = imagesRv;
    this.likeBlock = likeBlock;
    this.likeDivider = likeDivider;
    this.likesTv = likesTv;
    this.moreBtn = moreBtn;
    this.nameTv = nameTv;
    this.timeTv = timeTv;
    this.videoDurationTv = videoDurationTv;
    this.videoFrame = videoFrame;
    this.videoPlayTv = videoPlayTv;
    this.videoThumbIv = videoThumbIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attach set to false, so the inflated root gets no layout
    // parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added with
    // addView afterward, which throws a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_moment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in alphabetical ID order. When several views are missing, only the first in
      // this order is reported, because id keeps the value of the failed lookup when the block is
      // left.
      id = R.id.avatarIv;
      ImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.commentsTv;
      TextView commentsTv = ViewBindings.findChildViewById(rootView, id);
      if (commentsTv == null) {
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

      id = R.id.likeDivider;
      // A plain View lookup accepts whatever view type the layout declares under this ID.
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

      // The cast requires the root to be a LinearLayout. Any other root type fails here with a
      // ClassCastException, after all fourteen lookups have already succeeded.
      return new ItemMomentLayoutBinding((LinearLayout) rootView, avatarIv, commentsTv, contentTv,
          imagesRv, likeBlock, likeDivider, likesTv, moreBtn, nameTv, timeTv, videoDurationTv,
          videoFrame, videoPlayTv, videoThumbIv);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its resource name;
    // for example, a missing video thumbnail yields a message ending in id/videoThumbIv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
