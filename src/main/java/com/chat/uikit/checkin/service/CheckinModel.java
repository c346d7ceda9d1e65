/*
 * Wraps the check-in HTTP endpoints. Each public call sends a CheckinService request through the
 * inherited request helper, converts the JSONObject reply into an entity with the static parse
 * methods, and hands it to the caller's listener, while failures pass through with their code and
 * message. The parsers never throw: null input yields a default entity, and an exception part way
 * through stops filling fields and returns what was already set. A single instance lives in the
 * nested holder class.
 */
package com.chat.uikit.checkin.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinHistoryItem;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 连续签到模型
 */
public class CheckinModel extends WKBaseModel {

    /**
     * The holder class is initialised only on first use, so the instance is created once, lazily,
     * and under the JVM's class initialisation lock.
     */
    public static CheckinModel getInstance() {
        return CheckinModelBinder.model;
    }

    /**
     * A service proxy is requested from createService on each call rather than kept in a field.
     */
    private CheckinService service() {
        return createService(CheckinService.class);
    }

    // ----- 解析工具 -----
    public static CheckinConfig parseConfig(JSONObject o) {
        CheckinConfig c = new CheckinConfig();
        if (o == null) return c;
        try {
            c.enabled = o.getBooleanValue("enabled");
            c.activity_name = o.getString("activity_name");
            c.description = o.getString("description");
            c.start_at = o.getString("start_at");
            c.end_at = o.getString("end_at");
            c.timezone = o.getString("timezone");
            c.grant_mode = o.getString("grant_mode");
            c.entry_visible = o.getBooleanValue("entry_visible");
            c.rule_text = o.getString("rule_text");
        } catch (Exception ignored) {}
        return c;
    }

    public static CheckinStatus parseStatus(JSONObject o) {
        CheckinStatus s = new CheckinStatus();
        if (o == null) return s;
        try {
            s.signed_today = o.getBooleanValue("signed_today");
            s.activity_enabled = o.getBooleanValue("activity_enabled");
            s.today = o.getString("today");
            s.streak_days = o.getIntValue("streak_days");
            s.month_days = o.getIntValue("month_days");
            s.total_days = o.getIntValue("total_days");
            s.today_reward_cents = o.getLongValue("today_reward_cents");
            s.total_reward_cents = o.getLongValue("total_reward_cents");

            // next_tier stays null when the key is missing, so callers must check it before
            // reading its fields.
            JSONObject next = o.getJSONObject("next_tier");
            if (next != null) {
                CheckinStatus.NextTier nt = new CheckinStatus.NextTier();
                nt.days = next.getIntValue("days");
                nt.reward_cents = next.getLongValue("reward_cents");
                nt.remaining_days = next.getIntValue("remaining_days");
                s.next_tier = nt;
            }

            // tiers stays null when the key is absent but becomes an empty list for an empty
            // array; CheckinTierAdapter.setData accepts either.
            JSONArray arr = o.getJSONArray("tiers");
            if (arr != null) {
                s.tiers = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject t = arr.getJSONObject(i);
                    // Null array elements are skipped, so the parsed list can be shorter than the
                    // JSON array.
                    if (t == null) continue;
                    CheckinStatus.Tier tier = new CheckinStatus.Tier();
                    tier.days = t.getIntValue("days");
                    tier.reward_cents = t.getLongValue("reward_cents");
                    tier.granted_this_cycle = t.getBooleanValue("granted_this_cycle");
                    s.tiers.add(tier);
                }
            }
        } catch (Exception ignored) {}
        return s;
    }

    /**
     * grants stays null unless the reply carries a grants array, and each grant keeps its order
     * number as a string.
     */
    public static CheckinSignResult parseSignResult(JSONObject o) {
        CheckinSignResult r = new CheckinSignResult();
        if (o == null) return r;
        try {
            r.sign_date = o.getString("sign_date");
            r.streak_days = o.getIntValue("streak_days");
            r.reward_cents = o.getLongValue("reward_cents");
            JSONArray arr = o.getJSONArray("grants");
            if (arr != null) {
                r.grants = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject g = arr.getJSONObject(i);
                    if (g == null) continue;
                    CheckinSignResult.Grant grant = new CheckinSignResult.Grant();
                    grant.tier_days = g.getIntValue("tier_days");
                    grant.reward_cents = g.getLongValue("reward_cents");
                    grant.order_no = g.getString("order_no");
                    r.grants.add(grant);
                }
            }
        } catch (Exception ignored) {}
        return r;
    }

    /**
     * Days keep their server order; CheckinCalendarAdapter uses the first day to work out the
     * leading blanks, so that order decides the grid alignment.
     */
    public static CheckinCalendar parseCalendar(JSONObject o) {
        CheckinCalendar c = new CheckinCalendar();
        if (o == null) return c;
        try {
            c.year = o.getIntValue("year");
            c.month = o.getIntValue("month");
            JSONArray arr = o.getJSONArray("days");
            if (arr != null) {
                c.days = new ArrayList<>();
                for (int i = 0; i < arr.size(); i++) {
                    JSONObject d = arr.getJSONObject(i);
                    if (d == null) continue;
                    CheckinCalendar.Day day = new CheckinCalendar.Day();
                    day.date = d.getString("date");
                    day.status = d.getString("status");
                    day.reward_cents = d.getLongValue("reward_cents");
                    c.days.add(day);
                }
            }
        } catch (Exception ignored) {}
        return c;
    }

    // ----- 接口 -----
    public void getConfig(IRequestResultListener<CheckinConfig> listener) {
        request(service().getConfig(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(parseConfig(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void getStatus(IRequestResultListener<CheckinStatus> listener) {
        request(service().getStatus(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(parseStatus(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void sign(IRequestResultListener<CheckinSignResult> listener) {
        // The sign request carries an empty JSON object as its body, so the reply alone decides
        // the sign date and reward.
        request(service().sign(new JSONObject()), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(parseSignResult(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void getCalendar(int year, int month, IRequestResultListener<CheckinCalendar> listener) {
        request(service().getCalendar(year, month), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(parseCalendar(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * History rows are parsed inline instead of through a static parser, and the listener gets an
     * empty list when the reply has no list array.
     */
    public void getHistory(int page, int pageSize, IRequestResultListener<List<CheckinHistoryItem>> listener) {
        request(service().getHistory(page, pageSize), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                List<CheckinHistoryItem> list = new ArrayList<>();
                JSONArray arr = result.getJSONArray("list");
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        JSONObject o = arr.getJSONObject(i);
                        if (o == null) continue;
                        CheckinHistoryItem it = new CheckinHistoryItem();
                        String date = o.getString("sign_date");
                        // sign_date takes priority; date is used only when sign_date is missing or
                        // empty, and the result may still be null.
                        if (date == null || date.isEmpty()) date = o.getString("date");
                        it.date = date;
                        it.reward_cents = o.getLongValue("reward_cents");
                        it.streak_days = o.getIntValue("streak_days");
                        list.add(it);
                    }
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    private static class CheckinModelBinder {
        private static final CheckinModel model = new CheckinModel();
    }
}
