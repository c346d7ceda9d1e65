/*
 * Binds the act_security_privacy_layout view tree, whose root is a LinearLayout, to typed fields
 * for four LinearLayout rows, a SmartRefreshLayout and a SwitchView. The inflate methods create
 * the tree and delegate to bind. bind resolves each child by id and builds the binding through the
 * private constructor, or throws naming the first id it cannot find.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.base.ui.components.SwitchView;
import com.chat.uikit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Every field is final and non-null once construction succeeds.
 */
public final class ActSecurityPrivacyLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout appLockLayout;

    @NonNull
    public final LinearLayout blacklistLayout;

    @NonNull
    public final LinearLayout changeLoginPwdLayout;

    @NonNull
    public final LinearLayout devicesLayout;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final SwitchView searchPhoneSwitch;

    /**
     * Only bind calls this, after all six children have passed their null checks.
     */
    private ActSecurityPrivacyLayoutBinding(@NonNull LinearLayout rootView,
                                            @NonNull LinearLayout appLockLayout, @NonNull LinearLayout blacklistLayout,
                                            @NonNull LinearLayout changeLoginPwdLayout, @NonNull LinearLayout devicesLayout,
                                            @NonNull SmartRefreshLayout refreshLayout, @NonNull SwitchView searchPhoneSwitch) {
        this.rootView = rootView;
        this.appLockLayout = appLockLayout;
        this.blacklistLayout = blacklistLayout;
        this.changeLoginPwdLayout = changeLoginPwdLayout;
        this.devicesLayout = devicesLayout;
        this.refreshLayout = refreshLayout;
        this.searchPhoneSwitch = searchPhoneSwitch;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and without a parent, so no parent layout params are applied.
     */
    @NonNull
    public static ActSecurityPrivacyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent shapes the root's layout params, and addView attaches it only when requested. A
     * null parent with attachToParent true throws NullPointerException.
     */
    @NonNull
    public static ActSecurityPrivacyLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_security_privacy_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActSecurityPrivacyLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            // Lookups happen in field order, so if several ids are absent, only appLockLayout, or
            // whichever comes first, is reported.
            id = R.id.appLockLayout;
            LinearLayout appLockLayout = ViewBindings.findChildViewById(rootView, id);
            if (appLockLayout == null) {
                break missingId;
            }

            id = R.id.blacklistLayout;
            LinearLayout blacklistLayout = ViewBindings.findChildViewById(rootView, id);
            if (blacklistLayout == null) {
                break missingId;
            }

            id = R.id.changeLoginPwdLayout;
            LinearLayout changeLoginPwdLayout = ViewBindings.findChildViewById(rootView, id);
            if (changeLoginPwdLayout == null) {
                break missingId;
            }

            id = R.id.devicesLayout;
            LinearLayout devicesLayout = ViewBindings.findChildViewById(rootView, id);
            if (devicesLayout == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            // The found view is cast to the library's SmartRefreshLayout type, so a plain view
            // carrying this id throws ClassCastException here.
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.searchPhoneSwitch;
            SwitchView searchPhoneSwitch = ViewBindings.findChildViewById(rootView, id);
            if (searchPhoneSwitch == null) {
                break missingId;
            }

            // The cast of rootView is not preceded by any type check, so a non-LinearLayout root
            // throws ClassCastException.
            return new ActSecurityPrivacyLayoutBinding((LinearLayout) rootView, appLockLayout, blacklistLayout,
                    changeLoginPwdLayout, devicesLayout, refreshLayout, searchPhoneSwitch);
        }
        // Reached only through a break, so id is the id whose lookup returned null. For example,
        // if devicesLayout is missing, the name ends in ":id/devicesLayout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
