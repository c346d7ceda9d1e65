/*
 * Binds the frag_workplace_layout views to eight typed final fields and a LinearLayout root: four
 * RecyclerViews, a ViewPager2, two TextViews and a SmartRefreshLayout. inflate creates the tree
 * and bind checks every id in order. The private constructor runs only when all eight are present,
 * so no field of an instance is ever null.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.chat.uikit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragWorkplaceLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appsEmptyTv;

  @NonNull
  public final RecyclerView appsRv;

  @NonNull
  public final ViewPager2 bannerVp;

  @NonNull
  public final RecyclerView categoryRv;

  @NonNull
  public final RecyclerView discoverRv;

  @NonNull
  public final TextView myAppsEmptyTv;

  @NonNull
  public final RecyclerView myAppsRv;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  /**
   * Private and reached only from bind, after all eight lookups have returned non-null views.
   */
  private FragWorkplaceLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView appsEmptyTv,
      @NonNull RecyclerView appsRv, @NonNull ViewPager2 bannerVp,
      @NonNull RecyclerView categoryRv, @NonNull RecyclerView discoverRv,
      @NonNull TextView myAppsEmptyTv, @NonNull RecyclerView myAppsRv,
      @NonNull SmartRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.appsEmptyTv = appsEmptyTv;
    this.appsRv = appsRv;
    this.bannerVp = bannerVp;
    this.categoryRv = categoryRv;
    this.discoverRv = discoverRv;
    this.myAppsEmptyTv = myAppsEmptyTv;
    this.myAppsRv = myAppsRv;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragWorkplaceLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from one and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragWorkplaceLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false so inflate returns the new root rather than the parent; adding it
    // to the parent, when asked, happens afterwards.
    View root = inflater.inflate(R.layout.frag_workplace_layout, parent, false);
    // Needs a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing id throws while the view is already attached.
    return bind(root);
  }

  /**
   * The first null ends the lookups. With appsRv and myAppsRv both missing, appsEmptyTv passes,
   * the second lookup breaks out, and only appsRv is named, because myAppsRv is never tried.
   */
  @NonNull
  public static FragWorkplaceLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below, with its id still in "id".
    int id;
    missingId: {
      id = R.id.appsEmptyTv;
      // Each result is cast to the declared type of its local, so a matching id on a view of
      // another class throws ClassCastException rather than the missing-view error.
      TextView appsEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (appsEmptyTv == null) {
        break missingId;
      }

      id = R.id.appsRv;
      RecyclerView appsRv = ViewBindings.findChildViewById(rootView, id);
      if (appsRv == null) {
        break missingId;
      }

      id = R.id.bannerVp;
      ViewPager2 bannerVp = ViewBindings.findChildViewById(rootView, id);
      if (bannerVp == null) {
        break missingId;
      }

      id = R.id.categoryRv;
      RecyclerView categoryRv = ViewBindings.findChildViewById(rootView, id);
      if (categoryRv == null) {
        break missingId;
      }

      id = R.id.discoverRv;
      RecyclerView discoverRv = ViewBindings.findChildViewById(rootView, id);
      if (discoverRv == null) {
        break missingId;
      }

      id = R.id.myAppsEmptyTv;
      TextView myAppsEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (myAppsEmptyTv == null) {
        break missingId;
      }

      id = R.id.myAppsRv;
      RecyclerView myAppsRv = ViewBindings.findChildViewById(rootView, id);
      if (myAppsRv == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      return new FragWorkplaceLayoutBinding((LinearLayout) rootView, appsEmptyTv, appsRv, bannerVp,
          categoryRv, discoverRv, myAppsEmptyTv, myAppsRv, refreshLayout);
    }
    // getResourceName turns the failed id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
