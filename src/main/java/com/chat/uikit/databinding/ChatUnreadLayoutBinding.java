/*
 * Wraps the inflated unread-pill layout. No child is looked up, so bind only checks the root for
 * null and casts it to FrameLayout. Both inflate overloads build the tree, optionally add it to a
 * parent, and return the binding made by bind.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/**
 * Binding for chat_unread_layout, the new-messages pill included in act_chat_layout_no02. It
 * binds no child ids, only the FrameLayout root.
 */
public final class ChatUnreadLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ChatUnreadLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatUnreadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatUnreadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand when asked, so bind gets the
    // layout's root and not the parent.
    View root = inflater.inflate(R.layout.chat_unread_layout, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatUnreadLayoutBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at runtime; this throws with the argument's name
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than FrameLayout throws ClassCastException.
    return new ChatUnreadLayoutBinding((FrameLayout) rootView);
  }
}
