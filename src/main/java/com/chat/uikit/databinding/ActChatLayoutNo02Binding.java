/*
 * Gives callers typed references to the views of the act_chat_layout_no02 chat screen layout, so
 * no widget needs an id lookup. The static inflate overloads inflate that layout, and bind wraps a
 * view tree that is already inflated. Both routes go through the data binding base class, which
 * returns an instance of the implementing subclass. The constructor only stores the views it is
 * handed. Each overload without a component argument supplies DataBindingUtil's default component
 * and forwards to the overload that takes one.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.ui.components.ContactEditText;
import com.chat.base.views.blurview.ShapeBlurView;
import com.chat.uikit.R;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

/**
 * Abstract, so instances come only from the inflate and bind factories below. Every field is
 * public and final and is assigned exactly once, in the constructor.
 */
public abstract class ActChatLayoutNo02Binding extends ViewDataBinding {
  @NonNull
  public final ShapeBlurView blurView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final LinearLayout callLayout;

  @NonNull
  public final FrameLayout chatTopLayout;

  /**
   * Holds the binding of an included layout rather than a plain view. It is null when the subclass
   * finds no view for that include in the inflated tree.
   */
  @Nullable
  public final ChatUnreadLayoutBinding chatUnreadLayout;

  @NonNull
  public final LinearLayout chatView;

  @NonNull
  public final RelativeContentContainer contentView;

  @NonNull
  public final ContactEditText editText;

  @NonNull
  public final AppCompatImageView emotionIv;

  @NonNull
  public final View emotionView;

  @NonNull
  public final AppCompatImageView flameIV;

  @NonNull
  public final FrameLayout followScrollView;

  @NonNull
  public final TextView hitTv;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatImageView menuIv;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final LinearLayout menuView;

  @NonNull
  public final PanelContainer panelContainer;

  @NonNull
  public final PanelView panelEmotion;

  @NonNull
  public final PanelSwitchLayout panelSwitchLayout;

  @NonNull
  public final FrameLayout panelView;

  @NonNull
  public final LinearLayout pinnedLayout;

  @NonNull
  public final AppCompatImageView plusIv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout recyclerViewContentLayout;

  @NonNull
  public final RelativeLayout recyclerViewLayout;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout scrollViewLayout;

  @NonNull
  public final TextView sendTv;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final RecyclerView toolbarRecyclerView;

  /**
   * Like chatUnreadLayout, this is a nested binding for an included layout, and it may be null if
   * that include's root view was not found.
   */
  @Nullable
  public final ChatTitleLayoutBinding topLayout;

  /**
   * The parameter order is fixed, and the subclass passes its mapped views positionally in this
   * order. Reordering the parameters without reordering the arguments would store views in the
   * wrong fields or fail the casts. _localFieldCount is the number of observable fields the base
   * class tracks.
   */
  protected ActChatLayoutNo02Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeBlurView blurView, LinearLayout bottomView, LinearLayout callLayout,
      FrameLayout chatTopLayout, ChatUnreadLayoutBinding chatUnreadLayout, LinearLayout chatView,
      RelativeContentContainer contentView, ContactEditText editText, AppCompatImageView emotionIv,
      View emotionView, AppCompatImageView flameIV, FrameLayout followScrollView, TextView hitTv,
      AppCompatImageView imageView, AppCompatImageView menuIv, LinearLayout menuLayout,
      LinearLayout menuView, PanelContainer panelContainer, PanelView panelEmotion,
      PanelSwitchLayout panelSwitchLayout, FrameLayout panelView, LinearLayout pinnedLayout,
      AppCompatImageView plusIv, RecyclerView recyclerView, FrameLayout recyclerViewContentLayout,
      RelativeLayout recyclerViewLayout, LinearLayout rootView, LinearLayout scrollViewLayout,
      TextView sendTv, TextView timeTv, RecyclerView toolbarRecyclerView,
      ChatTitleLayoutBinding topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blurView = blurView;
    this.bottomView = bottomView;
    this.callLayout = callLayout;
    this.chatTopLayout = chatTopLayout;
    this.chatUnreadLayout = chatUnreadLayout;
    this.chatView = chatView;
    this.contentView = contentView;
    this.editText = editText;
    this.emotionIv = emotionIv;
    this.emotionView = emotionView;
    this.flameIV = flameIV;
    this.followScrollView = followScrollView;
    this.hitTv = hitTv;
    this.imageView = imageView;
    this.menuIv = menuIv;
    this.menuLayout = menuLayout;
    this.menuView = menuView;
    this.panelContainer = panelContainer;
    this.panelEmotion = panelEmotion;
    this.panelSwitchLayout = panelSwitchLayout;
    this.panelView = panelView;
    this.pinnedLayout = pinnedLayout;
    this.plusIv = plusIv;
    this.recyclerView = recyclerView;
    this.recyclerViewContentLayout = recyclerViewContentLayout;
    this.recyclerViewLayout = recyclerViewLayout;
    this.rootView = rootView;
    this.scrollViewLayout = scrollViewLayout;
    this.sendTv = sendTv;
    this.timeTv = timeTv;
    this.toolbarRecyclerView = toolbarRecyclerView;
    this.topLayout = topLayout;
  }

  @NonNull
  public static ActChatLayoutNo02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActChatLayoutNo02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.act_chat_layout_no02 under root. When attachToRoot is
    // true, the inflated tree is added to root, as with LayoutInflater.inflate.
    return ViewDataBinding.<ActChatLayoutNo02Binding>inflateInternal(inflater, R.layout.act_chat_layout_no02, root, attachToRoot, component);
  }

  @NonNull
  public static ActChatLayoutNo02Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root is not attached and its layout_ attributes are
    // not resolved against any container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActChatLayoutNo02Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false make the caller responsible for adding getRoot() to a
    // view hierarchy.
    return ViewDataBinding.<ActChatLayoutNo02Binding>inflateInternal(inflater, R.layout.act_chat_layout_no02, null, false, component);
  }

  public static ActChatLayoutNo02Binding bind(@NonNull View view) {
    // For a view inflated elsewhere. The view should be the root of an act_chat_layout_no02
    // hierarchy.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActChatLayoutNo02Binding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding class registered for this layout id, and the result is
    // cast to this type.
    return (ActChatLayoutNo02Binding)bind(component, view, R.layout.act_chat_layout_no02);
  }
}
