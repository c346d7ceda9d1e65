/*
 * Screen that shows the invite downline tree. loadTree fetches the tree through TeamInviteModel
 * and shows a skeleton until the callback runs. It then hands the root to TeamTreeAdapter, which
 * flattens the expanded nodes into rows. Row clicks expand or collapse a node through the adapter,
 * and avatar clicks and leaf rows open the user detail screen with the node's uid.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActTeamTreeLayoutBinding;
import com.chat.uikit.teaminvite.adapter.TeamTreeAdapter;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;
import com.chat.uikit.teaminvite.service.TeamInviteModel;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.WalletAnim;

/**
 * 邀请下线树（懒展开，最多 4 层）
 */
public class TeamTreeActivity extends WKBaseActivity<ActTeamTreeLayoutBinding> {

    /**
     * Created in initView before loadTree runs, so the request callbacks can always use it.
     */
    private TeamTreeAdapter adapter;

    @Override
    protected ActTeamTreeLayoutBinding getViewBinding() {
        return ActTeamTreeLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.team_invite_tree);
    }

    @Override
    protected void initView() {
        adapter = new TeamTreeAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // A row with children toggles expansion; if that shows no rows, it opens the profile
        // like a leaf row.
        adapter.setOnItemClickListener((a, view, position) -> {
            TeamTreeAdapter.FlatNode node = adapter.getItem(position);
            if (node == null) {
                return;
            }
            if (node.node.hasChildren()) {
                // The list size is compared because toggle can leave the rows unchanged. For
                // example, a node at the adapter's depth limit has children that are never
                // rendered.
                int before = adapter.getData().size();
                adapter.toggle(position);
                if (adapter.getData().size() == before) {
                    openUserDetail(node.node.uid);
                }
            } else {
                openUserDetail(node.node.uid);
            }
        });
        // Child clicks come only from the avatar, which the adapter registers as a child click
        // view.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            TeamTreeAdapter.FlatNode node = adapter.getItem(position);
            if (node != null) {
                openUserDetail(node.node.uid);
            }
        });
        loadTree();
    }

    @Override
    protected void initListener() {
    }

    private void openUserDetail(String uid) {
        // With an empty uid there is no profile to open, so the click does nothing.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    private void loadTree() {
        // Every state view is reset first, so that only the skeleton shows while the request is in
        // flight.
        wkVBinding.skeletonLayout.getRoot().setVisibility(android.view.View.VISIBLE);
        wkVBinding.recyclerView.setVisibility(android.view.View.GONE);
        wkVBinding.emptyTv.setVisibility(android.view.View.GONE);
        wkVBinding.errorTv.setVisibility(android.view.View.GONE);
        TeamInviteModel.getInstance().getTree(new IRequestResultListener<TeamTreeNode>() {
            @Override
            public void onSuccess(TeamTreeNode result) {
                wkVBinding.skeletonLayout.getRoot().setVisibility(android.view.View.GONE);
                wkVBinding.recyclerView.setVisibility(android.view.View.VISIBLE);
                adapter.setRoot(result);
                // setRoot yields an empty list only when the result is null, because a non-null
                // root always produces at least its own row.
                wkVBinding.emptyTv.setVisibility(adapter.getData().isEmpty() ? android.view.View.VISIBLE : android.view.View.GONE);
                WalletAnim.slideFadeIn(wkVBinding.recyclerView);
            }

            @Override
            public void onFail(int code, String msg) {
                wkVBinding.skeletonLayout.getRoot().setVisibility(android.view.View.GONE);
                // On failure the list stays visible with whatever rows it already held, and the
                // error text is shown alongside it.
                wkVBinding.recyclerView.setVisibility(android.view.View.VISIBLE);
                wkVBinding.errorTv.setVisibility(android.view.View.VISIBLE);
                // Falls back to a local string when the server gives no message.
                wkVBinding.errorTv.setText(TextUtils.isEmpty(msg) ? getString(R.string.team_invite_load_failed) : msg);
            }
        });
    }
}
