/*
 * Binds the transfer screen layout to typed view fields so callers can reach its widgets without
 * looking them up by hand. inflate builds the tree from R.layout.act_wallet_transfer_layout and
 * hands the root to bind; a caller with a root it inflated itself calls bind directly. bind finds
 * every listed child by id and builds the object only once all of them are found, so each public
 * field is non-null afterward. The root is kept private and returned through getRoot.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;
import com.chat.uikit.wallet.SuccessCheckView;

/**
 * The constructor is private, so instances come only from bind, and the fields are final, so a
 * binding stays tied to the one view tree it was built from.
 */
public final class ActWalletTransferLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which gives it back typed as LinearLayout rather than as a plain
   * View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout amountCard;

  @NonNull
  public final EditText amountEt;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final Button detailBtn;

  @NonNull
  public final Button doneBtn;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final EditText noteEt;

  @NonNull
  public final LinearLayout recipientCard;

  @NonNull
  public final TextView shortHintTv;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final TextView successAmountTv;

  @NonNull
  public final SuccessCheckView successCheck;

  @NonNull
  public final LinearLayout successLayout;

  @NonNull
  public final TextView successNoteTv;

  @NonNull
  public final TextView successOrderTv;

  @NonNull
  public final AvatarView toAvatar;

  @NonNull
  public final TextView toIdTv;

  @NonNull
  public final TextView toTv;

  /**
   * Stores the views exactly as bind resolved them and checks nothing itself, so the non-null
   * promise on the fields rests entirely on bind.
   */
  private ActWalletTransferLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout amountCard, @NonNull EditText amountEt, @NonNull TextView balanceTv,
      @NonNull Button detailBtn, @NonNull Button doneBtn, @NonNull LinearLayout formLayout,
      @NonNull ProgressBar loadingBar, @NonNull EditText noteEt,
      @NonNull LinearLayout recipientCard, @NonNull TextView shortHintTv, @NonNull Button submitBtn,
      @NonNull TextView successAmountTv, @NonNull SuccessCheckView successCheck,
      @NonNull LinearLayout successLayout, @NonNull TextView successNoteTv,
      @NonNull TextView successOrderTv, @NonNull AvatarView toAvatar, @NonNull TextView toIdTv,
      @NonNull TextView toTv) {
    this.rootView = rootView;
    this.amountCard = amountCard;
    this.amountEt = amountEt;
    this.balanceTv = balanceTv;
    this.detailBtn = detailBtn;
    this.doneBtn = doneBtn;
    this.formLayout = formLayout;
    this.loadingBar = loadingBar;
    this.noteEt = noteEt;
    this.recipientCard = recipientCard;
    this.shortHintTv = shortHintTv;
    this.submitBtn = submitBtn;
    this.successAmountTv = successAmountTv;
    this.successCheck = successCheck;
    this.successLayout = successLayout;
    this.successNoteTv = successNoteTv;
    this.successOrderTv = successOrderTv;
    this.toAvatar = toAvatar;
    this.toIdTv = toIdTv;
    this.toTv = toTv;
  }

  /**
   * Returns the very view passed to bind; no view is created, so repeated calls give the same
   * object.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's XML layout params are not
   * resolved against any container, and the caller must add the returned root itself.
   */
  @NonNull
  public static ActWalletTransferLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so the root gets layout params that suit it; the inflater
   * never attaches, and the root is added by hand when attachToParent is set. With attachToParent
   * true, parent must be non-null or addView throws NullPointerException; with false, parent may
   * be null.
   */
  @NonNull
  public static ActWalletTransferLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_wallet_transfer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a failed lookup throws with the root already added to
    // parent.
    return bind(root);
  }

  /**
   * Checks ids in the fixed order below, so when several views are missing only the first one is
   * named. For example, if amountCard and amountEt exist but balanceTv does not, id holds
   * R.id.balanceTv at the break, the message names that resource, and the later ids are never
   * looked up.
   */
  @NonNull
  public static ActWalletTransferLayoutBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.amountCard;
      LinearLayout amountCard = ViewBindings.findChildViewById(rootView, id);
      if (amountCard == null) {
        break missingId;
      }

      id = R.id.amountEt;
      EditText amountEt = ViewBindings.findChildViewById(rootView, id);
      if (amountEt == null) {
        break missingId;
      }

      id = R.id.balanceTv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.detailBtn;
      Button detailBtn = ViewBindings.findChildViewById(rootView, id);
      if (detailBtn == null) {
        break missingId;
      }

      id = R.id.doneBtn;
      Button doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.formLayout;
      LinearLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.noteEt;
      EditText noteEt = ViewBindings.findChildViewById(rootView, id);
      if (noteEt == null) {
        break missingId;
      }

      id = R.id.recipientCard;
      LinearLayout recipientCard = ViewBindings.findChildViewById(rootView, id);
      if (recipientCard == null) {
        break missingId;
      }

      id = R.id.shortHintTv;
      TextView shortHintTv = ViewBindings.findChildViewById(rootView, id);
      if (shortHintTv == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.successAmountTv;
      TextView successAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (successAmountTv == null) {
        break missingId;
      }

      id = R.id.successCheck;
      SuccessCheckView successCheck = ViewBindings.findChildViewById(rootView, id);
      if (successCheck == null) {
        break missingId;
      }

      id = R.id.successLayout;
      LinearLayout successLayout = ViewBindings.findChildViewById(rootView, id);
      if (successLayout == null) {
        break missingId;
      }

      id = R.id.successNoteTv;
      TextView successNoteTv = ViewBindings.findChildViewById(rootView, id);
      if (successNoteTv == null) {
        break missingId;
      }

      id = R.id.successOrderTv;
      TextView successOrderTv = ViewBindings.findChildViewById(rootView, id);
      if (successOrderTv == null) {
        break missingId;
      }

      id = R.id.toAvatar;
      AvatarView toAvatar = ViewBindings.findChildViewById(rootView, id);
      if (toAvatar == null) {
        break missingId;
      }

      id = R.id.toIdTv;
      TextView toIdTv = ViewBindings.findChildViewById(rootView, id);
      if (toIdTv == null) {
        break missingId;
      }

      id = R.id.toTv;
      TextView toTv = ViewBindings.findChildViewById(rootView, id);
      if (toTv == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeed; the cast expects the root to be a
      // LinearLayout and otherwise throws ClassCastException, after every lookup has already
      // passed.
      return new ActWalletTransferLayoutBinding((LinearLayout) rootView, amountCard, amountEt,
          balanceTv, detailBtn, doneBtn, formLayout, loadingBar, noteEt, recipientCard, shortHintTv,
          submitBtn, successAmountTv, successCheck, successLayout, successNoteTv, successOrderTv,
          toAvatar, toIdTv, toTv);
    }
    // Reached only through a break, so id is always the id of the view that was not found;
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing instead of returning null, so callers never get a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
