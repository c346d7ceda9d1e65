/*
 * Binds the moment notification row: a LinearLayout root with an avatar image, a text view, a time
 * view and a plain View named unreadDot. Both inflate overloads lead into bind, which finds the
 * four children in order. It either returns a binding holding all of them or throws a
 * NullPointerException naming the first missing ID.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 动态通知项布局文件 (item_moment_notification_layout.xml)
 * 
 */
public final class ItemMomentNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarIv;

  @NonNull
  public final TextView textTv;

  @NonNull
  public final TextView timeTv;

  /**
   * Kept as a View rather than a narrower widget type, so any view class under this ID is
   * accepted.
   */
  @NonNull
  public final View unreadDot;

  private ItemMomentNotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatarIv, @NonNull TextView textTv, @NonNull TextView timeTv,
      @NonNull View unreadDot) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.textTv = textTv;
    this.timeTv = timeTv;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and attaching is done by hand below. That
    // step requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_moment_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentNotificationLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avatarIv;
      ImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.textTv;
      TextView textTv = ViewBindings.findChildViewById(rootView, id);
      if (textTv == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Checked last. If both avatarIv and unreadDot are missing, the error names avatarIv,
      // because the block breaks at the first failure.
      id = R.id.unreadDot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      return new ItemMomentNotificationLayoutBinding((LinearLayout) rootView, avatarIv, textTv,
          timeTv, unreadDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
