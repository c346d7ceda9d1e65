/*
 * Flattens a TeamTreeNode tree into list rows. setRoot marks the root expanded and walks it
 * depth-first, adding each node with its depth. The walk descends only into expanded nodes that
 * have children, down to MAX_DEPTH. toggle flips one node's expanded flag and rebuilds the whole
 * list from the root, which findRoot recovers from the first row. convert indents each row by its
 * depth and shows an arrow on nodes that can expand.
 */
package com.chat.uikit.teaminvite.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.base.utils.AndroidUtilities;
import com.chat.uikit.R;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请下线树：懒展开，仅渲染已展开节点，最多展示 4 层（根 + 3 层下线）
 */
public class TeamTreeAdapter extends BaseQuickAdapter<TeamTreeAdapter.FlatNode, BaseViewHolder> {

    /**
     * Depth counts from 1 at the root, so 4 means the root plus three levels of downline.
     */
    private static final int MAX_DEPTH = 4;

    public TeamTreeAdapter() {
        super(R.layout.item_team_tree_layout);
        // Avatar taps are delivered as child clicks, separately from row clicks.
        addChildClickViewIds(R.id.avatarView);
    }

    public void setRoot(TeamTreeNode root) {
        if (root == null) {
            setList(new ArrayList<>());
            return;
        }
        // The root is forced open so that its first level of downline shows at once.
        root.expanded = true;
        setList(flatten(root));
    }

    public void toggle(int position) {
        FlatNode item = getItem(position);
        if (item == null || !item.node.hasChildren()) {
            return;
        }
        // Expanded state lives on the node objects themselves, so it survives re-flattening until
        // setRoot receives new data.
        item.node.expanded = !item.node.expanded;
        TeamTreeNode root = findRoot();
        if (root != null) {
            setList(flatten(root));
        }
    }

    private TeamTreeNode findRoot() {
        if (getData().isEmpty()) {
            return null;
        }
        FlatNode first = getData().get(0);
        // After setRoot with a non-null root, the first row is that root at depth 1; any other
        // first row gives null and toggle rebuilds nothing.
        return first.depth == 1 ? first.node : null;
    }

    private List<FlatNode> flatten(TeamTreeNode root) {
        List<FlatNode> out = new ArrayList<>();
        walk(root, 1, out);
        return out;
    }

    private void walk(TeamTreeNode node, int depth, List<FlatNode> out) {
        if (node == null || depth > MAX_DEPTH) {
            return;
        }
        out.add(new FlatNode(node, depth));
        // Nodes at MAX_DEPTH are listed, but their children never are, even when the node is
        // flagged expanded.
        if (!node.expanded || !node.hasChildren() || depth >= MAX_DEPTH) {
            return;
        }
        for (TeamTreeNode child : node.children) {
            walk(child, depth + 1, out);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, FlatNode item) {
        TeamTreeNode node = item.node;
        // Left padding grows by 18dp per level: depth 1 gets 16dp and depth 3 gets 52dp.
        helper.itemView.setPadding(AndroidUtilities.dp(16 + (item.depth - 1) * 18), helper.itemView.getPaddingTop(),
                AndroidUtilities.dp(16), helper.itemView.getPaddingBottom());

        AvatarView avatar = helper.getView(R.id.avatarView);
        avatar.showAvatar(node.uid, WKChannelType.PERSONAL);
        helper.setText(R.id.nameTv, node.displayNickname());
        helper.setText(R.id.uidTv, TextUtils.isEmpty(node.uid) ? "" : "同频号：" + node.uid);
        helper.setText(R.id.countTv, "直属 " + node.direct_count + " 人 · 团队 " + node.displayTeamCount() + " 人");

        View expandIv = helper.getView(R.id.expandIv);
        // The arrow goes INVISIBLE rather than GONE, so it keeps its space and names stay aligned
        // across rows. It is rotated 90 degrees while expanded.
        if (node.hasChildren() && item.depth < MAX_DEPTH) {
            expandIv.setVisibility(View.VISIBLE);
            expandIv.setRotation(node.expanded ? 90f : 0f);
        } else {
            expandIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Pairs a tree node with the depth at which it was reached during the flattening walk.
     */
    public static class FlatNode {
        public final TeamTreeNode node;
        public final int depth;

        public FlatNode(TeamTreeNode node, int depth) {
            this.node = node;
            this.depth = depth;
        }
    }
}
