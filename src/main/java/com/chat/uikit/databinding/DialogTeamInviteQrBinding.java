/*
 * Binds the team invite QR dialog layout to its code text view and QR image view. inflate creates
 * dialog_team_invite_qr and passes its root to bind; bind can also be applied to an existing root.
 * Both views must exist before the private constructor runs, so a returned binding never holds a
 * null view.
 */
package com.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chat.uikit.R;

/**
 * 团队邀请二维码弹窗({@code R.layout.dialog_team_invite_qr})的视图绑定。
 */
public final class DialogTeamInviteQrBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView codeTv;
    public final ImageView qrIv;

    private DialogTeamInviteQrBinding(LinearLayout rootView, TextView codeTv, ImageView qrIv) {
        this.rootView = rootView;
        this.codeTv = codeTv;
        this.qrIv = qrIv;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogTeamInviteQrBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates without attaching so bind receives the dialog root, then calls addView only when
     * attachToParent is true, which fails if parent is null.
     */
    public static DialogTeamInviteQrBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                    boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_team_invite_qr, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Finds codeTv first and then qrIv, setting id before each search, so the exception names
     * whichever is missing first; if codeTv is absent, qrIv is never looked up. A root that is not
     * a LinearLayout fails with ClassCastException at construction.
     */
    public static DialogTeamInviteQrBinding bind(View rootView) {
        int id;
        id = R.id.codeTv;
        TextView codeTv = ViewBindings.findChildViewById(rootView, id);
        if (codeTv != null) {
            id = R.id.qrIv;
            ImageView qrIv = ViewBindings.findChildViewById(rootView, id);
            if (qrIv != null) {
                return new DialogTeamInviteQrBinding((LinearLayout) rootView, codeTv, qrIv);
            }
        }

        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }

}
