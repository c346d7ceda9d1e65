/*
 * Wraps the item_wallet_channel_pay_layout row, exposing its check mark image, icon image and two
 * text views as typed fields. inflate creates the row, and bind finds each required child in turn
 * and builds the holder. A missing child ends the chain with an exception that names it.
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

import com.chat.uikit.R;

public final class ItemWalletChannelPayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView channelCheckIv;

  @NonNull
  public final ImageView channelIconIv;

  @NonNull
  public final TextView channelNameTv;

  @NonNull
  public final TextView channelSubTv;

  private ItemWalletChannelPayLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView channelCheckIv, @NonNull ImageView channelIconIv,
      @NonNull TextView channelNameTv, @NonNull TextView channelSubTv) {
    this.rootView = rootView;
    this.channelCheckIv = channelCheckIv;
    this.channelIconIv = channelIconIv;
    this.channelNameTv = channelNameTv;
    this.channelSubTv = channelSubTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletChannelPayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletChannelPayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation instead of being forwarded, so the value passed to
    // bind is the row's root.
    View root = inflater.inflate(R.layout.item_wallet_channel_pay_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletChannelPayLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // Checks run channel_check_iv, channel_icon_iv, channel_name_tv, channel_sub_tv. For a row
    // missing channel_icon_iv, id is R.id.channel_icon_iv at the break and the two text views are
    // skipped.
    missingId: {
      id = R.id.channel_check_iv;
      ImageView channelCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (channelCheckIv == null) {
        break missingId;
      }

      id = R.id.channel_icon_iv;
      ImageView channelIconIv = ViewBindings.findChildViewById(rootView, id);
      if (channelIconIv == null) {
        break missingId;
      }

      id = R.id.channel_name_tv;
      TextView channelNameTv = ViewBindings.findChildViewById(rootView, id);
      if (channelNameTv == null) {
        break missingId;
      }

      id = R.id.channel_sub_tv;
      TextView channelSubTv = ViewBindings.findChildViewById(rootView, id);
      if (channelSubTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails on this cast, even when every child was found.
      return new ItemWalletChannelPayLayoutBinding((LinearLayout) rootView, channelCheckIv,
          channelIconIv, channelNameTv, channelSubTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
