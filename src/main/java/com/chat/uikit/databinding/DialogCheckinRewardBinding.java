/*
 * Binds the check-in reward dialog layout to typed references for its amount, streak and grants
 * text views. inflate creates the dialog_checkin_reward hierarchy and hands the root to bind,
 * which can also wrap a root the caller inflated. bind requires all three text views and builds
 * the binding only when every one is found. It exposes no separate content field; the root is
 * reachable only through getRoot.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 签到奖励弹窗({@code R.layout.dialog_checkin_reward})的视图绑定。
 */
public final class DialogCheckinRewardBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView rewardAmountTv;
    public final TextView rewardStreakTv;
    public final TextView rewardGrantsTv;

    /**
     * Parameter order is amount, streak, grants, which differs from bind's lookup order of amount,
     * grants, streak; bind passes them by matching variable, so reordering either side must keep
     * the pairing.
     */
    private DialogCheckinRewardBinding(LinearLayout rootView, TextView rewardAmountTv,
                                       TextView rewardStreakTv, TextView rewardGrantsTv) {
        this.rootView = rootView;
        this.rewardAmountTv = rewardAmountTv;
        this.rewardStreakTv = rewardStreakTv;
        this.rewardGrantsTv = rewardGrantsTv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogCheckinRewardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach so bind gets the dialog root, and the root is added to
     * parent only when requested, which then requires parent to be non-null.
     */
    public static DialogCheckinRewardBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_checkin_reward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id starts unassigned and is set before every lookup, so by the time the throw runs it always
     * holds the id that returned null. A missing grants view, for instance, makes the message name
     * rewardGrantsTv, and the streak view is never searched.
     */
    public static DialogCheckinRewardBinding bind(View rootView) {
        int id;
        id = R.id.rewardAmountTv;
        TextView rewardAmountTv = ViewBindings.findChildViewById(rootView, id);
        if (rewardAmountTv != null) {
            id = R.id.rewardGrantsTv;
            TextView rewardGrantsTv = ViewBindings.findChildViewById(rootView, id);
            if (rewardGrantsTv != null) {
                id = R.id.rewardStreakTv;
                TextView rewardStreakTv = ViewBindings.findChildViewById(rootView, id);
                if (rewardStreakTv != null) {
                    return new DialogCheckinRewardBinding((LinearLayout) rootView,
                            rewardAmountTv, rewardStreakTv, rewardGrantsTv);
                }
            }
        }

        // Builds the message with concat, which yields the same text as the other bindings' string
        // concatenation.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
