/*
 * Binds the call record chat item layout, whose root LinearLayout also serves as the content
 * layout. inflate builds R.layout.chat_item_call_record and passes the root to bind, which takes
 * contentLayout from the root and looks up the text, the bubble layout and the icon by id. The
 * binding is created only when all three are found; otherwise a NullPointerException names the
 * first missing id.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.views.BubbleLayout;
import com.chat.uikit.R;

public final class ChatItemCallRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind takes it from the root by cast, so this field and getRoot return
   * one view.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final BubbleLayout contentTvLayout;

  @NonNull
  public final ImageView iconIv;

  private ChatItemCallRecordBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView contentTv,
      @NonNull BubbleLayout contentTvLayout, @NonNull ImageView iconIv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.contentTv = contentTv;
    this.contentTvLayout = contentTvLayout;
    this.iconIv = iconIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemCallRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemCallRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the root is added by hand, and parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.chat_item_call_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemCallRecordBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      // The root itself is the content layout, so it is cast rather than searched for. The cast
      // runs before any lookup, so a root that is not a LinearLayout fails with ClassCastException
      // before any missing id can be reported.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.contentTvLayout;
      BubbleLayout contentTvLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentTvLayout == null) {
        break missingId;
      }

      id = R.id.iconIv;
      ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
      if (iconIv == null) {
        break missingId;
      }

      return new ChatItemCallRecordBinding((LinearLayout) rootView, contentLayout, contentTv,
          contentTvLayout, iconIv);
    }
    // Reached only by a break, so id always holds the id of the view that was not found, and
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
