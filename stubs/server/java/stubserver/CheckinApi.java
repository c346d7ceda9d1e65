package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in backend: daily check-in (in place of the real backend's check-in service), every
 * endpoint of the app's CheckinService. State (State.area "checkin", dropped by reset): per user
 * the signed days (date -> daily reward, tier grants, streak) and the tiers granted in the
 * current streak cycle. Seed: section "checkin" (config, daily_reward_cents, tiers
 * [{days, reward_cents}], signed_days_ago {uid: [1, 2, ...]} for days signed before today).
 * "Today" is the server's date in the config's timezone, "yyyy-MM-dd". A sign credits the daily
 * reward and every tier the streak has reached in this cycle to the wallet ({@link WalletApi#credit},
 * biz "checkin_reward"); a broken streak starts a new cycle.
 */
final class CheckinApi {
    private CheckinApi() {
    }

    /** One user's check-in record. */
    static final class User {
        /** date -> {reward_cents (daily), grant_cents, streak_days}, oldest first. */
        final TreeMap<String, JSONObject> days = new TreeMap<>();
        final Set<Integer> grantedThisCycle = new HashSet<>();
    }

    static void register(Router r, State s) {
        r.get("checkin/config", q -> config(s));
        r.get("checkin/status", q -> status(s, q.uid()));
        r.post("checkin/sign", q -> sign(s, q.uid()));
        r.get("checkin/calendar", q -> {
            int year = q.queryInt("year", -1);
            int month = q.queryInt("month", -1);
            if (year < 1 || month < 1 || month > 12) throw new ApiException(400, "请提供年份和月份（1-12）");
            return calendar(s, q.uid(), year, month);
        });
        r.get("checkin/history", q -> {
            int page = Math.max(1, q.queryInt("page", 1));
            int size = Math.max(1, q.queryInt("page_size", 20));
            List<JSONObject> rows = new ArrayList<>();
            for (Map.Entry<String, JSONObject> e : user(s, q.uid()).days.descendingMap().entrySet()) {
                JSONObject o = new JSONObject(true);
                o.put("sign_date", e.getKey());
                o.put("reward_cents", dayTotal(e.getValue()));
                o.put("streak_days", e.getValue().getIntValue("streak_days"));
                rows.add(o);
            }
            JSONObject out = new JSONObject(true);
            int from = Math.min(rows.size(), (page - 1) * size);
            out.put("list", rows.subList(from, Math.min(rows.size(), from + size)));
            out.put("count", rows.size());
            return out;
        });
    }

    private static JSONObject sign(State s, String uid) {
        JSONObject c = config(s);
        String today = today(s);
        if (!c.getBooleanValue("enabled")) throw new ApiException(403, "签到活动已关闭");
        if (windowState(c, today) < 0) throw new ApiException(403, "签到活动尚未开始");
        if (windowState(c, today) > 0) throw new ApiException(403, "签到活动已结束");
        User u = user(s, uid);
        if (u.days.containsKey(today)) throw new ApiException(409, "今天已签到");

        JSONObject prev = u.days.get(LocalDate.parse(today).minusDays(1).toString());
        int streak = prev == null ? 1 : prev.getIntValue("streak_days") + 1;
        if (streak == 1) u.grantedThisCycle.clear();
        long daily = s.section("checkin").getLongValue("daily_reward_cents");
        String orderNo = s.newId("CK");
        WalletApi.credit(s, uid, daily, "checkin_reward", orderNo, "每日签到 " + today);

        JSONArray grants = new JSONArray();
        long grantCents = 0;
        for (JSONObject t : tiers(s)) {
            int days = t.getIntValue("days");
            if (days > streak || u.grantedThisCycle.contains(days)) continue;
            u.grantedThisCycle.add(days);
            long cents = t.getLongValue("reward_cents");
            String grantNo = s.newId("CKT");
            WalletApi.credit(s, uid, cents, "checkin_reward", grantNo, "连续签到 " + days + " 天奖励");
            JSONObject g = new JSONObject(true);
            g.put("tier_days", days);
            g.put("reward_cents", cents);
            g.put("order_no", grantNo);
            grants.add(g);
            grantCents += cents;
        }
        JSONObject day = new JSONObject(true);
        day.put("reward_cents", daily);
        day.put("grant_cents", grantCents);
        day.put("streak_days", streak);
        u.days.put(today, day);

        JSONObject out = new JSONObject(true);
        out.put("sign_date", today);
        out.put("streak_days", streak);
        out.put("reward_cents", daily);
        out.put("order_no", orderNo);
        out.put("grants", grants);
        return out;
    }

    private static JSONObject status(State s, String uid) {
        JSONObject c = config(s);
        String today = today(s);
        User u = user(s, uid);
        JSONObject mine = u.days.get(today);
        int streak = streakNow(u, today);
        long total = 0;
        int month = 0;
        for (Map.Entry<String, JSONObject> e : u.days.entrySet()) {
            total += dayTotal(e.getValue());
            if (e.getKey().startsWith(today.substring(0, 8))) month++;
        }
        JSONObject o = new JSONObject(true);
        o.put("today", today);
        o.put("signed_today", mine != null);
        o.put("activity_enabled", c.getBooleanValue("enabled") && windowState(c, today) == 0);
        o.put("streak_days", streak);
        o.put("month_days", month);
        o.put("total_days", u.days.size());
        o.put("today_reward_cents", mine != null ? mine.getLongValue("reward_cents")
                : s.section("checkin").getLongValue("daily_reward_cents"));
        o.put("total_reward_cents", total);
        JSONArray tiers = new JSONArray();
        for (JSONObject t : tiers(s)) {
            int days = t.getIntValue("days");
            JSONObject row = new JSONObject(true);
            row.put("days", days);
            row.put("reward_cents", t.getLongValue("reward_cents"));
            // A streak that has already broken will start a new cycle at the next sign.
            row.put("granted_this_cycle", streak > 0 && u.grantedThisCycle.contains(days));
            tiers.add(row);
            if (days > streak && !o.containsKey("next_tier")) {
                JSONObject next = new JSONObject(true);
                next.put("days", days);
                next.put("reward_cents", t.getLongValue("reward_cents"));
                next.put("remaining_days", days - streak);
                o.put("next_tier", next);
            }
        }
        o.put("tiers", tiers);
        return o;
    }

    /** Every day of the month from the 1st: signed (with its reward), today_pending, future or missed. */
    private static JSONObject calendar(State s, String uid, int year, int month) {
        String today = today(s);
        User u = user(s, uid);
        JSONArray days = new JSONArray();
        LocalDate d = LocalDate.of(year, month, 1);
        for (; d.getMonthValue() == month; d = d.plusDays(1)) {
            String date = d.toString();
            JSONObject rec = u.days.get(date);
            JSONObject o = new JSONObject(true);
            o.put("date", date);
            int cmp = date.compareTo(today);
            if (rec != null) {
                o.put("status", "signed");
                o.put("reward_cents", dayTotal(rec));
            } else {
                o.put("status", cmp == 0 ? "today_pending" : cmp > 0 ? "future" : "missed");
                o.put("reward_cents", 0);
            }
            days.add(o);
        }
        JSONObject out = new JSONObject(true);
        out.put("year", year);
        out.put("month", month);
        out.put("days", days);
        return out;
    }

    /** The streak ending today, or ending yesterday while today is not signed yet. */
    private static int streakNow(User u, String today) {
        JSONObject rec = u.days.get(today);
        if (rec == null) rec = u.days.get(LocalDate.parse(today).minusDays(1).toString());
        return rec == null ? 0 : rec.getIntValue("streak_days");
    }

    /** -1 before start_at, 1 after end_at, else 0 (empty bounds are open). */
    private static int windowState(JSONObject c, String today) {
        String start = c.getString("start_at");
        String end = c.getString("end_at");
        if (start != null && !start.isEmpty() && today.compareTo(start) < 0) return -1;
        if (end != null && !end.isEmpty() && today.compareTo(end) > 0) return 1;
        return 0;
    }

    private static long dayTotal(JSONObject rec) {
        return rec.getLongValue("reward_cents") + rec.getLongValue("grant_cents");
    }

    /** The server's today in the config's timezone. */
    static String today(State s) {
        String tz = config(s).getString("timezone");
        return LocalDate.now(ZoneId.of(tz == null || tz.isEmpty() ? "Asia/Shanghai" : tz)).toString();
    }

    private static JSONObject config(State s) {
        JSONObject o = s.section("checkin").getJSONObject("config");
        return o == null ? new JSONObject() : o;
    }

    /** The tiers, fewest days first. */
    private static List<JSONObject> tiers(State s) {
        List<JSONObject> out = s.sectionList("checkin", "tiers");
        out.sort((x, y) -> Integer.compare(x.getIntValue("days"), y.getIntValue("days")));
        return out;
    }

    private static User user(State s, String uid) {
        Map<String, User> all = s.area("checkin", () -> {
            Map<String, User> m = new HashMap<>();
            JSONObject seed = s.section("checkin").getJSONObject("signed_days_ago");
            if (seed == null) return m;
            LocalDate today = LocalDate.parse(today(s));
            long daily = s.section("checkin").getLongValue("daily_reward_cents");
            for (String k : seed.keySet()) {
                User u = new User();
                List<Integer> ago = new ArrayList<>(seed.getJSONArray(k).toJavaList(Integer.class));
                ago.sort((x, y) -> Integer.compare(y, x));
                for (int n : ago) {
                    String date = today.minusDays(n).toString();
                    JSONObject prev = u.days.get(today.minusDays(n + 1).toString());
                    JSONObject day = new JSONObject(true);
                    day.put("reward_cents", daily);
                    day.put("grant_cents", 0);
                    day.put("streak_days", prev == null ? 1 : prev.getIntValue("streak_days") + 1);
                    u.days.put(date, day);
                }
                m.put(k, u);
            }
            return m;
        });
        return all.computeIfAbsent(uid, k -> new User());
    }
}
