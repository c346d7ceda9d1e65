/*
 * Wraps a layout whose root is itself a single TextView, so getRoot() and chipTv return the same
 * object. bind does no id lookup; it only checks the view for null and casts it.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

public final class ItemWorkplaceCategoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView chipTv;

  private ItemWorkplaceCategoryBinding(@NonNull TextView rootView, @NonNull TextView chipTv) {
    this.rootView = rootView;
    this.chipTv = chipTv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWorkplaceCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWorkplaceCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; with attachToParent true, addView is called on parent, so parent must
    // not be null.
    View root = inflater.inflate(R.layout.item_workplace_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWorkplaceCategoryBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child is searched: the root is taken as the chip, so bind throws ClassCastException
    // unless it is given a TextView.
    TextView chipTv = (TextView) rootView;

    return new ItemWorkplaceCategoryBinding((TextView) rootView, chipTv);
  }
}
