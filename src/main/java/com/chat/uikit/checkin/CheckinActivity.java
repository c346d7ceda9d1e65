/*
 * Runs the daily check-in screen, where the user signs in once per day, sees streak and reward
 * figures, and browses a month calendar and the sign-in history. The initial load sends four
 * parallel requests through the CheckinModel singleton: config, status, calendar and history. Each
 * callback renders its own part. The flags configLoaded, statusLoaded, loadFailed and signing hold
 * the shared state that updateSignButton turns into one button state. A tap runs sign(). On
 * success it marks and animates the calendar cell, reloads status, calendar and history, then
 * flies a coin toward the wallet icon before the reward dialog opens. Month navigation moves
 * displayYear/displayMonth and never goes past todayYear/todayMonth, which the server's date can
 * correct.
 */
package com.chat.uikit.checkin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.utils.WKToastUtils;
import com.chat.uikit.R;
import com.chat.uikit.checkin.adapter.CheckinCalendarAdapter;
import com.chat.uikit.checkin.adapter.CheckinHistoryAdapter;
import com.chat.uikit.checkin.adapter.CheckinTierAdapter;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinHistoryItem;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.checkin.service.CheckinModel;
import com.chat.uikit.checkin.util.CheckinMoney;
import com.chat.uikit.databinding.ActCheckinLayoutBinding;
import com.chat.uikit.wallet.WalletActivity;
import com.chat.uikit.wallet.WalletMoney;

import java.util.Calendar;
import java.util.List;

/**
 * 签到打卡页:签到主按钮/已签到态/签到后翻日历格+金币动画+奖励弹窗。
 */
public class CheckinActivity extends WKBaseActivity<ActCheckinLayoutBinding> {

    /**
     * Holds the last status that loaded successfully and stays null until the first success. A
     * failed reload does not clear it, so a failure after a success keeps the normal button states
     * instead of showing the retry state.
     */
    private CheckinStatus status;
    private CheckinConfig config;
    private CheckinCalendarAdapter calendarAdapter;
    private CheckinTierAdapter tierAdapter;
    private CheckinHistoryAdapter historyAdapter;

    /**
     * The month in todayMonth and displayMonth is 1-based. today* starts from the device clock and
     * is replaced by the server date, and it caps how far forward navigation may go.
     */
    private int todayYear;
    private int todayMonth;
    private int displayYear;
    private int displayMonth;
    /**
     * The streak number currently on screen, used as the start of the count-up animation. It
     * starts at 0, so the first render counts up from zero.
     */
    private int shownStreak;
    /**
     * True while a sign request is in flight. It takes top priority in updateSignButton and makes
     * onSignClick ignore repeat taps.
     */
    private boolean signing;
    /**
     * configLoaded and statusLoaded are set on failure as well as on success, so they mean
     * "answered", not "succeeded".
     */
    private boolean configLoaded;
    private boolean statusLoaded;
    private boolean loadFailed;

    @Override
    protected ActCheckinLayoutBinding getViewBinding() {
        return ActCheckinLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setTextSize(17f);
        titleTv.setTypeface(null, android.graphics.Typeface.NORMAL);
        titleTv.setText(R.string.checkin_title);
    }

    @Override
    protected void initView() {
        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so March comes back as 2 and is stored as 3.
        todayMonth = c.get(Calendar.MONTH) + 1;
        displayYear = todayYear;
        displayMonth = todayMonth;

        calendarAdapter = new CheckinCalendarAdapter(this::onDayClick);
        // Seven columns give one column per weekday.
        wkVBinding.calendarRv.setLayoutManager(new GridLayoutManager(this, 7));
        wkVBinding.calendarRv.setNestedScrollingEnabled(false);
        wkVBinding.calendarRv.setAdapter(calendarAdapter);

        tierAdapter = new CheckinTierAdapter();
        wkVBinding.tierRv.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.tierRv.setNestedScrollingEnabled(false);
        wkVBinding.tierRv.setAdapter(tierAdapter);

        historyAdapter = new CheckinHistoryAdapter();
        wkVBinding.historyRv.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.historyRv.setNestedScrollingEnabled(false);
        wkVBinding.historyRv.setAdapter(historyAdapter);

        wkVBinding.prevMonthBtn.setOnClickListener(v -> shiftMonth(-1));
        wkVBinding.nextMonthBtn.setOnClickListener(v -> shiftMonth(1));

        wkVBinding.signBtn.setOnClickListener(v -> onSignClick());
        wkVBinding.walletTargetIv.setOnClickListener(v ->
                startActivity(new Intent(this, WalletActivity.class)));

        // The whole page starts invisible and fades in over 300 ms.
        wkVBinding.getRoot().setAlpha(0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(wkVBinding.getRoot(), "alpha", 0f, 1f);
        alpha.setDuration(300);
        alpha.start();

        // Runs before any data arrives so the next-month button is already disabled while the
        // current month is shown.
        updateMonthNav();
        loadAll();
    }

    // ---------------- 数据加载 ----------------

    private void loadAll() {
        // Clears all three flags before sending the requests, so the button shows the loading
        // state until both config and status answer. Calendar and history do not gate the button,
        // and no order among the four requests is assumed.
        configLoaded = false;
        statusLoaded = false;
        loadFailed = false;
        updateSignButton();

        loadConfig();
        loadStatus();
        loadCalendar();
        loadHistory();
    }

    private void loadConfig() {
        CheckinModel.getInstance().getConfig(new IRequestResultListener<CheckinConfig>() {
            @Override
            public void onSuccess(CheckinConfig result) {
                // Config is rendered and the button is re-evaluated, since config.enabled and the
                // start and end dates take part in the button state.
                config = result;
                configLoaded = true;
                renderConfig();
                updateSignButton();
            }

            @Override
            public void onFail(int code, String msg) {
                configLoaded = true; // 读不到配置时走兜底(按可签到)
                updateSignButton();
            }
        });
    }

    private void loadStatus() {
        CheckinModel.getInstance().getStatus(new IRequestResultListener<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus result) {
                status = result;
                statusLoaded = true;
                // A later success clears an earlier failure, so the retry state goes away.
                loadFailed = false;
                // Runs before rendering. If the device clock was ahead of the server, it may snap
                // the displayed month back and reload the calendar.
                correctTodayFromServer();
                renderStatus(true);
                updateSignButton();
            }

            @Override
            public void onFail(int code, String msg) {
                statusLoaded = true;
                loadFailed = true;
                // 状态未知绝不显示"已签到",按钮改为可点的"加载失败,重试"
                WKToastUtils.getInstance().showToastFail(msg);
                updateSignButton();
            }
        });
    }

    private void loadCalendar() {
        wkVBinding.calendarEmptyTv.setVisibility(View.GONE);
        // Captures the month being requested so a late answer for a month the user has already
        // left is dropped. For example, if March is requested and the user moves to February, the
        // March result is ignored.
        final int reqYear = displayYear;
        final int reqMonth = displayMonth;
        CheckinModel.getInstance().getCalendar(displayYear, displayMonth,
                new IRequestResultListener<CheckinCalendar>() {
                    @Override
                    public void onSuccess(CheckinCalendar result) {
                        if (reqYear != displayYear || reqMonth != displayMonth) return;
                        // A null result, null days or an empty list all count as empty, but the
                        // adapter still gets the result.
                        boolean empty = result == null || result.days == null || result.days.isEmpty();
                        wkVBinding.calendarEmptyTv.setVisibility(empty ? View.VISIBLE : View.GONE);
                        calendarAdapter.setCalendar(result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        if (reqYear != displayYear || reqMonth != displayMonth) return;
                        wkVBinding.calendarEmptyTv.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void loadHistory() {
        // Only the first page of 20 items is fetched, and no further paging happens on this
        // screen.
        CheckinModel.getInstance().getHistory(1, 20,
                new IRequestResultListener<List<CheckinHistoryItem>>() {
                    @Override
                    public void onSuccess(List<CheckinHistoryItem> result) {
                        historyAdapter.setList(result);
                        wkVBinding.historyEmptyTv.setVisibility(
                                result == null || result.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        wkVBinding.historyEmptyTv.setVisibility(View.VISIBLE);
                    }
                });
    }

    // ---------------- 渲染 ----------------

    private void renderConfig() {
        // Only reached after a successful config load, but a null result is still possible and
        // leaves the texts untouched.
        if (config == null) return;
        if (config.rule_text != null && !config.rule_text.isEmpty()) {
            wkVBinding.ruleTv.setVisibility(View.VISIBLE);
            wkVBinding.ruleTv.setText(config.rule_text);
        } else {
            wkVBinding.ruleTv.setVisibility(View.GONE);
        }
        if (config.description != null && !config.description.isEmpty()) {
            wkVBinding.activityDescTv.setVisibility(View.VISIBLE);
            wkVBinding.activityDescTv.setText(config.description);
        } else {
            wkVBinding.activityDescTv.setVisibility(View.GONE);
        }
    }

    private void renderStatus(boolean animateNumber) {
        if (status == null) return;

        // Animates from the shown value to the server value. For example, 4 to 5 ticks over 600
        // ms. shownStreak is updated at once, so the next render starts from the new target.
        int target = status.streak_days;
        if (animateNumber && shownStreak != target) {
            ValueAnimator va = ValueAnimator.ofInt(shownStreak, target);
            va.setDuration(600);
            va.addUpdateListener(a -> wkVBinding.streakTv.setText(
                    String.valueOf((int) a.getAnimatedValue())));
            va.start();
        } else {
            wkVBinding.streakTv.setText(String.valueOf(target));
        }
        shownStreak = target;

        wkVBinding.monthDaysTv.setText(String.valueOf(status.month_days));
        wkVBinding.totalDaysTv.setText(String.valueOf(status.total_days));
        // Today's reward goes through CheckinMoney.formatYuan, while the total goes through
        // WalletMoney.formatCents. Both take cent amounts.
        wkVBinding.todayRewardTv.setText("¥" + CheckinMoney.formatYuan(status.today_reward_cents));
        wkVBinding.totalRewardTv.setText("¥" + WalletMoney.formatCents(status.total_reward_cents));

        // With no next tier, the fixed "done" text is shown instead of the remaining-days hint.
        if (status.next_tier != null) {
            wkVBinding.nextTierTv.setText(getString(R.string.checkin_next_tier_hint,
                    status.next_tier.remaining_days,
                    CheckinMoney.formatYuan(status.next_tier.reward_cents)));
        } else {
            wkVBinding.nextTierTv.setText(R.string.checkin_next_tier_done);
        }

        // The adapter gets the current streak along with the tiers, so it can compare each tier
        // against it.
        tierAdapter.setData(status.tiers, status.streak_days);
        wkVBinding.tierEmptyTv.setVisibility(status.tiers == null || status.tiers.isEmpty()
                ? View.VISIBLE : View.GONE);
    }

    /**
     * 按钮状态优先级:签到中 > 加载中/失败 > 活动关闭/未开始 > 活动结束 > 今日已签 > 可签。
     */
    private void updateSignButton() {
        if (signing) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_primary);
            wkVBinding.signBtn.setText(R.string.checkin_signing);
            return;
        }
        // While either config or status has not yet answered, nothing below can be decided.
        if (!configLoaded || !statusLoaded) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_disabled);
            wkVBinding.signBtn.setText(R.string.checkin_loading);
            return;
        }
        // Only when status has never loaded does a failure make the button a live retry.
        // onSignClick treats that tap as a full reload.
        if (loadFailed && status == null) {
            wkVBinding.signBtn.setEnabled(true);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_primary);
            wkVBinding.signBtn.setText(R.string.checkin_load_fail_retry);
            return;
        }
        // If config failed to load, config is null and this check and the window check are
        // skipped, so signing stays possible.
        if (config != null && !config.enabled) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_disabled);
            wkVBinding.signBtn.setText(R.string.checkin_closed);
            return;
        }
        int windowState = activityWindowState();
        // An activity that has not started yet shows the same closed text as a disabled one.
        if (windowState < 0) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_disabled);
            wkVBinding.signBtn.setText(R.string.checkin_closed);
            return;
        }
        if (windowState > 0) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_disabled);
            wkVBinding.signBtn.setText(R.string.checkin_ended);
            return;
        }
        if (status != null && status.signed_today) {
            wkVBinding.signBtn.setEnabled(false);
            wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_disabled);
            wkVBinding.signBtn.setText(R.string.checkin_signed_today);
            return;
        }
        wkVBinding.signBtn.setEnabled(true);
        wkVBinding.signBtn.setBackgroundResource(R.drawable.checkin_btn_primary);
        wkVBinding.signBtn.setText(R.string.checkin_sign_now);
    }

    /** 返回 -1 未开始 / 0 进行中 / 1 已结束(以服务端 today 对比活动起止日期) */
    private int activityWindowState() {
        // Missing config, status or server date counts as in progress. Dates are compared as
        // strings, which matches calendar order only for zero-padded year-month-day text. An empty
        // start or end leaves that side open. Both ends are inclusive, so a today equal to end_at
        // is still 0.
        if (config == null || status == null || status.today == null || status.today.isEmpty()) return 0;
        if (config.start_at != null && !config.start_at.isEmpty() && status.today.compareTo(config.start_at) < 0) return -1;
        if (config.end_at != null && !config.end_at.isEmpty() && status.today.compareTo(config.end_at) > 0) return 1;
        return 0;
    }

    /** 用服务端"今天"校正本地月份导航 */
    private void correctTodayFromServer() {
        // Expects a year-month-day string of at least 10 characters with a four-digit year. Any
        // malformed or unparsable value leaves the device-clock values in place. The day is
        // range-checked but not stored.
        if (status == null || status.today == null || status.today.length() < 10) return;
        try {
            String[] p = status.today.split("-");
            if (p.length < 3 || p[0].length() != 4) return;
            int y = Integer.parseInt(p[0]);
            int m = Integer.parseInt(p[1]);
            int d = Integer.parseInt(p[2]);
            if (m < 1 || m > 12 || d < 1 || d > 31) return;
            todayYear = y;
            todayMonth = m;
            // Only pulls the view back when it is ahead of the server's month. An earlier month
            // the user chose stays put.
            if (displayYear > todayYear || (displayYear == todayYear && displayMonth > todayMonth)) {
                displayYear = todayYear;
                displayMonth = todayMonth;
                updateMonthNav();
                loadCalendar();
            }
        } catch (Exception ignored) {
        }
    }

    // ---------------- 交互 ----------------

    private void onSignClick() {
        // Repeats the checks in updateSignButton so a button that was left enabled cannot start a
        // sign request the current state forbids.
        if (signing) return;
        if (loadFailed && status == null) {        // 加载失败态:按钮变"重试"
            loadAll();
            return;
        }
        if (config != null && !config.enabled) return;
        if (status != null && status.signed_today) return;
        if (activityWindowState() != 0) return;

        // Set before the request so the button switches to the signing state and further taps are
        // ignored until a callback clears it.
        signing = true;
        updateSignButton();
        CheckinModel.getInstance().sign(new IRequestResultListener<CheckinSignResult>() {
            @Override
            public void onSuccess(CheckinSignResult result) {
                signing = false;
                // markJustSigned runs first so the cell is rebuilt in its signed look, then the
                // scale animation plays on it. The animation only shows if that cell's view is on
                // screen.
                if (result != null && result.sign_date != null && !result.sign_date.isEmpty()) {
                    calendarAdapter.markJustSigned(result.sign_date);
                    animateTodayCell(result.sign_date); // 翻日历格动画
                }
                // signing is already false, but the button keeps its signing look until loadStatus
                // answers and calls updateSignButton with the new signed_today.
                loadStatus();      // 重拉状态
                loadCalendar();
                loadHistory();
                // The coin animation and reward dialog only appear for a non-null result, and they
                // run alongside the three reloads.
                if (result != null) {
                    playCoinFlyThenDialog(result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                signing = false;
                WKToastUtils.getInstance().showToastFail(msg);
                updateSignButton();
            }
        });
    }

    private void onDayClick(CheckinCalendar.Day day) {
        // Maps the day's server status string to a toast. Unknown or null statuses do nothing.
        if (day == null || day.status == null) return;
        switch (day.status) {
            case "future":
                WKToastUtils.getInstance().showToastNormal(getString(R.string.checkin_day_future));
                break;
            case "today_pending":
                WKToastUtils.getInstance().showToastNormal(getString(R.string.checkin_sign_now));
                break;
            case "missed":
                WKToastUtils.getInstance().showToastNormal(getString(R.string.checkin_day_missed));
                break;
            case "signed":
                WKToastUtils.getInstance().showToastNormal(getString(R.string.checkin_day_signed,
                        CheckinMoney.formatYuan(day.reward_cents)));
                break;
            default:
                break;
        }
    }

    private void shiftMonth(int delta) {
        int y = displayYear;
        // Wraps across years: month 1 with delta -1 becomes month 12 of the previous year, and
        // month 12 with +1 becomes month 1 of the next year.
        int m = displayMonth + delta;
        if (m < 1) {
            m = 12;
            y--;
        } else if (m > 12) {
            m = 1;
            y++;
        }
        // Any month after today's month is rejected before state changes, so nothing is reloaded.
        if (y > todayYear || (y == todayYear && m > todayMonth)) return; // 禁止看未来
        displayYear = y;
        displayMonth = m;
        updateMonthNav();
        loadCalendar();
    }

    private void updateMonthNav() {
        wkVBinding.monthTitleTv.setText(displayYear + "年" + displayMonth + "月");
        boolean atCurrent = displayYear == todayYear && displayMonth == todayMonth;
        // At the current month, the next-month button is dimmed to 30% and disabled.
        wkVBinding.nextMonthBtn.setAlpha(atCurrent ? 0.3f : 1f);
        wkVBinding.nextMonthBtn.setEnabled(!atCurrent);
    }

    // ---------------- 动画 ----------------

    /** 翻日历格:今日格 scale 1→1.12→1 */
    private void animateTodayCell(String date) {
        try {
            // A negative position means the date is not in the loaded month. A null view holder
            // means the cell is off screen. In both cases, and on any exception, the cosmetic
            // animation is skipped.
            int pos = calendarAdapter.positionOf(date);
            if (pos < 0) return;
            RecyclerView.ViewHolder vh = wkVBinding.calendarRv.findViewHolderForAdapterPosition(pos);
            if (vh == null) return;
            View cell = vh.itemView;
            ObjectAnimator sx = ObjectAnimator.ofFloat(cell, "scaleX", 1f, 1.12f, 1f);
            sx.setDuration(320);
            ObjectAnimator sy = ObjectAnimator.ofFloat(cell, "scaleY", 1f, 1.12f, 1f);
            sy.setDuration(320);
            sx.start();
            sy.start();
        } catch (Exception ignored) {
        }
    }

    /** 金币(圆形 drawable)从签到按钮飞向钱包图标,结束后弹奖励 Dialog */
    private void playCoinFlyThenDialog(CheckinSignResult result) {
        try {
            // The coin is added to the window's decor view so it can travel over the whole screen,
            // above every layout.
            ViewGroup decor = (ViewGroup) getWindow().getDecorView();
            View coin = new View(this);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFF59E0B); // 金色
            coin.setBackground(dot);
            // Converts 28 dp to pixels. On a density-3 screen this gives 84 px.
            int size = (int) (28 * getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
            decor.addView(coin, lp);

            int[] signLoc = new int[2];
            int[] walletLoc = new int[2];
            wkVBinding.signBtn.getLocationOnScreen(signLoc);
            wkVBinding.walletTargetIv.getLocationOnScreen(walletLoc);

            // The coin starts centred horizontally on the sign button, straddling its top edge,
            // and ends centred on the wallet icon. For example, a button at x=100 with width 200
            // and a coin size of 84 gives startX = 100 + 100 - 42 = 158. Screen coordinates are
            // used directly as positions in the decor view.
            float startX = signLoc[0] + wkVBinding.signBtn.getWidth() / 2f - size / 2f;
            float startY = signLoc[1] - size / 2f;
            float endX = walletLoc[0] + wkVBinding.walletTargetIv.getWidth() / 2f - size / 2f;
            float endY = walletLoc[1] + wkVBinding.walletTargetIv.getHeight() / 2f - size / 2f;
            coin.setX(startX);
            coin.setY(startY);

            ObjectAnimator ax = ObjectAnimator.ofFloat(coin, "x", startX, endX);
            ObjectAnimator ay = ObjectAnimator.ofFloat(coin, "y", startY, endY);
            ObjectAnimator asx = ObjectAnimator.ofFloat(coin, "scaleX", 1f, 0.7f);
            ObjectAnimator asy = ObjectAnimator.ofFloat(coin, "scaleY", 1f, 0.7f);
            ax.setDuration(700);
            ay.setDuration(700);
            asx.setDuration(700);
            asy.setDuration(700);
            // Only the x animator has a listener. All four animators share 700 ms, so its end
            // marks the end of the flight: it removes the coin and then opens the dialog.
            ax.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    decor.removeView(coin);
                    showRewardDialog(result);
                }
            });
            ax.start();
            ay.start();
            asx.start();
            asy.start();
        } catch (Exception e) {
            // Any failure while building the animation still shows the reward dialog, so the
            // reward is never silently dropped.
            showRewardDialog(result);
        }
    }

    private void showRewardDialog(CheckinSignResult result) {
        // The dialog is shown after a network callback and a 700 ms animation, so the activity may
        // already be leaving. A dialog on a finishing activity is skipped.
        if (isFinishing() || isDestroyed()) return;
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_checkin_reward, null);
        TextView amountTv = dialogView.findViewById(R.id.rewardAmountTv);
        TextView streakTv = dialogView.findViewById(R.id.rewardStreakTv);
        TextView grantsTv = dialogView.findViewById(R.id.rewardGrantsTv);

        streakTv.setText(getString(R.string.checkin_streak_after, result.streak_days));
        // Each tier grant becomes one line, joined by newlines. With no grants, the view keeps the
        // visibility the layout gives it.
        if (result.grants != null && !result.grants.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (CheckinSignResult.Grant g : result.grants) {
                if (sb.length() > 0) sb.append("\n");
                sb.append(getString(R.string.checkin_tier_grant_hint,
                        g.tier_days, CheckinMoney.formatYuan(g.reward_cents)));
            }
            grantsTv.setVisibility(View.VISIBLE);
            grantsTv.setText(sb.toString());
        }

        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton("查看钱包", (dialog, which) ->
                        startActivity(new Intent(this, WalletActivity.class)))
                .setNegativeButton("知道了", null)
                .show();

        // 奖励金额数字跳动
        ValueAnimator va = ValueAnimator.ofInt(0, (int) result.reward_cents);
        va.setDuration(800);
        va.addUpdateListener(a -> amountTv.setText("¥"
                + WalletMoney.formatCents((int) a.getAnimatedValue())));
        va.start();
    }
}
