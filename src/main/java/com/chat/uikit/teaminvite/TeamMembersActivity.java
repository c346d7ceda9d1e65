/*
 * Shows a paged list of team members that can be narrowed by one of six level or time filters and
 * by a trimmed search query; tapping a row that has a uid opens the user detail screen. initView
 * wires the adapter, builds the filter chips and the search triggers, then starts the first load.
 * A filter tap or a search resets pageIndex to 1 and calls loadMembers(true), while the load-more
 * button increments pageIndex and calls loadMembers(false). loadMembers sends level, query and
 * pageIndex to TeamInviteModel.listMembers, and uses loading and loadGeneration so that only the
 * reply to the newest refresh changes the list.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActTeamMembersLayoutBinding;
import com.chat.uikit.teaminvite.adapter.TeamMemberAdapter;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.teaminvite.service.TeamInviteModel;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.WalletAnim;

import java.util.List;

/** 团队成员列表（层级、搜索、分页） */
public class TeamMembersActivity extends WKBaseActivity<ActTeamMembersLayoutBinding> {

    /**
     * FILTER_VALUES and FILTER_LABELS are parallel arrays: index i gives both the level string
     * sent to the server and the chip label. refreshChips also takes the chip at child index i to
     * stand for FILTER_VALUES[i], so both arrays must keep the same length and order.
     */
    private static final String[] FILTER_VALUES = {"all", "direct", "l2", "l3", "today", "month"};
    private static final int[] FILTER_LABELS = {
            R.string.team_invite_filter_all,
            R.string.team_invite_filter_direct,
            R.string.team_invite_filter_l2,
            R.string.team_invite_filter_l3,
            R.string.team_invite_filter_today,
            R.string.team_invite_filter_month
    };

    private TeamMemberAdapter adapter;
    /**
     * Starts as "all", which is FILTER_VALUES[0], so the first chip is drawn selected before any
     * tap.
     */
    private String level = "all";
    private String query = "";
    /**
     * 1-based page sent with each request; a refresh sets it back to 1, load more increments it
     * first, and a failed load more steps it back.
     */
    private int pageIndex = 1;
    /**
     * True while a listMembers request is in flight. loadMembers drops a load more made during
     * that time; a refresh goes ahead and its newer loadGeneration makes the older reply ignored.
     */
    private boolean loading;
    /**
     * Only a refresh increments this; each request keeps its value as gen and drops its reply if
     * the value has moved on. For example, refresh A takes 3, a chip tap starts refresh B with 4,
     * and A's late reply then returns early, so loading stays true until B answers.
     */
    private int loadGeneration;

    @Override
    protected ActTeamMembersLayoutBinding getViewBinding() {
        return ActTeamMembersLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.team_invite_members);
    }

    @Override
    protected void initView() {
        adapter = new TeamMemberAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // The lambda parameter named adapter hides the field, so the field is reached through
        // this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TeamMember item = this.adapter.getItem(position);
            if (item != null && !TextUtils.isEmpty(item.uid)) {
                Intent intent = new Intent(TeamMembersActivity.this, UserDetailActivity.class);
                intent.putExtra("uid", item.uid);
                startActivity(intent);
            }
        });
        buildFilterChips();
        // Only the keyboard search action runs a search; returning true consumes it, and any other
        // action is left to default handling.
        wkVBinding.searchEt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
                return true;
            }
            return false;
        });
        wkVBinding.searchBtn.setOnClickListener(v -> doSearch());
        wkVBinding.loadMoreBtn.setOnClickListener(v -> {
            // Checked before pageIndex++ because loadMembers would drop the request without
            // undoing the increment, which would skip a page.
            if (loading) return;
            pageIndex++;
            loadMembers(false);
        });
        loadMembers(true);
    }

    @Override
    protected void initListener() {}

    private void buildFilterChips() {
        for (int i = 0; i < FILTER_VALUES.length; i++) {
            final int index = i;
            TextView chip = new TextView(this);
            chip.setText(FILTER_LABELS[i]);
            chip.setTextSize(13);
            chip.setPadding(28, 14, 28, 14);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMarginEnd(16);
            chip.setLayoutParams(lp);
            chip.setTag(index);
            // Tapping the chip that is already selected still reloads from page 1.
            chip.setOnClickListener(v -> {
                level = FILTER_VALUES[index];
                pageIndex = 1;
                refreshChips();
                loadMembers(true);
            });
            wkVBinding.filterRow.addView(chip);
        }
        // Paints the initial selection once every chip has been added.
        refreshChips();
    }

    private void refreshChips() {
        for (int i = 0; i < wkVBinding.filterRow.getChildCount(); i++) {
            View child = wkVBinding.filterRow.getChildAt(i);
            if (child instanceof TextView) {
                // Relies on filterRow holding only these chips, in FILTER_VALUES order.
                boolean selected = FILTER_VALUES[i].equals(level);
                child.setSelected(selected);
                child.setBackgroundResource(selected ? R.drawable.team_chip_bg_selected : R.drawable.team_chip_bg);
                ((TextView) child).setTextColor(ContextCompat.getColor(this, selected ? android.R.color.white : R.color.wallet_hint));
            }
        }
    }

    private void doSearch() {
        // A null text gives an empty query, and surrounding spaces are trimmed, so " bob "
        // searches for "bob".
        query = wkVBinding.searchEt.getText() == null ? "" : wkVBinding.searchEt.getText().toString().trim();
        pageIndex = 1;
        loadMembers(true);
    }

    private void loadMembers(boolean refresh) {
        // A load more made while a request is in flight is dropped; a refresh goes ahead
        // regardless.
        if (loading && !refresh) {
            return;
        }
        loading = true;
        // A load more reuses the current generation, so any refresh started after it makes its
        // reply stale.
        final int gen = refresh ? ++loadGeneration : loadGeneration;
        if (refresh) {
            // While a refresh is running, the skeleton replaces the list and every status view
            // stays hidden.
            wkVBinding.skeletonLayout.getRoot().setVisibility(View.VISIBLE);
            wkVBinding.recyclerView.setVisibility(View.GONE);
            wkVBinding.emptyTv.setVisibility(View.GONE);
            wkVBinding.errorTv.setVisibility(View.GONE);
            wkVBinding.loadMoreBtn.setVisibility(View.GONE);
        }
        TeamInviteModel.getInstance().listMembers(level, query, pageIndex, new IRequestResultListener<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> result) {
                // A stale reply leaves loading alone, because the newer request is the one that
                // will clear it.
                if (gen != loadGeneration) return;
                loading = false;
                wkVBinding.skeletonLayout.getRoot().setVisibility(View.GONE);
                wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                if (refresh) {
                    adapter.setList(result);
                } else {
                    adapter.addData(result);
                }
                // Checks the whole adapter rather than this page, so an empty later page does not
                // show the empty text over rows already loaded.
                wkVBinding.emptyTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                // Treats 20 rows as a full page: 20 or more rows show the load-more button, while
                // 7 rows or a null result hide it.
                wkVBinding.loadMoreBtn.setVisibility(result != null && result.size() >= 20 ? View.VISIBLE : View.GONE);
                if (refresh) {
                    WalletAnim.slideFadeIn(wkVBinding.recyclerView);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (gen != loadGeneration) return;
                loading = false;
                wkVBinding.skeletonLayout.getRoot().setVisibility(View.GONE);
                wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                // The error text replaces the list only when a refresh fails with nothing shown;
                // otherwise the rows already shown stay and a toast reports the failure.
                if (refresh && adapter.getData().isEmpty()) {
                    wkVBinding.errorTv.setVisibility(View.VISIBLE);
                    wkVBinding.errorTv.setText(TextUtils.isEmpty(msg) ? getString(R.string.team_invite_load_failed) : msg);
                } else {
                    showToast(msg);
                    // Undoes the load-more increment so the next tap asks for the same page again;
                    // after a refresh pageIndex is already 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }
        });
    }
}
