/*
 * Maps item_wallet_channel_layout, a LinearLayout with a title and a subtitle text view, onto two
 * typed fields. inflate builds the tree and defers to bind, which confirms both children exist
 * before constructing the holder.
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

import com.chat.uikit.R;

public final class ItemWalletChannelLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelSubTv;

  @NonNull
  public final TextView channelTitleTv;

  private ItemWalletChannelLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView channelSubTv, @NonNull TextView channelTitleTv) {
    this.rootView = rootView;
    this.channelSubTv = channelSubTv;
    this.channelTitleTv = channelTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletChannelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletChannelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is done afterwards on request, so
    // the returned binding's root is the row, not the parent.
    View root = inflater.inflate(R.layout.item_wallet_channel_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletChannelLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // There are two lookups: channel_sub_tv, then channel_title_tv. If the subtitle view is
    // missing, the title is not looked up at all and the error names channel_sub_tv.
    missingId: {
      id = R.id.channel_sub_tv;
      TextView channelSubTv = ViewBindings.findChildViewById(rootView, id);
      if (channelSubTv == null) {
        break missingId;
      }

      id = R.id.channel_title_tv;
      TextView channelTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (channelTitleTv == null) {
        break missingId;
      }

      return new ItemWalletChannelLayoutBinding((LinearLayout) rootView, channelSubTv,
          channelTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException carrying the resource name, not as a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
