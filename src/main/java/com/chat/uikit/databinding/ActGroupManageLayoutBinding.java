/*
 * Binds act_group_manage_layout: a LinearLayout root with seven children, namely two TextViews, an
 * image view, two SwitchView instances and two LinearLayout containers. Both inflate overloads
 * pass the new root to bind. bind looks up the seven children in order and either builds the
 * holder or throws on the first miss. The holder only hands out these references and tracks
 * nothing else, including any views callers later add to the two containers.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.SwitchView;
import com.chat.uikit.R;

public final class ActGroupManageLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addManagerTv;

  @NonNull
  public final AppCompatImageView avatarIv;

  @NonNull
  public final TextView changeAvatarTv;

  @NonNull
  public final SwitchView forbiddenSwitch;

  @NonNull
  public final SwitchView inviteSwitch;

  /**
   * The binding keeps only this container reference, so children added to it at runtime are not
   * reachable through any field here.
   */
  @NonNull
  public final LinearLayout managersContainer;

  @NonNull
  public final LinearLayout membersContainer;

  /**
   * Only bind constructs instances, and it passes each view only after confirming it was found.
   */
  private ActGroupManageLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addManagerTv, @NonNull AppCompatImageView avatarIv,
      @NonNull TextView changeAvatarTv, @NonNull SwitchView forbiddenSwitch,
      @NonNull SwitchView inviteSwitch, @NonNull LinearLayout managersContainer,
      @NonNull LinearLayout membersContainer) {
    this.rootView = rootView;
    this.addManagerTv = addManagerTv;
    this.avatarIv = avatarIv;
    this.changeAvatarTv = changeAvatarTv;
    this.forbiddenSwitch = forbiddenSwitch;
    this.inviteSwitch = inviteSwitch;
    this.managersContainer = managersContainer;
    this.membersContainer = membersContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupManageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root stays detached, and it gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGroupManageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here means the inflater never attaches; attaching, if requested, happens in the next
    // step.
    View root = inflater.inflate(R.layout.act_group_manage_layout, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null, addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupManageLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // addManagerTv is checked first, so if it is missing the other six lookups never run and
      // only its id is reported.
      id = R.id.addManagerTv;
      TextView addManagerTv = ViewBindings.findChildViewById(rootView, id);
      if (addManagerTv == null) {
        break missingId;
      }

      // R.id names are shared across every layout, and the create-group layout also uses avatarIv.
      // The lookup stays unambiguous only because it searches below this root.
      id = R.id.avatarIv;
      AppCompatImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.changeAvatarTv;
      TextView changeAvatarTv = ViewBindings.findChildViewById(rootView, id);
      if (changeAvatarTv == null) {
        break missingId;
      }

      id = R.id.forbiddenSwitch;
      SwitchView forbiddenSwitch = ViewBindings.findChildViewById(rootView, id);
      if (forbiddenSwitch == null) {
        break missingId;
      }

      id = R.id.inviteSwitch;
      SwitchView inviteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inviteSwitch == null) {
        break missingId;
      }

      id = R.id.managersContainer;
      LinearLayout managersContainer = ViewBindings.findChildViewById(rootView, id);
      if (managersContainer == null) {
        break missingId;
      }

      id = R.id.membersContainer;
      LinearLayout membersContainer = ViewBindings.findChildViewById(rootView, id);
      if (membersContainer == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed, and the cast requires the root element to be
      // a LinearLayout.
      return new ActGroupManageLayoutBinding((LinearLayout) rootView, addManagerTv, avatarIv,
          changeAvatarTv, forbiddenSwitch, inviteSwitch, managersContainer, membersContainer);
    }
    // Resolves the id of the failed lookup to its resource name and reports it in a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
