/*
 * Binds a team member row: a LinearLayout root with an AvatarView and nine text views for code,
 * direct, invite time, level, name, phone, register time, status and uid. Both inflate overloads
 * end in bind, which resolves the ten children one by one in alphabetical ID order. Reaching the
 * constructor means every lookup returned non-null, so all public fields of a built binding are
 * set and final. A missing child stops the lookups at once and raises a NullPointerException with
 * that child's resource name.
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

/**
 * 团队成员项布局文件 (item_team_member_layout.xml)
 * 
 */
public final class ItemTeamMemberLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The layout must declare AvatarView or a subclass under this ID, or the assignment in bind
   * fails with a ClassCastException.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView codeTv;

  @NonNull
  public final TextView directTv;

  @NonNull
  public final TextView inviteTimeTv;

  @NonNull
  public final TextView levelTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView phoneTv;

  @NonNull
  public final TextView registerTimeTv;

  @NonNull
  public final TextView statusTv;

  @NonNull
  public final TextView uidTv;

  /**
   * Parameter order matches the field order and the lookup order in bind. Every argument is a
   * non-null view already found there.
   */
  private ItemTeamMemberLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView codeTv, @NonNull TextView directTv,
      @NonNull TextView inviteTimeTv, @NonNull TextView levelTv, @NonNull TextView nameTv,
      @NonNull TextView phoneTv, @NonNull TextView registerTimeTv, @NonNull TextView statusTv,
      @NonNull TextView uidTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.codeTv = codeTv;
    this.directTv = directTv;
    this.inviteTimeTv = inviteTimeTv;
    this.levelTv = levelTv;
    this.nameTv = nameTv;
    this.phoneTv = phoneTv;
    this.registerTimeTv = registerTimeTv;
    this.statusTv = statusTv;
    this.uidTv = uidTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamMemberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamMemberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout parameters here. Attaching happens below, so bind
    // always receives the inflated root itself rather than the parent.
    View root = inflater.inflate(R.layout.item_team_member_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamMemberLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each lookup, so breaking out leaves id naming the view that was not
      // found. For example, a missing phoneTv skips the remaining three lookups and reports
      // phoneTv.
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.codeTv;
      TextView codeTv = ViewBindings.findChildViewById(rootView, id);
      if (codeTv == null) {
        break missingId;
      }

      id = R.id.directTv;
      TextView directTv = ViewBindings.findChildViewById(rootView, id);
      if (directTv == null) {
        break missingId;
      }

      id = R.id.inviteTimeTv;
      TextView inviteTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (inviteTimeTv == null) {
        break missingId;
      }

      id = R.id.levelTv;
      TextView levelTv = ViewBindings.findChildViewById(rootView, id);
      if (levelTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.phoneTv;
      TextView phoneTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneTv == null) {
        break missingId;
      }

      id = R.id.registerTimeTv;
      TextView registerTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (registerTimeTv == null) {
        break missingId;
      }

      id = R.id.statusTv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      id = R.id.uidTv;
      TextView uidTv = ViewBindings.findChildViewById(rootView, id);
      if (uidTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails.
      return new ItemTeamMemberLayoutBinding((LinearLayout) rootView, avatarView, codeTv, directTv,
          inviteTimeTv, levelTv, nameTv, phoneTv, registerTimeTv, statusTv, uidTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
