/*
 * Wraps the inflated activity_main layout, giving typed, final references to its root
 * RelativeLayout and eight named child views. Callers either use inflate, which inflates the
 * layout resource and hands the root to bind, or call bind directly on a view that already holds
 * that layout. Bind resolves every child by id before the private constructor runs, so a returned
 * instance never holds a missing view. If any id is absent, bind throws instead of returning.
 */
package com.fenrovio.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovio.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout splashBottom;

  @NonNull
  public final View splashDot1;

  @NonNull
  public final View splashDot2;

  @NonNull
  public final View splashDot3;

  @NonNull
  public final View splashGlow;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final TextView splashSlogan;

  @NonNull
  public final TextView splashTitle;

  private ActivityMainBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout splashBottom, @NonNull View splashDot1, @NonNull View splashDot2,
      @NonNull View splashDot3, @NonNull View splashGlow, @NonNull ImageView splashLogo,
      @NonNull TextView splashSlogan, @NonNull TextView splashTitle) {
    this.rootView = rootView;
    this.splashBottom = splashBottom;
    this.splashDot1 = splashDot1;
    this.splashDot2 = splashDot2;
    this.splashDot3 = splashDot3;
    this.splashGlow = splashGlow;
    this.splashLogo = splashLogo;
    this.splashSlogan = splashSlogan;
    this.splashTitle = splashTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the new root is not attached to any container and gets no layout params
    // from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout root itself for bind;
    // the parent still supplies layout params. When attachToParent is true, parent must be
    // non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Each lookup sets id before searching, so after a break id holds the id that failed. For
    // example, if splashDot2 is absent, the two lookups before it succeed, the later ones are
    // skipped, and the message names splashDot2.
    missingId: {
      id = R.id.splashBottom;
      LinearLayout splashBottom = ViewBindings.findChildViewById(rootView, id);
      if (splashBottom == null) {
        break missingId;
      }

      id = R.id.splashDot1;
      View splashDot1 = ViewBindings.findChildViewById(rootView, id);
      if (splashDot1 == null) {
        break missingId;
      }

      id = R.id.splashDot2;
      View splashDot2 = ViewBindings.findChildViewById(rootView, id);
      if (splashDot2 == null) {
        break missingId;
      }

      id = R.id.splashDot3;
      View splashDot3 = ViewBindings.findChildViewById(rootView, id);
      if (splashDot3 == null) {
        break missingId;
      }

      id = R.id.splashGlow;
      View splashGlow = ViewBindings.findChildViewById(rootView, id);
      if (splashGlow == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.splashSlogan;
      TextView splashSlogan = ViewBindings.findChildViewById(rootView, id);
      if (splashSlogan == null) {
        break missingId;
      }

      id = R.id.splashTitle;
      TextView splashTitle = ViewBindings.findChildViewById(rootView, id);
      if (splashTitle == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new ActivityMainBinding((RelativeLayout) rootView, splashBottom, splashDot1,
          splashDot2, splashDot3, splashGlow, splashLogo, splashSlogan, splashTitle);
    }
    // Turns the numeric id into its resource name so the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
