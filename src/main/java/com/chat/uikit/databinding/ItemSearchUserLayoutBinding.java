/*
 * Binds the user search result row: a LinearLayout root holding a MaterialButton named applyBtn,
 * an AvatarView, and name and uid text views. bind resolves the four children in alphabetical
 * order, and both inflate overloads end in it, so a returned binding never holds a null field.
 * When a child is absent, bind throws a NullPointerException carrying that child's resource name.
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

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.google.android.material.button.MaterialButton;

/**
 * 用户搜索项布局文件 (item_search_user_layout.xml)
 * 
 */
public final class ItemSearchUserLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as MaterialButton, so the layout must declare that class or a subclass under this ID.
   * The generic result of findChildViewById is cast on assignment, and a mismatch shows up as a
   * ClassCastException.
   */
  @NonNull
  public final MaterialButton applyBtn;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView uidTv;

  private ItemSearchUserLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton applyBtn, @NonNull AvatarView avatarView, @NonNull TextView nameTv,
      @NonNull TextView uidTv) {
    this.rootView = rootView;
    this.applyBtn = applyBtn;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
    this.uidTv = uidTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchUserLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root's XML layout parameters are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchUserLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_user_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchUserLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.applyBtn;
      MaterialButton applyBtn = ViewBindings.findChildViewById(rootView, id);
      if (applyBtn == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.uidTv;
      TextView uidTv = ViewBindings.findChildViewById(rootView, id);
      if (uidTv == null) {
        break missingId;
      }

      // Casting the root requires it to be a LinearLayout.
      return new ItemSearchUserLayoutBinding((LinearLayout) rootView, applyBtn, avatarView, nameTv,
          uidTv);
    }
    // id still holds the ID whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
