/*
 * Binds the act_create_group_layout tree to twelve typed child references plus its LinearLayout
 * root. Screen code gets direct fields for the avatar views, the name input and its counter, the
 * preview views, the create button, the quick side bar pair and two RecyclerViews. Both inflate
 * overloads end in bind, which looks up each child in a fixed order and builds the holder only
 * after all twelve are found. All fields are final and set once in the private constructor, so
 * bind is the only way to get an instance.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.sidebar.QuickSideBarTipsView;
import com.chat.base.views.sidebar.QuickSideBarView;
import com.chat.uikit.R;

/**
 * Holds no state beyond the view references, and getRoot returns the same root view that bind
 * received.
 */
public final class ActCreateGroupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final LinearLayout avatarRow;

  @NonNull
  public final TextView avatarStateTv;

  @NonNull
  public final AppCompatButton createBtn;

  @NonNull
  public final TextView nameCountTv;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final AppCompatImageView previewAvatarIv;

  @NonNull
  public final TextView previewNameTv;

  @NonNull
  public final QuickSideBarTipsView quickSideBarTipsView;

  @NonNull
  public final QuickSideBarView quickSideBarView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView selectUserRecyclerView;

  private ActCreateGroupLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView avatarIv, @NonNull LinearLayout avatarRow,
      @NonNull TextView avatarStateTv, @NonNull AppCompatButton createBtn,
      @NonNull TextView nameCountTv, @NonNull AppCompatEditText nameEt,
      @NonNull AppCompatImageView previewAvatarIv, @NonNull TextView previewNameTv,
      @NonNull QuickSideBarTipsView quickSideBarTipsView,
      @NonNull QuickSideBarView quickSideBarView, @NonNull RecyclerView recyclerView,
      @NonNull RecyclerView selectUserRecyclerView) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.avatarRow = avatarRow;
    this.avatarStateTv = avatarStateTv;
    this.createBtn = createBtn;
    this.nameCountTv = nameCountTv;
    this.nameEt = nameEt;
    this.previewAvatarIv = previewAvatarIv;
    this.previewNameTv = previewNameTv;
    this.quickSideBarTipsView = quickSideBarTipsView;
    this.quickSideBarView = quickSideBarView;
    this.recyclerView = recyclerView;
    this.selectUserRecyclerView = selectUserRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root receives no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching, because attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.act_create_group_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCreateGroupLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, after a break, it names the view that failed.
      // For example, if avatarIv and avatarRow are found but avatarStateTv is not, id holds
      // R.id.avatarStateTv and the remaining nine lookups never run.
      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.avatarRow;
      LinearLayout avatarRow = ViewBindings.findChildViewById(rootView, id);
      if (avatarRow == null) {
        break missingId;
      }

      id = R.id.avatarStateTv;
      TextView avatarStateTv = ViewBindings.findChildViewById(rootView, id);
      if (avatarStateTv == null) {
        break missingId;
      }

      id = R.id.createBtn;
      AppCompatButton createBtn = ViewBindings.findChildViewById(rootView, id);
      if (createBtn == null) {
        break missingId;
      }

      id = R.id.nameCountTv;
      TextView nameCountTv = ViewBindings.findChildViewById(rootView, id);
      if (nameCountTv == null) {
        break missingId;
      }

      id = R.id.nameEt;
      AppCompatEditText nameEt = ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.previewAvatarIv;
      AppCompatImageView previewAvatarIv = ViewBindings.findChildViewById(rootView, id);
      if (previewAvatarIv == null) {
        break missingId;
      }

      id = R.id.previewNameTv;
      TextView previewNameTv = ViewBindings.findChildViewById(rootView, id);
      if (previewNameTv == null) {
        break missingId;
      }

      id = R.id.quickSideBarTipsView;
      QuickSideBarTipsView quickSideBarTipsView = ViewBindings.findChildViewById(rootView, id);
      if (quickSideBarTipsView == null) {
        break missingId;
      }

      id = R.id.quickSideBarView;
      QuickSideBarView quickSideBarView = ViewBindings.findChildViewById(rootView, id);
      if (quickSideBarView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.selectUserRecyclerView;
      RecyclerView selectUserRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectUserRecyclerView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded, and the root cast requires a LinearLayout
      // root element.
      return new ActCreateGroupLayoutBinding((LinearLayout) rootView, avatarIv, avatarRow,
          avatarStateTv, createBtn, nameCountTv, nameEt, previewAvatarIv, previewNameTv,
          quickSideBarTipsView, quickSideBarView, recyclerView, selectUserRecyclerView);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message, and
    // can itself throw Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
