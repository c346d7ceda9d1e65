/*
 * Gives typed access to the eleven child views of the act_location_picker_layout tree, which
 * include a WebView, four EditTexts, a LinearLayout and several TextViews. inflate expands the
 * layout and then passes the root to bind; bind can also be called on its own with an existing
 * tree. bind requires every view to be present, looks them up in field order, and throws a
 * NullPointerException naming the first id that is missing. Nothing here reads or changes the
 * views' contents; the binding only holds references.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

public final class ActLocationPickerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText addressEt;

  @NonNull
  public final EditText latEt;

  @NonNull
  public final EditText lngEt;

  @NonNull
  public final TextView locateBtn;

  @NonNull
  public final TextView locateStatusTv;

  @NonNull
  public final TextView mapHintTv;

  /**
   * Only the reference is stored. Settings, clients and any page loading for this WebView are left
   * to the code that uses the binding.
   */
  @NonNull
  public final WebView mapWebView;

  @NonNull
  public final TextView searchBtn;

  @NonNull
  public final EditText searchEt;

  @NonNull
  public final LinearLayout searchResultLayout;

  @NonNull
  public final TextView syncMapBtn;

  /**
   * Private, so every instance comes from bind with all eleven references already checked for
   * null.
   */
  private ActLocationPickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull EditText addressEt, @NonNull EditText latEt, @NonNull EditText lngEt,
      @NonNull TextView locateBtn, @NonNull TextView locateStatusTv, @NonNull TextView mapHintTv,
      @NonNull WebView mapWebView, @NonNull TextView searchBtn, @NonNull EditText searchEt,
      @NonNull LinearLayout searchResultLayout, @NonNull TextView syncMapBtn) {
    this.rootView = rootView;
    this.addressEt = addressEt;
    this.latEt = latEt;
    this.lngEt = lngEt;
    this.locateBtn = locateBtn;
    this.locateStatusTv = locateStatusTv;
    this.mapHintTv = mapHintTv;
    this.mapWebView = mapWebView;
    this.searchBtn = searchBtn;
    this.searchEt = searchEt;
    this.searchResultLayout = searchResultLayout;
    this.syncMapBtn = syncMapBtn;
  }

  /**
   * Returns the root typed as LinearLayout, which matches the cast performed in bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached, so the caller must add it somewhere
   * before it is shown.
   */
  @NonNull
  public static ActLocationPickerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLocationPickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's root rather than parent,
    // and bind sees the right view. Attaching, when requested, is done just below.
    View root = inflater.inflate(R.layout.act_location_picker_layout, parent, false);
    // This step requires a non-null parent; a null parent with attachToParent true fails in
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLocationPickerLayoutBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id for the error message.
    int id;
    // The lookups run in field order, so when several views are absent, only the first of them,
    // for example addressEt before latEt, is reported.
    missingId: {
      id = R.id.addressEt;
      EditText addressEt = ViewBindings.findChildViewById(rootView, id);
      if (addressEt == null) {
        break missingId;
      }

      id = R.id.latEt;
      EditText latEt = ViewBindings.findChildViewById(rootView, id);
      if (latEt == null) {
        break missingId;
      }

      id = R.id.lngEt;
      EditText lngEt = ViewBindings.findChildViewById(rootView, id);
      if (lngEt == null) {
        break missingId;
      }

      id = R.id.locateBtn;
      TextView locateBtn = ViewBindings.findChildViewById(rootView, id);
      if (locateBtn == null) {
        break missingId;
      }

      id = R.id.locateStatusTv;
      TextView locateStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (locateStatusTv == null) {
        break missingId;
      }

      id = R.id.mapHintTv;
      TextView mapHintTv = ViewBindings.findChildViewById(rootView, id);
      if (mapHintTv == null) {
        break missingId;
      }

      id = R.id.mapWebView;
      WebView mapWebView = ViewBindings.findChildViewById(rootView, id);
      if (mapWebView == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      TextView searchBtn = ViewBindings.findChildViewById(rootView, id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.searchEt;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.searchResultLayout;
      LinearLayout searchResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchResultLayout == null) {
        break missingId;
      }

      id = R.id.syncMapBtn;
      TextView syncMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (syncMapBtn == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed. The cast throws ClassCastException if the
      // root handed in is not a LinearLayout.
      return new ActLocationPickerLayoutBinding((LinearLayout) rootView, addressEt, latEt, lngEt,
          locateBtn, locateStatusTv, mapHintTv, mapWebView, searchBtn, searchEt, searchResultLayout,
          syncMapBtn);
    }
    // Example: if mapWebView is absent, id is R.id.mapWebView here, and the message names it in
    // package:id/mapWebView form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
