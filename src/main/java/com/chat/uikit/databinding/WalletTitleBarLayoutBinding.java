/*
 * Binds a wallet title bar layout: a LinearLayout root with thirteen required children, including
 * image views, text views, a Button, nested layouts and a RadialProgressView. Either inflate
 * overload builds the root and hands it to bind, and bind can also take a view that was inflated
 * elsewhere. bind looks the children up by id in a fixed order and creates an instance only if
 * every one is found. Any layout variant that lacks even one of these ids therefore cannot be
 * bound. After construction the public final fields stay fixed.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.RadialProgressView;
import com.chat.uikit.R;

public final class WalletTitleBarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backIv;

  /**
   * Held as a plain View, so the lookup for this id cannot fail on type and callers get only View
   * methods on it.
   */
  @NonNull
  public final View statusBarView;

  @NonNull
  public final TextView subtitleTv;

  /**
   * Found by searching below the root, so this RelativeLayout does not have to be a direct child
   * of the root LinearLayout.
   */
  @NonNull
  public final RelativeLayout titleBarLayout;

  /**
   * Also a plain View; like statusBarView, only its absence can make bind fail.
   */
  @NonNull
  public final View titleBottomLinView;

  @NonNull
  public final TextView titleCenterTv;

  @NonNull
  public final LinearLayout titleEndView;

  @NonNull
  public final Button titleRightBtn;

  @NonNull
  public final AppCompatImageView titleRightIv;

  @NonNull
  public final AppCompatImageView titleRightIvLeft;

  @NonNull
  public final LinearLayout titleRightLayout;

  /**
   * Typed as the base module's RadialProgressView. The binding only stores the reference and calls
   * nothing on it.
   */
  @NonNull
  public final RadialProgressView titleRightLoadingIv;

  @NonNull
  public final TextView titleRightTv;

  private WalletTitleBarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backIv, @NonNull View statusBarView,
      @NonNull TextView subtitleTv, @NonNull RelativeLayout titleBarLayout,
      @NonNull View titleBottomLinView, @NonNull TextView titleCenterTv,
      @NonNull LinearLayout titleEndView, @NonNull Button titleRightBtn,
      @NonNull AppCompatImageView titleRightIv, @NonNull AppCompatImageView titleRightIvLeft,
      @NonNull LinearLayout titleRightLayout, @NonNull RadialProgressView titleRightLoadingIv,
      @NonNull TextView titleRightTv) {
    this.rootView = rootView;
    this.backIv = backIv;
    this.statusBarView = statusBarView;
    this.subtitleTv = subtitleTv;
    this.titleBarLayout = titleBarLayout;
    this.titleBottomLinView = titleBottomLinView;
    this.titleCenterTv = titleCenterTv;
    this.titleEndView = titleEndView;
    this.titleRightBtn = titleRightBtn;
    this.titleRightIv = titleRightIv;
    this.titleRightIvLeft = titleRightIvLeft;
    this.titleRightLayout = titleRightLayout;
    this.titleRightLoadingIv = titleRightLoadingIv;
    this.titleRightTv = titleRightTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalletTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with false, so the root is inflated without parent layout params and
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WalletTitleBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so layout params still come from parent. attachToParent true then calls
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.wallet_title_bar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalletTitleBarLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The order of these checks decides which id is reported. If both backIv and titleRightTv
      // are absent, the message names backIv, because its block is left first.
      id = R.id.backIv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.statusBarView;
      View statusBarView = ViewBindings.findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = R.id.subtitleTv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.titleBarLayout;
      RelativeLayout titleBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleBarLayout == null) {
        break missingId;
      }

      id = R.id.titleBottomLinView;
      View titleBottomLinView = ViewBindings.findChildViewById(rootView, id);
      if (titleBottomLinView == null) {
        break missingId;
      }

      id = R.id.titleCenterTv;
      TextView titleCenterTv = ViewBindings.findChildViewById(rootView, id);
      if (titleCenterTv == null) {
        break missingId;
      }

      id = R.id.titleEndView;
      LinearLayout titleEndView = ViewBindings.findChildViewById(rootView, id);
      if (titleEndView == null) {
        break missingId;
      }

      id = R.id.titleRightBtn;
      // A view with this id that is not a Button passes no null check; it throws
      // ClassCastException at this assignment, before any later id is examined.
      Button titleRightBtn = ViewBindings.findChildViewById(rootView, id);
      if (titleRightBtn == null) {
        break missingId;
      }

      id = R.id.titleRightIv;
      AppCompatImageView titleRightIv = ViewBindings.findChildViewById(rootView, id);
      if (titleRightIv == null) {
        break missingId;
      }

      id = R.id.titleRightIvLeft;
      AppCompatImageView titleRightIvLeft = ViewBindings.findChildViewById(rootView, id);
      if (titleRightIvLeft == null) {
        break missingId;
      }

      id = R.id.titleRightLayout;
      LinearLayout titleRightLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleRightLayout == null) {
        break missingId;
      }

      id = R.id.titleRightLoadingIv;
      // As with the other typed lookups, the view found here must really be a RadialProgressView,
      // or the assignment throws ClassCastException.
      RadialProgressView titleRightLoadingIv = ViewBindings.findChildViewById(rootView, id);
      if (titleRightLoadingIv == null) {
        break missingId;
      }

      id = R.id.titleRightTv;
      TextView titleRightTv = ViewBindings.findChildViewById(rootView, id);
      if (titleRightTv == null) {
        break missingId;
      }

      // The root cast means bind succeeds only when the root is a LinearLayout. Each child found
      // above goes into the constructor in its parameter order.
      return new WalletTitleBarLayoutBinding((LinearLayout) rootView, backIv, statusBarView,
          subtitleTv, titleBarLayout, titleBottomLinView, titleCenterTv, titleEndView, titleRightBtn,
          titleRightIv, titleRightIvLeft, titleRightLayout, titleRightLoadingIv, titleRightTv);
    }
    // getResourceName turns the stored int id into its resource name for the message. It is
    // reached only on failure, so a successful bind never touches resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
