/*
 * Connects the act_moment_viewer_layout resource to code through three references: the root
 * LinearLayout, one TextView and one ViewPager. inflate builds the views and hands the root to
 * bind, which resolves both children and throws if either one is absent. Fields are final and set
 * once.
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
import androidx.viewpager.widget.ViewPager;

import com.chat.uikit.R;

public final class ActMomentViewerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView indicatorTv;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private; bind calls it only after both lookups return non-null views.
   */
  private ActMomentViewerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView indicatorTv, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.indicatorTv = indicatorTv;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActMomentViewerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActMomentViewerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately by the addView call below, so a true attachToParent with a null
    // parent is not allowed.
    View root = inflater.inflate(R.layout.act_moment_viewer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActMomentViewerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each search so that a break reports the right view. If indicatorTv is
    // missing, the search for viewPager never runs and the message names indicatorTv.
    missingId: {
      id = R.id.indicatorTv;
      TextView indicatorTv = ViewBindings.findChildViewById(rootView, id);
      if (indicatorTv == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Assumes a LinearLayout root; a different root class fails the cast.
      return new ActMomentViewerLayoutBinding((LinearLayout) rootView, indicatorTv, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
