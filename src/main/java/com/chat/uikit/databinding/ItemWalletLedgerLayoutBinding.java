/*
 * Exposes the four text views of item_wallet_ledger_layout through a holder built around its
 * LinearLayout root. inflate turns the layout into views and hands the root to bind, which looks
 * up the amount, note, time and title views by ID. The holder is created only if none is missing;
 * otherwise a NullPointerException names the absent one.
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

public final class ItemWalletLedgerLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ledgerAmountTv;

  @NonNull
  public final TextView ledgerNoteTv;

  @NonNull
  public final TextView ledgerTimeTv;

  @NonNull
  public final TextView ledgerTitleTv;

  /**
   * Private, so construction goes through bind and the root and fields stay consistent with one
   * inflated row.
   */
  private ItemWalletLedgerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ledgerAmountTv, @NonNull TextView ledgerNoteTv,
      @NonNull TextView ledgerTimeTv, @NonNull TextView ledgerTitleTv) {
    this.rootView = rootView;
    this.ledgerAmountTv = ledgerAmountTv;
    this.ledgerNoteTv = ledgerNoteTv;
    this.ledgerTimeTv = ledgerTimeTv;
    this.ledgerTitleTv = ledgerTitleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWalletLedgerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWalletLedgerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the ledger row itself, while a non-null
    // parent still lends layout params.
    View root = inflater.inflate(R.layout.item_wallet_ledger_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWalletLedgerLayoutBinding bind(@NonNull View rootView) {
    // Breaks out at the first missing view so its ID can be reported.
    int id;
    // Each step sets id and then searches. If ledger_note_tv and ledger_time_tv are both absent,
    // the break at the note lookup means only ledger_note_tv appears in the error.
    missingId: {
      id = R.id.ledger_amount_tv;
      TextView ledgerAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (ledgerAmountTv == null) {
        break missingId;
      }

      id = R.id.ledger_note_tv;
      TextView ledgerNoteTv = ViewBindings.findChildViewById(rootView, id);
      if (ledgerNoteTv == null) {
        break missingId;
      }

      id = R.id.ledger_time_tv;
      TextView ledgerTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (ledgerTimeTv == null) {
        break missingId;
      }

      id = R.id.ledger_title_tv;
      TextView ledgerTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ledgerTitleTv == null) {
        break missingId;
      }

      return new ItemWalletLedgerLayoutBinding((LinearLayout) rootView, ledgerAmountTv,
          ledgerNoteTv, ledgerTimeTv, ledgerTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
