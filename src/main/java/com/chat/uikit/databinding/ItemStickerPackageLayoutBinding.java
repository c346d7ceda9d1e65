/*
 * Binds a sticker package row: a LinearLayout root with an action Button, a count text, a cover
 * image and a name text. The constructor is private, so bind is the only source of instances. Each
 * inflate overload feeds its newly inflated root into bind, which checks the four children in
 * order and throws a NullPointerException naming the first one absent.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 表情包项布局文件 (item_sticker_package_layout.xml)
 * 
 */
public final class ItemStickerPackageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as android.widget.Button, so any Button subclass in the layout also fits.
   */
  @NonNull
  public final Button actionBtn;

  @NonNull
  public final TextView countTv;

  @NonNull
  public final ImageView coverIv;

  @NonNull
  public final TextView nameTv;

  private ItemStickerPackageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionBtn, @NonNull TextView countTv, @NonNull ImageView coverIv,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.countTv = countTv;
    this.coverIv = coverIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerPackageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerPackageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the binding controls attachment. If attachToParent is true
    // and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_sticker_package_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerPackageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // IDs are checked in alphabetical order: actionBtn, countTv, coverIv, nameTv. A layout
      // missing both countTv and nameTv reports countTv.
      id = R.id.actionBtn;
      Button actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.countTv;
      TextView countTv = ViewBindings.findChildViewById(rootView, id);
      if (countTv == null) {
        break missingId;
      }

      id = R.id.coverIv;
      ImageView coverIv = ViewBindings.findChildViewById(rootView, id);
      if (coverIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      return new ItemStickerPackageLayoutBinding((LinearLayout) rootView, actionBtn, countTv,
          coverIv, nameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
