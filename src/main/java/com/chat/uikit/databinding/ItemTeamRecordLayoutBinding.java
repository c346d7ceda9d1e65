/*
 * Binds a team record row: a LinearLayout root with an AvatarView and text views for name, a
 * status chip and time. bind checks the four children in order and only then builds the binding,
 * so a returned instance has every field set; otherwise it throws a NullPointerException naming
 * the missing ID. Both inflate overloads pass their new root to bind.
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
 * 团队记录项布局文件 (item_team_record_layout.xml)
 * 
 */
public final class ItemTeamRecordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  /**
   * A TextView under this ID; the binding requires no chip widget type.
   */
  @NonNull
  public final TextView statusChipTv;

  @NonNull
  public final TextView timeTv;

  private ItemTeamRecordLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView nameTv, @NonNull TextView statusChipTv,
      @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
    this.statusChipTv = statusChipTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Adding the root to it is done separately, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_team_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamRecordLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.statusChipTv;
      TextView statusChipTv = ViewBindings.findChildViewById(rootView, id);
      if (statusChipTv == null) {
        break missingId;
      }

      // Last lookup. A layout lacking only timeTv fails here after the other three lookups have
      // succeeded.
      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      return new ItemTeamRecordLayoutBinding((LinearLayout) rootView, avatarView, nameTv,
          statusChipTv, timeTv);
    }
    // getResourceName gives the full resource name, for example one ending in id/timeTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
