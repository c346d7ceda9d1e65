/*
 * Binds the act_setting_layout view tree, whose root is a LinearLayout, to typed fields. These are
 * mostly clickable LinearLayout rows, plus several TextViews, an AppCompatImageView and a
 * SmartRefreshLayout. inflate creates the tree and always ends in bind. bind checks that every
 * required child exists and then passes all of them, in declaration order, to the private
 * constructor. A missing child stops the process with an exception naming its id, so a returned
 * binding never holds a null view.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Immutable holder: every field is final and set once in the constructor.
 */
public final class ActSettingLayoutBinding implements ViewBinding {
    /**
     * The same view passed to bind, narrowed to LinearLayout; getRoot hands it back unchanged.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * This and every other public field has already been null-checked by bind, so callers need no
     * null checks before touching them.
     */
    @NonNull
    public final LinearLayout aboutLayout;

    @NonNull
    public final LinearLayout chatBgLayout;

    @NonNull
    public final LinearLayout clearChatMsgLayout;

    @NonNull
    public final LinearLayout clearImgCacheLayout;

    @NonNull
    public final LinearLayout darkLayout;

    @NonNull
    public final TextView darkStatusTv;

    @NonNull
    public final LinearLayout errorLogLayout;

    @NonNull
    public final LinearLayout fontSizeLayout;

    @NonNull
    public final TextView imageCacheTv;

    @NonNull
    public final LinearLayout languageLayout;

    @NonNull
    public final TextView loginOutTv;

    @NonNull
    public final LinearLayout moduleLayout;

    @NonNull
    public final LinearLayout msgBackupLayout;

    @NonNull
    public final LinearLayout msgNoticeLayout;

    @NonNull
    public final LinearLayout msgRecoveryLayout;

    @NonNull
    public final AppCompatImageView newVersionIv;

    @NonNull
    public final LinearLayout privacyPolicyLayout;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout securityLayout;

    @NonNull
    public final LinearLayout thirdShareLayout;

    @NonNull
    public final LinearLayout userAgreementLayout;

    @NonNull
    public final LinearLayout versionLayout;

    @NonNull
    public final TextView versionTv;

    /**
     * Takes twenty-four arguments in the same order as the fields. Swapping two of the same type,
     * such as two LinearLayouts, would compile but wire the wrong views.
     */
    private ActSettingLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout aboutLayout,
            @NonNull LinearLayout chatBgLayout, @NonNull LinearLayout clearChatMsgLayout,
            @NonNull LinearLayout clearImgCacheLayout, @NonNull LinearLayout darkLayout,
            @NonNull TextView darkStatusTv, @NonNull LinearLayout errorLogLayout,
            @NonNull LinearLayout fontSizeLayout, @NonNull TextView imageCacheTv, @NonNull LinearLayout languageLayout,
            @NonNull TextView loginOutTv, @NonNull LinearLayout moduleLayout, @NonNull LinearLayout msgBackupLayout,
            @NonNull LinearLayout msgNoticeLayout, @NonNull LinearLayout msgRecoveryLayout,
            @NonNull AppCompatImageView newVersionIv, @NonNull LinearLayout privacyPolicyLayout,
            @NonNull SmartRefreshLayout refreshLayout, @NonNull LinearLayout securityLayout,
            @NonNull LinearLayout thirdShareLayout, @NonNull LinearLayout userAgreementLayout,
            @NonNull LinearLayout versionLayout, @NonNull TextView versionTv) {
        this.rootView = rootView;
        this.aboutLayout = aboutLayout;
        this.chatBgLayout = chatBgLayout;
        this.clearChatMsgLayout = clearChatMsgLayout;
        this.clearImgCacheLayout = clearImgCacheLayout;
        this.darkLayout = darkLayout;
        this.darkStatusTv = darkStatusTv;
        this.errorLogLayout = errorLogLayout;
        this.fontSizeLayout = fontSizeLayout;
        this.imageCacheTv = imageCacheTv;
        this.languageLayout = languageLayout;
        this.loginOutTv = loginOutTv;
        this.moduleLayout = moduleLayout;
        this.msgBackupLayout = msgBackupLayout;
        this.msgNoticeLayout = msgNoticeLayout;
        this.msgRecoveryLayout = msgRecoveryLayout;
        this.newVersionIv = newVersionIv;
        this.privacyPolicyLayout = privacyPolicyLayout;
        this.refreshLayout = refreshLayout;
        this.securityLayout = securityLayout;
        this.thirdShareLayout = thirdShareLayout;
        this.userAgreementLayout = userAgreementLayout;
        this.versionLayout = versionLayout;
        this.versionTv = versionTv;
    }

    /**
     * Returns the root bound at construction; repeated calls give the same object.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the root keeps only the layout params the
     * inflater gives it without a parent.
     */
    @NonNull
    public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView throws
     * NullPointerException.
     */
    @NonNull
    public static ActSettingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps inflate from attaching the view itself, so root is always the
        // inflated layout. The parent still serves to build its layout params.
        View root = inflater.inflate(R.layout.act_setting_layout, parent, false);
        if (attachToParent) {
            // Attaching happens only after inflation, and before bind runs.
            parent.addView(root);
        }
        // Throws if the layout lacks any required id.
        return bind(root);
    }

    /**
     * Accepts any view tree carrying these ids, whether or not it came from inflate. Lookups run
     * in field order, and the first failure aborts the rest.
     */
    @NonNull
    public static ActSettingLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // break exits this labeled block straight to the throw below. A full run returns from
        // inside the block, so the code after it runs only on failure.
        missingId: {
            // id is overwritten before each lookup so that, on break, it names the view that was
            // not found.
            id = R.id.aboutLayout;
            LinearLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
            if (aboutLayout == null) {
                break missingId;
            }

            id = R.id.chatBgLayout;
            LinearLayout chatBgLayout = ViewBindings.findChildViewById(rootView, id);
            if (chatBgLayout == null) {
                break missingId;
            }

            id = R.id.clearChatMsgLayout;
            LinearLayout clearChatMsgLayout = ViewBindings.findChildViewById(rootView, id);
            if (clearChatMsgLayout == null) {
                break missingId;
            }

            id = R.id.clearImgCacheLayout;
            LinearLayout clearImgCacheLayout = ViewBindings.findChildViewById(rootView, id);
            if (clearImgCacheLayout == null) {
                break missingId;
            }

            id = R.id.darkLayout;
            LinearLayout darkLayout = ViewBindings.findChildViewById(rootView, id);
            if (darkLayout == null) {
                break missingId;
            }

            id = R.id.darkStatusTv;
            TextView darkStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (darkStatusTv == null) {
                break missingId;
            }

            id = R.id.errorLogLayout;
            LinearLayout errorLogLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLogLayout == null) {
                break missingId;
            }

            id = R.id.fontSizeLayout;
            LinearLayout fontSizeLayout = ViewBindings.findChildViewById(rootView, id);
            if (fontSizeLayout == null) {
                break missingId;
            }

            id = R.id.imageCacheTv;
            TextView imageCacheTv = ViewBindings.findChildViewById(rootView, id);
            if (imageCacheTv == null) {
                break missingId;
            }

            id = R.id.languageLayout;
            LinearLayout languageLayout = ViewBindings.findChildViewById(rootView, id);
            if (languageLayout == null) {
                break missingId;
            }

            id = R.id.loginOutTv;
            TextView loginOutTv = ViewBindings.findChildViewById(rootView, id);
            if (loginOutTv == null) {
                break missingId;
            }

            id = R.id.moduleLayout;
            LinearLayout moduleLayout = ViewBindings.findChildViewById(rootView, id);
            if (moduleLayout == null) {
                break missingId;
            }

            id = R.id.msgBackupLayout;
            LinearLayout msgBackupLayout = ViewBindings.findChildViewById(rootView, id);
            if (msgBackupLayout == null) {
                break missingId;
            }

            id = R.id.msgNoticeLayout;
            LinearLayout msgNoticeLayout = ViewBindings.findChildViewById(rootView, id);
            if (msgNoticeLayout == null) {
                break missingId;
            }

            id = R.id.msgRecoveryLayout;
            LinearLayout msgRecoveryLayout = ViewBindings.findChildViewById(rootView, id);
            if (msgRecoveryLayout == null) {
                break missingId;
            }

            id = R.id.newVersionIv;
            // The result is typed as AppCompatImageView. A view with this id of another class
            // throws ClassCastException on assignment rather than reporting a missing view.
            AppCompatImageView newVersionIv = ViewBindings.findChildViewById(rootView, id);
            if (newVersionIv == null) {
                break missingId;
            }

            id = R.id.privacyPolicyLayout;
            LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
            if (privacyPolicyLayout == null) {
                break missingId;
            }

            id = R.id.refreshLayout;
            // SmartRefreshLayout comes from an outside library. The same type rule applies: the
            // view found must be that class or a subclass.
            SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.securityLayout;
            LinearLayout securityLayout = ViewBindings.findChildViewById(rootView, id);
            if (securityLayout == null) {
                break missingId;
            }

            id = R.id.thirdShareLayout;
            LinearLayout thirdShareLayout = ViewBindings.findChildViewById(rootView, id);
            if (thirdShareLayout == null) {
                break missingId;
            }

            id = R.id.userAgreementLayout;
            LinearLayout userAgreementLayout = ViewBindings.findChildViewById(rootView, id);
            if (userAgreementLayout == null) {
                break missingId;
            }

            id = R.id.versionLayout;
            LinearLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
            if (versionLayout == null) {
                break missingId;
            }

            id = R.id.versionTv;
            TextView versionTv = ViewBindings.findChildViewById(rootView, id);
            if (versionTv == null) {
                break missingId;
            }

            // Only the child lookups are checked. The root is cast without a check, so a root that
            // is not a LinearLayout throws ClassCastException.
            return new ActSettingLayoutBinding((LinearLayout) rootView, aboutLayout, chatBgLayout, clearChatMsgLayout,
                    clearImgCacheLayout, darkLayout, darkStatusTv, errorLogLayout, fontSizeLayout, imageCacheTv,
                    languageLayout, loginOutTv, moduleLayout, msgBackupLayout, msgNoticeLayout, msgRecoveryLayout,
                    newVersionIv, privacyPolicyLayout, refreshLayout, securityLayout, thirdShareLayout,
                    userAgreementLayout, versionLayout, versionTv);
        }
        // id holds the failed lookup's id. For example, if every lookup up to languageLayout
        // succeeds but loginOutTv is missing, id is R.id.loginOutTv, and missing views after it go
        // unreported.
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the name in package:type/entry form, for example one ending in
        // ":id/loginOutTv".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
