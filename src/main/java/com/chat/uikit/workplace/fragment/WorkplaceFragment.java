/*
 * Builds a discover and workplace screen from four independent requests: discover entries,
 * banners, categories and the user's own apps. Each request fills its own adapter. A
 * pull-to-refresh spinner stays open until all four have reported through a shared countdown. A
 * round counter stamps each batch, so replies from a superseded batch still update the views but
 * leave the countdown alone. Picking a category loads that category's apps, and late replies for
 * any other category are dropped. Taps on entries, apps and banners lead either to native
 * activities or to an embedded web page, and adding or removing an app reloads the user's apps.
 */
package com.chat.uikit.workplace.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chat.base.act.WKWebViewActivity;
import com.chat.base.base.WKBaseFragment;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.utils.WKToastUtils;
import com.chat.base.utils.singleclick.SingleClickUtil;
import com.chat.uikit.R;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.checkin.CheckinActivity;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.checkin.service.CheckinModel;
import com.chat.uikit.customerservice.entity.CSServiceAccount;
import com.chat.uikit.customerservice.service.CustomerServiceModel;
import com.chat.uikit.databinding.FragWorkplaceLayoutBinding;
import com.chat.uikit.favorite.FavoriteListActivity;
import com.chat.uikit.label.LabelListActivity;
import com.chat.uikit.live.LiveListActivity;
import com.chat.uikit.moments.MomentsActivity;
import com.chat.uikit.search.remote.GlobalActivity;
import com.chat.uikit.sticker.StickerShopActivity;
import com.chat.uikit.teaminvite.TeamInviteActivity;
import com.chat.uikit.workplace.DiscoverPlaceholderActivity;
import com.chat.uikit.workplace.adapter.DiscoverEntryAdapter;
import com.chat.uikit.workplace.adapter.WorkplaceAppAdapter;
import com.chat.uikit.workplace.adapter.WorkplaceBannerAdapter;
import com.chat.uikit.workplace.adapter.WorkplaceCategoryAdapter;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;
import com.chat.uikit.workplace.service.WorkplaceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作台：发现入口 + 横滑 Banner + 我的应用 + 分类横滑 + 应用宫格。
 * <p>
 * 应用入口两种：jump_type=0（网页，web_route）；jump_type=1（app_route，仅支持 http/https 地址），
 * 均用 {@link WKWebViewActivity} 内嵌打开。
 */
public class WorkplaceFragment extends WKBaseFragment<FragWorkplaceLayoutBinding> {

    /**
     * Vertical discover list. Its backing data is edited in place by removeCheckinEntry, and it
     * holds the check-in badge values set by loadCheckinStatus.
     */
    private DiscoverEntryAdapter discoverAdapter;
    private WorkplaceBannerAdapter bannerAdapter;
    /**
     * Grid of the user's own apps, built with false. Unlike appsAdapter, it gets no add-click
     * listener.
     */
    private WorkplaceAppAdapter myAppsAdapter;
    private WorkplaceCategoryAdapter categoryAdapter;
    /**
     * Grid for the selected category, built with true. It is the only adapter wired to toggleAdd.
     */
    private WorkplaceAppAdapter appsAdapter;
    /**
     * Replaced as a whole on every successful category load; a null reply becomes an empty list,
     * so this field is never null.
     */
    private List<WorkplaceCategory> categories = new ArrayList<>();
    // 四个数据源各自完成后调用 finishOne，全部到达才真正收起下拉刷新
    private int pendingRefresh = 0;
    // 每次 loadAll 递增，旧一轮的回调不再计入 pendingRefresh
    private int refreshRound = 0;
    // 最近一次请求应用的分类，其它分类的返回结果被丢弃
    private WorkplaceCategory selectedCategory;

    @Override
    protected FragWorkplaceLayoutBinding getViewBinding() {
        // Inflates with the fragment's own layout inflater and no parent view.
        return FragWorkplaceLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        discoverAdapter = new DiscoverEntryAdapter();
        wkVBinding.discoverRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 禁用嵌套滚动，交给外层滚动容器处理。
        wkVBinding.discoverRv.setNestedScrollingEnabled(false);
        wkVBinding.discoverRv.setAdapter(discoverAdapter);
        // Taps pass through SingleClickUtil.determineTriggerSingleClick. The entry is then looked
        // up by position and null-checked before routing.
        discoverAdapter.setOnItemClickListener((adapter, view, position) -> SingleClickUtil.determineTriggerSingleClick(view, clicked -> {
            DiscoverEntry entry = (DiscoverEntry) adapter.getItem(position);
            if (entry != null) openDiscoverEntry(entry);
        }));
        // Banner
        bannerAdapter = new WorkplaceBannerAdapter();
        // Banner taps go straight to openBanner without the SingleClickUtil wrapper used by the
        // list grids.
        bannerAdapter.setOnBannerClickListener(this::openBanner);
        wkVBinding.bannerVp.setAdapter(bannerAdapter);

        // 我的应用宫格（非编辑）
        myAppsAdapter = new WorkplaceAppAdapter(false);
        // Four columns; the category grid below uses the same count.
        wkVBinding.myAppsRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wkVBinding.myAppsRv.setNestedScrollingEnabled(false);
        wkVBinding.myAppsRv.setAdapter(myAppsAdapter);
        myAppsAdapter.setOnItemClickListener((adapter, view, position) -> SingleClickUtil.determineTriggerSingleClick(view, clicked -> {
            WorkplaceApp app = (WorkplaceApp) adapter.getItem(position);
            if (app != null) openApp(app);
        }));

        // 分类横滑
        categoryAdapter = new WorkplaceCategoryAdapter();
        wkVBinding.categoryRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        wkVBinding.categoryRv.setAdapter(categoryAdapter);
        // The highlight moves before loading, and loadCategoryApps then records this category as
        // selected, so a reply for a previously tapped category is discarded.
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            WorkplaceCategory category = (WorkplaceCategory) adapter.getItem(position);
            if (category == null) return;
            categoryAdapter.setSelectedPosition(position);
            loadCategoryApps(category);
        });

        // 分类应用：宫格 + 加号（编辑）
        appsAdapter = new WorkplaceAppAdapter(true);
        wkVBinding.appsRv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wkVBinding.appsRv.setNestedScrollingEnabled(false);
        wkVBinding.appsRv.setAdapter(appsAdapter);
        appsAdapter.setOnItemClickListener((adapter, view, position) -> SingleClickUtil.determineTriggerSingleClick(view, clicked -> {
            WorkplaceApp app = (WorkplaceApp) adapter.getItem(position);
            if (app != null) openApp(app);
        }));
        // The listener receives the app and its adapter position; toggleAdd later redraws that
        // same position.
        appsAdapter.setOnAddClickListener(this::toggleAdd);

        // The first load runs here, not only on pull, so the countdown also starts on first
        // display and ends with a finishRefresh call even though no pull is open.
        loadAll();
    }

    @Override
    protected void initListener() {
        // 只需要下拉刷新，关闭上拉加载
        wkVBinding.refreshLayout.setEnableLoadMore(false);
        // Every pull starts a new round through loadAll.
        wkVBinding.refreshLayout.setOnRefreshListener(refreshLayout -> loadAll());
    }

    /**
     * 刷新入口：发现入口 + Banner + 分类 + 我的应用 四个独立数据源并行请求，各自完成后 finishOne。
     * 全部到达（pendingRefresh 归零）才真正收起下拉刷新。
     */
    private void loadAll() {
        // The round is bumped before any request starts, so each loader captures the new value.
        // Example: pull A, then pull B before A answers. The count is reset to 4 for B, A's
        // replies carry the old round and skip finishOne, and the spinner closes only after B's
        // four replies.
        refreshRound++;
        pendingRefresh = 4;
        loadDiscoverEntries();
        loadBanners();
        loadCategories();
        loadMyApps();
    }

    private void loadDiscoverEntries() {
        // Captured when the request is made and compared with the live counter in the callback.
        final int round = refreshRound;
        WorkplaceModel.getInstance().getDiscoverEntries(new com.chat.base.net.IRequestResultListener<List<DiscoverEntry>>() {
            @Override
            public void onSuccess(List<DiscoverEntry> entries) {
                // Once the fragment is detached, nothing is touched, and finishOne is skipped as
                // well.
                if (!isAdded()) return;
                discoverAdapter.setList(filterEnabled(entries));
                // Runs after setList because the check-in lookups search the list that was just
                // set.
                refreshCheckinEntry();
                if (round == refreshRound) finishOne();
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isAdded()) return;
                // 接口失败时展示默认发现项。
                discoverAdapter.setList(filterEnabled(defaultDiscoverEntries()));
                refreshCheckinEntry();
                if (round == refreshRound) finishOne();
            }
        });
    }

    /**
     * Works on a new list. Three keys are removed, only entries with enabled == 1 are kept, native
     * sticker, search and checkin entries are added when absent, and the result is sorted by
     * discoverRank. Example: [moments on, favorite on, website off] becomes checkin, favorite,
     * sticker, search.
     */
    private List<DiscoverEntry> filterEnabled(List<DiscoverEntry> entries) {
        List<DiscoverEntry> list = new ArrayList<>();
        if (entries == null) return list;
        for (DiscoverEntry entry : entries) {
            // These three keys are skipped whatever their enabled flag is. A null entry reaches
            // the enabled check below and is dropped there.
            if ("customerservice".equals(entry != null ? entry.key : null)) {
                continue;
            }
            if ("moments".equals(entry != null ? entry.key : null)) {
                continue;
            }
            if ("tag".equals(entry != null ? entry.key : null)) {
                continue;
            }
            if (entry != null && entry.enabled == 1) list.add(entry);
        }
        // Presence is checked on the kept list only. A sticker, search or checkin entry that the
        // server marks disabled is removed above and then replaced by an enabled native one, so
        // all three always appear.
        boolean hasSticker = false;
        boolean hasCheckin = false;
        boolean hasSearch = false;
        for (DiscoverEntry entry : list) {
            if ("sticker".equals(entry.key)) {
                hasSticker = true;
            }
            if ("checkin".equals(entry.key)) {
                hasCheckin = true;
            }
            if ("search".equals(entry.key)) {
                hasSearch = true;
            }
        }
        if (!hasSticker) {
            list.add(newDiscoverEntry("sticker", getString(R.string.sticker_shop), "native"));
        }
        if (!hasSearch) {
            list.add(newDiscoverEntry("search", getString(R.string.location_search), "native"));
        }
        if (!hasCheckin) {
            list.add(newDiscoverEntry("checkin", getString(R.string.checkin_title), "native"));
        }
        // List.sort is stable, so entries with the same rank keep the server's order, and keys
        // without a rank (7) come after the known ones.
        list.sort((a, b) -> Integer.compare(discoverRank(a), discoverRank(b)));
        return list;
    }

    /**
     * A null entry or key ranks 99, after the unknown keys. Tag shares rank 6 with search, but
     * filterEnabled removes tag entries before sorting.
     */
    private int discoverRank(DiscoverEntry entry) {
        if (entry == null || entry.key == null) return 99;
        if ("liveroom".equals(entry.key)) return 0;
        if ("checkin".equals(entry.key)) return 1;
        if ("website".equals(entry.key)) return 2;
        if ("favorite".equals(entry.key)) return 3;
        if ("team_invite".equals(entry.key)) return 4;
        if ("sticker".equals(entry.key)) return 5;
        if ("tag".equals(entry.key) || "search".equals(entry.key)) return 6;
        return 7;
    }

    /**
     * Used only when the discover request fails. Moments is listed here but removed again by
     * filterEnabled.
     */
    private List<DiscoverEntry> defaultDiscoverEntries() {
        List<DiscoverEntry> list = new ArrayList<>();
        list.add(newDiscoverEntry("moments", getString(R.string.moments), "native"));
        list.add(newDiscoverEntry("favorite", getString(R.string.favorite), "native"));
        list.add(newDiscoverEntry("liveroom", getString(R.string.discover_liveroom), "link"));
        list.add(newDiscoverEntry("website", getString(R.string.discover_website), "link"));
        return list;
    }

    /**
     * enabled is set to 1 so the entry passes filterEnabled. url is empty, so a "link" entry built
     * here, such as the default website, falls through to the placeholder screen when opened.
     */
    private DiscoverEntry newDiscoverEntry(String key, String title, String kind) {
        DiscoverEntry entry = new DiscoverEntry();
        entry.key = key;
        entry.title = title;
        entry.kind = kind;
        entry.enabled = 1;
        entry.url = "";
        return entry;
    }

    /**
     * Known keys are matched first, in this order, and each opens its own screen. Only unmatched
     * keys reach the link and placeholder handling below.
     */
    private void openDiscoverEntry(DiscoverEntry entry) {
        if (getActivity() == null) return;
        if ("moments".equals(entry.key)) {
            startActivity(new Intent(getActivity(), MomentsActivity.class));
            return;
        }
        if ("liveroom".equals(entry.key)) {
            startActivity(new Intent(getActivity(), LiveListActivity.class));
            return;
        }
        if ("checkin".equals(entry.key)) {
            startActivity(new Intent(getActivity(), CheckinActivity.class));
            return;
        }
        if ("favorite".equals(entry.key)) {
            startActivity(new Intent(getActivity(), FavoriteListActivity.class));
            return;
        }
        if ("team_invite".equals(entry.key)) {
            startActivity(new Intent(getActivity(), TeamInviteActivity.class));
            return;
        }
        if ("customerservice".equals(entry.key)) {
            openServiceChat();
            return;
        }
        if ("sticker".equals(entry.key)) {
            startActivity(new Intent(getActivity(), StickerShopActivity.class));
            return;
        }
        if ("tag".equals(entry.key)) {
            startActivity(new Intent(getActivity(), LabelListActivity.class));
            return;
        }
        if ("search".equals(entry.key)) {
            startActivity(new Intent(getActivity(), GlobalActivity.class));
            return;
        }
        // A link entry opens in the web view only if it has a URL. Anything else opens the
        // placeholder screen titled with the entry's title.
        if ("link".equals(entry.kind) && !TextUtils.isEmpty(entry.url)) {
            openWeb(entry.url);
            return;
        }
        Intent intent = new Intent(getActivity(), DiscoverPlaceholderActivity.class);
        intent.putExtra("discover_placeholder_title", entry.title);
        startActivity(intent);
    }

    /**
     * Not tied to a refresh round. When the config reply is present and says the feature is
     * disabled or its entry is hidden, the checkin row is removed. A null config or a failed
     * request goes on to load the status.
     */
    private void refreshCheckinEntry() {
        CheckinModel.getInstance().getConfig(new com.chat.base.net.IRequestResultListener<CheckinConfig>() {
            @Override
            public void onSuccess(CheckinConfig result) {
                if (!isAdded()) return;
                if (result != null && (!result.enabled || !result.entry_visible)) {
                    removeCheckinEntry();
                    return;
                }
                loadCheckinStatus();
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isAdded()) return;
                loadCheckinStatus();
            }
        });
    }

    /**
     * Removes only the first checkin row from the adapter's own data and notifies that one
     * position instead of resetting the list.
     */
    private void removeCheckinEntry() {
        List<DiscoverEntry> list = discoverAdapter.getData();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if ("checkin".equals(list.get(i).key)) {
                list.remove(i);
                discoverAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    private void loadCheckinStatus() {
        CheckinModel.getInstance().getStatus(new com.chat.base.net.IRequestResultListener<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus result) {
                // A null status is ignored. On failure the badge keeps whatever values it had
                // before.
                if (!isAdded() || result == null) return;
                // Stores the badge values on the adapter, then redraws only the checkin row.
                discoverAdapter.setCheckinBadge(result.signed_today, result.streak_days, result.today_reward_cents);
                refreshCheckinItem();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void refreshCheckinItem() {
        List<DiscoverEntry> list = discoverAdapter.getData();
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if ("checkin".equals(list.get(i).key)) {
                discoverAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Runs once per finished loader. It clamps at 0, so extra calls never push the count negative,
     * and every call that leaves it at 0 closes the spinner.
     */
    private void finishOne() {
        pendingRefresh--;
        if (pendingRefresh <= 0) {
            pendingRefresh = 0;
            wkVBinding.refreshLayout.finishRefresh();
        }
    }

    /**
     * The pager is hidden when the list is null or empty. On failure it is hidden too, and the
     * adapter keeps its old data.
     */
    private void loadBanners() {
        final int round = refreshRound;
        WorkplaceModel.getInstance().getBanners(new com.chat.base.net.IRequestResultListener<List<WorkplaceBanner>>() {
            @Override
            public void onSuccess(List<WorkplaceBanner> result) {
                if (!isAdded()) return;
                bannerAdapter.setList(result);
                wkVBinding.bannerVp.setVisibility(result != null && !result.isEmpty() ? View.VISIBLE : View.GONE);
                if (round == refreshRound) finishOne();
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isAdded()) return;
                wkVBinding.bannerVp.setVisibility(View.GONE);
                if (round == refreshRound) finishOne();
            }
        });
    }

    /**
     * On success the category strip is replaced. An empty result clears the selection and hides
     * the category grid and its empty text. Otherwise the first category is selected and its apps
     * are loaded. On failure the old categories stay and the message is toasted.
     */
    private void loadCategories() {
        final int round = refreshRound;
        WorkplaceModel.getInstance().getCategories(new com.chat.base.net.IRequestResultListener<List<WorkplaceCategory>>() {
            @Override
            public void onSuccess(List<WorkplaceCategory> result) {
                if (!isAdded()) return;
                categories = result != null ? result : new ArrayList<>();
                categoryAdapter.setList(categories);
                if (categories.isEmpty()) {
                    selectedCategory = null;
                    appsAdapter.setList(new ArrayList<>());
                    wkVBinding.appsRv.setVisibility(View.GONE);
                    wkVBinding.appsEmptyTv.setVisibility(View.GONE);
                } else {
                    wkVBinding.appsRv.setVisibility(View.VISIBLE);
                    wkVBinding.appsEmptyTv.setVisibility(View.GONE);
                    // Each refresh returns to the first category, whichever one the user had
                    // picked.
                    categoryAdapter.setSelectedPosition(0);
                    loadCategoryApps(categories.get(0));
                }
                if (round == refreshRound) finishOne();
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isAdded()) return;
                toast(msg);
                if (round == refreshRound) finishOne();
            }
        });
    }

    /**
     * The selection is stored before the request and compared by reference in the reply. These
     * loads are not counted in pendingRefresh, so the spinner can close before this grid fills.
     */
    private void loadCategoryApps(WorkplaceCategory category) {
        selectedCategory = category;
        WorkplaceModel.getInstance().getCategoryApps(category.category_no, new com.chat.base.net.IRequestResultListener<List<WorkplaceApp>>() {
            @Override
            public void onSuccess(List<WorkplaceApp> result) {
                if (!isAdded() || category != selectedCategory) return;
                appsAdapter.setList(result);
                wkVBinding.appsRv.setVisibility(View.VISIBLE);
                // The grid stays visible, and the empty text shows when the reply is null or
                // empty.
                wkVBinding.appsEmptyTv.setVisibility(result == null || result.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isAdded() || category != selectedCategory) return;
                toast(msg);
            }
        });
    }

    /**
     * The grid is hidden on failure or an empty reply, and the empty text is hidden in every case.
     */
    private void loadMyApps() {
        final int round = refreshRound;
        WorkplaceModel.getInstance().getMyApps(new com.chat.base.net.IRequestResultListener<List<WorkplaceApp>>() {
            @Override
            public void onSuccess(List<WorkplaceApp> result) {
                if (!isAdded()) return;
                myAppsAdapter.setList(result);
                boolean empty = result == null || result.isEmpty();
                wkVBinding.myAppsRv.setVisibility(empty ? View.GONE : View.VISIBLE);
                wkVBinding.myAppsEmptyTv.setVisibility(View.GONE);
                if (round == refreshRound) finishOne();
            }

            @Override
            public void onFail(int code, String msg) {
                if (!isAdded()) return;
                wkVBinding.myAppsRv.setVisibility(View.GONE);
                wkVBinding.myAppsEmptyTv.setVisibility(View.GONE);
                if (round == refreshRound) finishOne();
            }
        });
    }

    private void toggleAdd(WorkplaceApp app, int position) {
        // is_added == 1 means remove, and any other value means add. On success the local flag is
        // flipped and the row at the position captured on tap is redrawn. On failure the flag is
        // unchanged and only a toast shows.
        if (app.is_added == 1) {
            WorkplaceModel.getInstance().deleteApp(app.app_id, new com.chat.base.net.IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    if (!isAdded()) return;
                    app.is_added = 0;
                    appsAdapter.notifyItemChanged(position);
                    // loadMyApps also calls finishOne, so a running pull's count is raised first
                    // to keep it balanced.
                    if (pendingRefresh > 0) pendingRefresh++;
                    // With no pull running the count stays 0, and this reload's finishOne clamps
                    // back to 0 and calls finishRefresh once more.
                    loadMyApps();
                }

                @Override
                public void onFail(int code, String msg) {
                    toast(msg);
                }
            });
        } else {
            WorkplaceModel.getInstance().addApp(app.app_id, new com.chat.base.net.IRequestResultListener<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse result) {
                    if (!isAdded()) return;
                    app.is_added = 1;
                    appsAdapter.notifyItemChanged(position);
                    if (pendingRefresh > 0) pendingRefresh++;
                    loadMyApps();
                }

                @Override
                public void onFail(int code, String msg) {
                    toast(msg);
                }
            });
        }
    }

    /** 打开应用：jump_type=0 取 web_route，jump_type=1 取 app_route（仅支持 http/https），无地址时给出提示 */
    private void openApp(WorkplaceApp app) {
        // Only status 0 blocks; every other status goes on to route selection.
        if (app.status == 0) {
            toast(getString(R.string.workplace_app_disabled));
            return;
        }
        String route = null;
        if (app.jump_type == 0) {
            route = app.web_route;
        } else if (app.jump_type == 1) {
            if (TextUtils.isEmpty(app.app_route)
                    || !(app.app_route.startsWith("http://") || app.app_route.startsWith("https://"))) {
                toast(getString(R.string.workplace_native_unsupported));
                return;
            }
            route = app.app_route;
        }
        if (TextUtils.isEmpty(route)) {
            toast(getString(R.string.workplace_no_address));
            return;
        }
        // Use is reported only once a route has been found, just before the page opens.
        recordUse(app.app_id);
        openWeb(route);
    }

    private void openBanner(WorkplaceBanner banner) {
        // Only jump_type 1 requires an http or https prefix. Other types open any non-empty route
        // as is; for example, jump_type 0 with "page/1" is passed to openWeb.
        if (banner.jump_type == 1 && (TextUtils.isEmpty(banner.route)
                || !(banner.route.startsWith("http://") || banner.route.startsWith("https://")))) {
            toast(getString(R.string.workplace_native_unsupported));
            return;
        }
        if (TextUtils.isEmpty(banner.route)) {
            toast(getString(R.string.workplace_no_address));
            return;
        }
        openWeb(banner.route);
    }

    /** 用 {@link WKWebViewActivity} 内嵌打开网页 */
    private void openWeb(String url) {
        // The address travels under the "url" extra. Nothing opens once the fragment has no
        // activity.
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), WKWebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /** 记录应用使用（静默上报，忽略结果） */
    private void recordUse(String appId) {
        // Both callbacks are empty, so the outcome has no effect on the screen.
        WorkplaceModel.getInstance().addRecord(appId, new com.chat.base.net.IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void toast(String msg) {
        // Empty messages and detached fragments produce no toast, so callers can pass server
        // messages unchecked.
        if (isAdded() && !TextUtils.isEmpty(msg)) WKToastUtils.getInstance().showToastNormal(msg);
    }

    /**
     * Fetches the service account and requires exists plus a non-empty uid. It then opens
     * ChatActivity with the uid as channelId and the byte 3 as channelType; otherwise it shows a
     * not-ready toast.
     */
    private void openServiceChat() {
        if (getActivity() == null) return;
        CustomerServiceModel.getInstance().getServiceAccount(new com.chat.base.net.IRequestResultListener<CSServiceAccount>() {
            @Override
            public void onSuccess(CSServiceAccount result) {
                if (getActivity() == null) return;
                if (result == null || !result.exists || TextUtils.isEmpty(result.uid)) {
                    WKToastUtils.getInstance().showToastNormal(getString(R.string.cs_service_not_ready));
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("channelId", result.uid);
                intent.putExtra("channelType", (byte) 3);
                startActivity(intent);
            }

            @Override
            public void onFail(int code, String msg) {
                WKToastUtils.getInstance().showToastNormal(msg);
            }
        });
    }
}
