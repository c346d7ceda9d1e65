/*
 * Lists this month's invite records, with an all/verified/unverified filter and paging, and shows
 * month counts in the header and in the chip labels. initView formats the first day of the current
 * month into monthStart and calls refreshAll, which starts two independent
 * TeamInviteModel.listRecords requests. loadSummary reads only total and verifiedTotal from its
 * reply, while loadRecords fetches the filtered page. Chip taps go through setFilter, which
 * ignores a repeated choice and otherwise reloads from page 1; load more increments pageIndex.
 * loading and loadGeneration ensure that only the reply to the newest list refresh is applied.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.R;
import com.chat.uikit.databinding.ActTeamRecordsLayoutBinding;
import com.chat.uikit.teaminvite.adapter.TeamInviteRecordAdapter;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.chat.uikit.teaminvite.service.TeamInviteModel;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.WalletAnim;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 邀请记录
 */
public class TeamRecordsActivity extends WKBaseActivity<ActTeamRecordsLayoutBinding> {

    private TeamInviteRecordAdapter adapter;
    private int pageIndex = 1;
    /**
     * True while a list request is in flight. loadRecords drops a load more made during that time;
     * a refresh goes ahead and its newer loadGeneration makes the older reply ignored. The summary
     * request does not use this flag.
     */
    private boolean loading;
    private int loadGeneration;
    /**
     * Day 1 of the current month in "yyyy-MM-dd" form, computed once in initView and sent with
     * every request.
     */
    private String monthStart = "";
    /**
     * null means all records, 1 means verified and 0 means unverified; the value is passed to
     * listRecords as it is.
     */
    private Integer verifiedFilter;
    /**
     * Month counts filled only by loadSummary; they stay 0 until it succeeds, and a failed summary
     * leaves them and the header unchanged.
     */
    private long monthTotal;
    private long monthVerified;

    @Override
    protected ActTeamRecordsLayoutBinding getViewBinding() {
        return ActTeamRecordsLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.team_invite_records);
    }

    @Override
    protected void initView() {
        Calendar cal = Calendar.getInstance();
        // Only the day is changed; the time of day is kept, and only the formatted date is used.
        // Locale.US keeps the digits ASCII whatever the device locale.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        monthStart = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime());
        adapter = new TeamInviteRecordAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TeamInviteRecord item = this.adapter.getItem(position);
            // displayUid is used both for the check and for the extra, so the tap and the opened
            // profile always agree.
            if (item != null && !TextUtils.isEmpty(item.displayUid())) {
                Intent intent = new Intent(TeamRecordsActivity.this, UserDetailActivity.class);
                intent.putExtra("uid", item.displayUid());
                startActivity(intent);
            }
        });
        // The three chips map to the filter values null, 1 and 0.
        wkVBinding.filterAllBtn.setOnClickListener(v -> setFilter(null));
        wkVBinding.filterVerifiedBtn.setOnClickListener(v -> setFilter(1));
        wkVBinding.filterUnverifiedBtn.setOnClickListener(v -> setFilter(0));
        wkVBinding.loadMoreBtn.setOnClickListener(v -> {
            // Checked before pageIndex++ so that a dropped request does not leave the page number
            // one ahead.
            if (loading) return;
            pageIndex++;
            loadRecords(false);
        });
        refreshAll();
    }

    @Override
    protected void initListener() {}

    private void setFilter(Integer verified) {
        // null is compared separately because equals cannot be called on null. For example,
        // tapping Verified twice gives 1.equals(1), returns early and makes no new request.
        if ((verifiedFilter == null && verified == null) || (verifiedFilter != null && verifiedFilter.equals(verified))) {
            return;
        }
        verifiedFilter = verified;
        // Restyles the chips at once, using the counts from the last summary, before the reload
        // answers.
        updateFilterChips();
        pageIndex = 1;
        loadRecords(true);
    }

    private void updateFilterChips() {
        // The chip counts come from the month summary and do not depend on the current filter.
        setChip(wkVBinding.filterAllBtn, verifiedFilter == null,
                getString(R.string.team_center_filter_all, monthTotal));
        setChip(wkVBinding.filterVerifiedBtn, Integer.valueOf(1).equals(verifiedFilter),
                getString(R.string.team_center_filter_verified, monthVerified));
        // The unverified count is derived from the summary, so 12 in total with 5 verified gives
        // 7.
        setChip(wkVBinding.filterUnverifiedBtn, Integer.valueOf(0).equals(verifiedFilter),
                getString(R.string.team_center_filter_unverified, monthTotal - monthVerified));
    }

    private void setChip(TextView chip, boolean selected, String text) {
        chip.setText(text);
        chip.setBackgroundResource(selected
                ? R.drawable.team_filter_chip_selected_bg
                : R.drawable.team_filter_chip_bg);
        chip.setTextColor(ContextCompat.getColor(this, selected
                ? R.color.wallet_red
                : R.color.wallet_design_secondary));
    }

    private void refreshAll() {
        pageIndex = 1;
        // The summary and the list requests run in parallel, and their replies may arrive in
        // either order.
        loadSummary();
        loadRecords(true);
    }

    private void loadSummary() {
        // Asked without a verified filter and with the arguments 1, 1; only total and
        // verifiedTotal are read, and the list is ignored. There is no generation check, so every
        // summary reply that arrives is applied.
        TeamInviteModel.getInstance().listRecords(monthStart, "", null, 1, 1,
                new IRequestResultListener<TeamInviteModel.RecordListResult>() {
                    @Override
                    public void onSuccess(TeamInviteModel.RecordListResult result) {
                        monthTotal = result.total;
                        monthVerified = result.verifiedTotal;
                        wkVBinding.monthTotalTv.setText(String.valueOf(monthTotal));
                        wkVBinding.monthVerifiedTv.setText(String.valueOf(monthVerified));
                        updateFilterChips();
                    }

                    @Override
                    public void onFail(int code, String msg) {}
                });
    }

    private void loadRecords(boolean refresh) {
        if (loading && !refresh) {
            return;
        }
        loading = true;
        final int gen = refresh ? ++loadGeneration : loadGeneration;
        if (refresh) {
            wkVBinding.skeletonLayout.getRoot().setVisibility(View.VISIBLE);
            wkVBinding.recyclerView.setVisibility(View.GONE);
            wkVBinding.emptyTv.setVisibility(View.GONE);
            wkVBinding.errorTv.setVisibility(View.GONE);
            wkVBinding.loadMoreBtn.setVisibility(View.GONE);
            // Hidden during a refresh and shown again on success with the total for the current
            // filter.
            wkVBinding.totalTv.setVisibility(View.GONE);
        }
        TeamInviteModel.getInstance().listRecords(monthStart, "", verifiedFilter, pageIndex,
                new IRequestResultListener<TeamInviteModel.RecordListResult>() {
                    @Override
                    public void onSuccess(TeamInviteModel.RecordListResult result) {
                        // Compared against the current loadGeneration so that a reply made stale
                        // by a later refresh changes nothing.
                        if (gen != loadGeneration) return;
                        loading = false;
                        wkVBinding.skeletonLayout.getRoot().setVisibility(View.GONE);
                        wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                        if (refresh) {
                            adapter.setList(result.list);
                        } else {
                            adapter.addData(result.list);
                        }
                        // Checks the whole adapter, so an empty later page does not show the empty
                        // text over rows already loaded.
                        wkVBinding.emptyTv.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                        // Uses the same 20-row rule as the members list: a full page shows the
                        // load-more button.
                        wkVBinding.loadMoreBtn.setVisibility(result.list != null && result.list.size() >= 20
                                ? View.VISIBLE : View.GONE);
                        wkVBinding.totalTv.setVisibility(View.VISIBLE);
                        // Unlike the month counts, result.total here counts the filtered records
                        // returned by this request.
                        wkVBinding.totalTv.setText(getString(R.string.team_center_records_total, result.total));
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
                        // On a failed refresh the error text is shown only if no rows are
                        // displayed; otherwise a toast reports the failure.
                        if (refresh && adapter.getData().isEmpty()) {
                            wkVBinding.errorTv.setVisibility(View.VISIBLE);
                            wkVBinding.errorTv.setText(TextUtils.isEmpty(msg)
                                    ? getString(R.string.team_invite_load_failed) : msg);
                        } else {
                            showToast(msg);
                            // Steps back the load-more increment so the next tap retries the same
                            // page.
                            if (pageIndex > 1) {
                                pageIndex--;
                            }
                        }
                    }
                });
    }
}
