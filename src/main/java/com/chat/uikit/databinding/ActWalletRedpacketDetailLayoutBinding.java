/*
 * Holds typed references to the twenty views of the act_wallet_redpacket_detail_layout resource,
 * whose root is a LinearLayout, so callers use fields instead of looking views up by id. The
 * inflate overloads inflate that resource and pass the result to bind. bind looks up every id and
 * only then calls the private constructor, so a binding never holds a null view. A layout lacking
 * any id fails with a NullPointerException naming that id. Each call builds a new binding over the
 * tree it is given; nothing is cached or shared between instances.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 红包详情页。
 */
public final class ActWalletRedpacketDetailLayoutBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot; bind fills it by casting the view it received, so
     * it is that same object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView avatarDiscTv;

    /**
     * Only the reference is stored; no click listener is attached here, so what a tap does is left
     * to the caller, as with retryBtn.
     */
    @NonNull
    public final Button claimBtn;

    @NonNull
    public final TextView claimedTv;

    /**
     * Only the RecyclerView is bound; the adapter and layout manager it needs before it shows
     * anything are left for the caller to set.
     */
    @NonNull
    public final RecyclerView claimsRecyclerView;

    @NonNull
    public final ScrollView contentScroll;

    @NonNull
    public final LinearLayout coverLayout;

    @NonNull
    public final TextView emblemTv;

    @NonNull
    public final LinearLayout errorLayout;

    @NonNull
    public final TextView errorTv;

    @NonNull
    public final TextView greetingTv;

    @NonNull
    public final TextView progressTv;

    @NonNull
    public final TextView refundNoteTv;

    @NonNull
    public final TextView resultAmountTv;

    @NonNull
    public final TextView resultBestTv;

    @NonNull
    public final LinearLayout resultCard;

    @NonNull
    public final TextView resultLabelTv;

    @NonNull
    public final Button retryBtn;

    @NonNull
    public final TextView senderTv;

    @NonNull
    public final TextView statusTv;

    @NonNull
    public final TextView totalTv;

    /**
     * Private so that only bind, after every lookup has succeeded, can create an instance. The
     * argument order must match the call in bind exactly, because many parameters share the
     * TextView type and a swapped pair would still compile.
     */
    private ActWalletRedpacketDetailLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull TextView avatarDiscTv, @NonNull Button claimBtn,
            @NonNull TextView claimedTv, @NonNull RecyclerView claimsRecyclerView,
            @NonNull ScrollView contentScroll, @NonNull LinearLayout coverLayout,
            @NonNull TextView emblemTv, @NonNull LinearLayout errorLayout,
            @NonNull TextView errorTv, @NonNull TextView greetingTv,
            @NonNull TextView progressTv, @NonNull TextView refundNoteTv,
            @NonNull TextView resultAmountTv, @NonNull TextView resultBestTv,
            @NonNull LinearLayout resultCard, @NonNull TextView resultLabelTv,
            @NonNull Button retryBtn, @NonNull TextView senderTv,
            @NonNull TextView statusTv, @NonNull TextView totalTv) {
        this.rootView = rootView;
        this.avatarDiscTv = avatarDiscTv;
        this.claimBtn = claimBtn;
        this.claimedTv = claimedTv;
        this.claimsRecyclerView = claimsRecyclerView;
        this.contentScroll = contentScroll;
        this.coverLayout = coverLayout;
        this.emblemTv = emblemTv;
        this.errorLayout = errorLayout;
        this.errorTv = errorTv;
        this.greetingTv = greetingTv;
        this.progressTv = progressTv;
        this.refundNoteTv = refundNoteTv;
        this.resultAmountTv = resultAmountTv;
        this.resultBestTv = resultBestTv;
        this.resultCard = resultCard;
        this.resultLabelTv = resultLabelTv;
        this.retryBtn = retryBtn;
        this.senderTv = senderTv;
        this.statusTv = statusTv;
        this.totalTv = totalTv;
    }

    /**
     * Satisfies ViewBinding by returning the inflated or bound root, the view a caller attaches to
     * a window or container.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment; with a null parent the inflater builds no
     * LayoutParams for the root, so the root's own size attributes are dropped until some
     * container adds it.
     */
    @NonNull
    public static ActWalletRedpacketDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActWalletRedpacketDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false, so parent only supplies the root's LayoutParams and the
        // inflater returns root itself rather than parent; the addView below does any attaching.
        View root = inflater.inflate(R.layout.act_wallet_redpacket_detail_layout, parent,
                false);
        // With attachToParent true, parent must be non-null, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in a fixed order, alphabetical by id name, and builds the
     * binding only if all twenty are found. For example, if both claimBtn and totalTv are absent,
     * the walk stops at claimBtn, second in the order, and only that id is reported.
     */
    @NonNull
    public static ActWalletRedpacketDetailLayoutBinding bind(@NonNull View rootView) {
        // The first missing view breaks out with its id for the error message.
        int id;
        // Each step writes id before its lookup, so after a break the variable holds exactly the
        // id that failed; the block can't end normally because its last statement returns.
        missingId: {
            id = R.id.avatarDiscTv;
            // The result type is taken from the assignment, so a view of another class under this
            // id throws ClassCastException here rather than the missing-view exception.
            TextView avatarDiscTv = ViewBindings.findChildViewById(rootView, id);
            if (avatarDiscTv == null) {
                break missingId;
            }

            id = R.id.claimBtn;
            Button claimBtn = ViewBindings.findChildViewById(rootView, id);
            if (claimBtn == null) {
                break missingId;
            }

            id = R.id.claimedTv;
            TextView claimedTv = ViewBindings.findChildViewById(rootView, id);
            if (claimedTv == null) {
                break missingId;
            }

            id = R.id.claimsRecyclerView;
            RecyclerView claimsRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (claimsRecyclerView == null) {
                break missingId;
            }

            id = R.id.contentScroll;
            ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
            if (contentScroll == null) {
                break missingId;
            }

            id = R.id.coverLayout;
            LinearLayout coverLayout = ViewBindings.findChildViewById(rootView, id);
            if (coverLayout == null) {
                break missingId;
            }

            id = R.id.emblemTv;
            TextView emblemTv = ViewBindings.findChildViewById(rootView, id);
            if (emblemTv == null) {
                break missingId;
            }

            id = R.id.errorLayout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }

            id = R.id.errorTv;
            TextView errorTv = ViewBindings.findChildViewById(rootView, id);
            if (errorTv == null) {
                break missingId;
            }

            id = R.id.greetingTv;
            TextView greetingTv = ViewBindings.findChildViewById(rootView, id);
            if (greetingTv == null) {
                break missingId;
            }

            id = R.id.progressTv;
            TextView progressTv = ViewBindings.findChildViewById(rootView, id);
            if (progressTv == null) {
                break missingId;
            }

            id = R.id.refundNoteTv;
            TextView refundNoteTv = ViewBindings.findChildViewById(rootView, id);
            if (refundNoteTv == null) {
                break missingId;
            }

            id = R.id.resultAmountTv;
            TextView resultAmountTv = ViewBindings.findChildViewById(rootView, id);
            if (resultAmountTv == null) {
                break missingId;
            }

            id = R.id.resultBestTv;
            TextView resultBestTv = ViewBindings.findChildViewById(rootView, id);
            if (resultBestTv == null) {
                break missingId;
            }

            id = R.id.resultCard;
            LinearLayout resultCard = ViewBindings.findChildViewById(rootView, id);
            if (resultCard == null) {
                break missingId;
            }

            id = R.id.resultLabelTv;
            TextView resultLabelTv = ViewBindings.findChildViewById(rootView, id);
            if (resultLabelTv == null) {
                break missingId;
            }

            id = R.id.retryBtn;
            Button retryBtn = ViewBindings.findChildViewById(rootView, id);
            if (retryBtn == null) {
                break missingId;
            }

            id = R.id.senderTv;
            TextView senderTv = ViewBindings.findChildViewById(rootView, id);
            if (senderTv == null) {
                break missingId;
            }

            id = R.id.statusTv;
            TextView statusTv = ViewBindings.findChildViewById(rootView, id);
            if (statusTv == null) {
                break missingId;
            }

            id = R.id.totalTv;
            TextView totalTv = ViewBindings.findChildViewById(rootView, id);
            if (totalTv == null) {
                break missingId;
            }

            // The root is cast without a check, so a root that is not a LinearLayout throws
            // ClassCastException even when every child was found.
            return new ActWalletRedpacketDetailLayoutBinding((LinearLayout) rootView, avatarDiscTv,
                    claimBtn, claimedTv, claimsRecyclerView, contentScroll, coverLayout, emblemTv,
                    errorLayout, errorTv, greetingTv, progressTv, refundNoteTv, resultAmountTv,
                    resultBestTv, resultCard, resultLabelTv, retryBtn, senderTv, statusTv, totalTv);
        }
        // getResourceName gives the full package:type/entry form, so the message ends in something
        // like id/claimBtn; it throws Resources.NotFoundException if these resources don't know
        // the id.
        String missingId = rootView.getResources().getResourceName(id);
        // Not caught here, so both inflate overloads pass it on; with attachToParent true, root
        // has already been added to parent by then.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
