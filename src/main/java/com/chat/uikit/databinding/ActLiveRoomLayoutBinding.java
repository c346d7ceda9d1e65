/*
 * Gives typed access to the seventeen child views of the act_live_room_layout tree. These include
 * a media3 PlayerView, a RecyclerView, an EditText, a HorizontalScrollView, a LinearLayout, two
 * FrameLayouts and a set of TextViews. A caller gets an instance from inflate, which expands the
 * layout and forwards its root to bind, or calls bind on a tree it already holds. bind checks the
 * ids one at a time in the order the fields are declared and throws on the first one absent, so a
 * partly filled binding never exists. The private root is reached only through getRoot.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActLiveRoomLayoutBinding implements ViewBinding {
  /**
   * Kept private. Callers reach it through getRoot, which returns it as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView announcementTv;

  @NonNull
  public final RecyclerView chatRv;

  @NonNull
  public final TextView closeTv;

  @NonNull
  public final TextView emojiBtn;

  @NonNull
  public final HorizontalScrollView emojiPanel;

  @NonNull
  public final LinearLayout emojiRow;

  @NonNull
  public final TextView hostAvatarTv;

  @NonNull
  public final TextView hostNameTv;

  @NonNull
  public final EditText inputEt;

  @NonNull
  public final TextView likeBtn;

  @NonNull
  public final FrameLayout likeLayer;

  @NonNull
  public final TextView onlineTv;

  /**
   * Only the reference is stored here; connecting a player to this view and releasing that player
   * are left to the caller.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final FrameLayout rewardDanmakuLayer;

  @NonNull
  public final TextView rewardProgressTv;

  @NonNull
  public final TextView sendBtn;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so the only way to build an instance is through bind, after every one of the
   * seventeen views has been found.
   */
  private ActLiveRoomLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView announcementTv, @NonNull RecyclerView chatRv, @NonNull TextView closeTv,
      @NonNull TextView emojiBtn, @NonNull HorizontalScrollView emojiPanel,
      @NonNull LinearLayout emojiRow, @NonNull TextView hostAvatarTv, @NonNull TextView hostNameTv,
      @NonNull EditText inputEt, @NonNull TextView likeBtn, @NonNull FrameLayout likeLayer,
      @NonNull TextView onlineTv, @NonNull PlayerView playerView,
      @NonNull FrameLayout rewardDanmakuLayer, @NonNull TextView rewardProgressTv,
      @NonNull TextView sendBtn, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.announcementTv = announcementTv;
    this.chatRv = chatRv;
    this.closeTv = closeTv;
    this.emojiBtn = emojiBtn;
    this.emojiPanel = emojiPanel;
    this.emojiRow = emojiRow;
    this.hostAvatarTv = hostAvatarTv;
    this.hostNameTv = hostNameTv;
    this.inputEt = inputEt;
    this.likeBtn = likeBtn;
    this.likeLayer = likeLayer;
    this.onlineTv = onlineTv;
    this.playerView = playerView;
    this.rewardDanmakuLayer = rewardDanmakuLayer;
    this.rewardProgressTv = rewardProgressTv;
    this.sendBtn = sendBtn;
    this.titleTv = titleTv;
  }

  /**
   * The covariant return type FrameLayout matches the cast in bind, so callers can add overlays to
   * the root without casting it themselves.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent and no attaching. The root is returned
   * detached, ready for setContentView or a similar call.
   */
  @NonNull
  public static ActLiveRoomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLiveRoomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false here, so the inflater returns the layout's own root rather than
    // parent. That root is what bind expects to receive.
    View root = inflater.inflate(R.layout.act_live_room_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLiveRoomLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // Each failed lookup jumps past the return to the single error path below. Because id is
    // reassigned before every lookup, it holds the id that failed at the moment of the jump.
    missingId: {
      id = R.id.announcementTv;
      TextView announcementTv = ViewBindings.findChildViewById(rootView, id);
      if (announcementTv == null) {
        break missingId;
      }

      id = R.id.chatRv;
      RecyclerView chatRv = ViewBindings.findChildViewById(rootView, id);
      if (chatRv == null) {
        break missingId;
      }

      id = R.id.closeTv;
      TextView closeTv = ViewBindings.findChildViewById(rootView, id);
      if (closeTv == null) {
        break missingId;
      }

      id = R.id.emojiBtn;
      TextView emojiBtn = ViewBindings.findChildViewById(rootView, id);
      if (emojiBtn == null) {
        break missingId;
      }

      id = R.id.emojiPanel;
      HorizontalScrollView emojiPanel = ViewBindings.findChildViewById(rootView, id);
      if (emojiPanel == null) {
        break missingId;
      }

      id = R.id.emojiRow;
      LinearLayout emojiRow = ViewBindings.findChildViewById(rootView, id);
      if (emojiRow == null) {
        break missingId;
      }

      id = R.id.hostAvatarTv;
      TextView hostAvatarTv = ViewBindings.findChildViewById(rootView, id);
      if (hostAvatarTv == null) {
        break missingId;
      }

      id = R.id.hostNameTv;
      TextView hostNameTv = ViewBindings.findChildViewById(rootView, id);
      if (hostNameTv == null) {
        break missingId;
      }

      id = R.id.inputEt;
      EditText inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.likeBtn;
      TextView likeBtn = ViewBindings.findChildViewById(rootView, id);
      if (likeBtn == null) {
        break missingId;
      }

      id = R.id.likeLayer;
      FrameLayout likeLayer = ViewBindings.findChildViewById(rootView, id);
      if (likeLayer == null) {
        break missingId;
      }

      id = R.id.onlineTv;
      TextView onlineTv = ViewBindings.findChildViewById(rootView, id);
      if (onlineTv == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.rewardDanmakuLayer;
      FrameLayout rewardDanmakuLayer = ViewBindings.findChildViewById(rootView, id);
      if (rewardDanmakuLayer == null) {
        break missingId;
      }

      id = R.id.rewardProgressTv;
      TextView rewardProgressTv = ViewBindings.findChildViewById(rootView, id);
      if (rewardProgressTv == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      TextView sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, even when every id
      // was found beneath it.
      return new ActLiveRoomLayoutBinding((FrameLayout) rootView, announcementTv, chatRv, closeTv,
          emojiBtn, emojiPanel, emojiRow, hostAvatarTv, hostNameTv, inputEt, likeBtn, likeLayer,
          onlineTv, playerView, rewardDanmakuLayer, rewardProgressTv, sendBtn, titleTv);
    }
    // Example: if the tree lacks likeLayer, id still holds R.id.likeLayer. getResourceName yields
    // a name of the form package:id/likeLayer, and the exception message ends with that name. Ids
    // checked later, such as onlineTv, are not checked at all.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
