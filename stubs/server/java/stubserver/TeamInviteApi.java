package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: team invite (in place of the real backend's invite service), every endpoint of
 * the app's TeamInviteService. State (State.area "teaminvite", dropped by reset): per user the
 * invite code and its status, who invited them and when they registered; the reward tiers each
 * inviter was granted. Seed: section "teaminvite" (members {uid: {invite_code, code_status,
 * inviter, registered_minutes_ago}}, tiers [{invite_count, reward_cents}]); a registration time is
 * never put before today's 00:00, so seeded invites count as today's and this month's.
 * A user without an invite code may not use the feature (403). Reward progress counts the direct
 * invitees whose real name is approved (the record {@link WalletApi#realName} shared with the
 * wallet); a tier reached for the first time is granted and credited to the wallet
 * ({@link WalletApi#credit}, biz "invite_reward"). Times are the server's local time.
 */
final class TeamInviteApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final int TEAM_DEPTH = 3;

    private TeamInviteApi() {
    }

    /** One user's place in the invite relations. */
    static final class Member {
        String uid;
        String code;
        String codeStatus;
        String inviter;
        String registeredAt;
        int order;
    }

    static final class Data {
        final Map<String, Member> members = new LinkedHashMap<>();
        /** inviter uid -> invite counts of the tiers granted to them. */
        final Map<String, Set<Integer>> granted = new HashMap<>();
    }

    static void register(Router r, State s) {
        r.get("invite/me", q -> me(s, q.uid()));
        r.get("invite/agent/me", q -> {
            Member m = requireCode(s, q.uid());
            JSONObject o = new JSONObject(true);
            o.put("user_uid", m.uid);
            o.put("name", nickname(s, m.uid));
            o.put("grade", level(s, m.uid));
            o.put("superior_agent_uid", m.inviter);
            o.put("direct_count", children(s, m.uid).size());
            o.put("total_count", team(s, m.uid, TEAM_DEPTH).size());
            return o;
        });
        r.get("invite/relation/me", q -> {
            Member m = requireCode(s, q.uid());
            JSONObject o = new JSONObject(true);
            o.put("user_uid", m.uid);
            o.put("superior_uid", m.inviter);
            o.put("level", level(s, m.uid));
            o.put("invite_code", m.code);
            return o;
        });
        r.get("invite/reward-progress", q -> rewardProgress(s, q.uid()));
        r.get("invite/members", q -> members(s, q));
        r.get("invite/records", q -> records(s, q));
        r.get("invite/tree", q -> {
            requireCode(s, q.uid());
            return node(s, q.uid(), 1);
        });
    }

    static Data data(State s) {
        return s.area("teaminvite", () -> {
            Data d = new Data();
            JSONObject seed = s.seed().getJSONObject("teaminvite");
            JSONObject ms = seed == null ? null : seed.getJSONObject("members");
            LocalDateTime now = LocalDateTime.now().withNano(0);
            LocalDateTime dayStart = LocalDate.now().atStartOfDay();
            int order = 0;
            for (String uid : ms == null ? new ArrayList<String>() : ms.keySet()) {
                JSONObject o = ms.getJSONObject(uid);
                Member m = new Member();
                m.uid = uid;
                m.code = o.getString("invite_code");
                m.codeStatus = o.getString("code_status");
                m.inviter = o.getString("inviter");
                LocalDateTime at = now.minusMinutes(o.getLongValue("registered_minutes_ago"));
                m.registeredAt = (at.isBefore(dayStart) ? dayStart : at).format(TIME);
                m.order = order++;
                d.members.put(uid, m);
            }
            return d;
        });
    }

    private static Member requireCode(State s, String uid) {
        Member m = data(s).members.get(uid);
        if (m == null || m.code == null || m.code.isEmpty()) throw new ApiException(403, "邀请功能未开通");
        return m;
    }

    private static String nickname(State s, String uid) {
        JSONObject u = s.user(uid);
        return u == null || u.getString("name") == null ? uid : u.getString("name");
    }

    private static boolean verified(State s, String uid) {
        return "approved".equals(WalletApi.realName(s, uid).getString("status"));
    }

    /** 1 for a user nobody invited, 2 for their invitees, ... */
    private static int level(State s, String uid) {
        int level = 1;
        for (Member m = data(s).members.get(uid); m != null && m.inviter != null; m = data(s).members.get(m.inviter)) {
            level++;
        }
        return level;
    }

    /** Direct invitees of uid, newest first. */
    private static List<Member> children(State s, String uid) {
        List<Member> out = new ArrayList<>();
        for (Member m : data(s).members.values()) {
            if (uid.equals(m.inviter)) out.add(m);
        }
        out.sort(Comparator.comparing((Member m) -> m.registeredAt).thenComparingInt(m -> m.order).reversed());
        return out;
    }

    /** Everyone below uid down to maxDepth levels, with their depth (1 = direct), level by level. */
    private static Map<Member, Integer> team(State s, String uid, int maxDepth) {
        Map<Member, Integer> out = new LinkedHashMap<>();
        List<Member> level = children(s, uid);
        for (int depth = 1; depth <= maxDepth && !level.isEmpty(); depth++) {
            List<Member> next = new ArrayList<>();
            for (Member m : level) {
                out.put(m, depth);
                next.addAll(children(s, m.uid));
            }
            level = next;
        }
        return out;
    }

    private static JSONObject me(State s, String uid) {
        Member m = requireCode(s, uid);
        String today = LocalDate.now().toString();
        long[] counts = new long[6];
        for (Map.Entry<Member, Integer> e : team(s, uid, TEAM_DEPTH).entrySet()) {
            counts[0]++;
            counts[e.getValue()]++;
            if (e.getKey().registeredAt.startsWith(today)) counts[4]++;
            if (e.getKey().registeredAt.startsWith(today.substring(0, 7))) counts[5]++;
        }
        JSONObject stats = new JSONObject(true);
        stats.put("total", counts[0]);
        stats.put("direct", counts[1]);
        stats.put("l2", counts[2]);
        stats.put("l3", counts[3]);
        stats.put("today", counts[4]);
        stats.put("month", counts[5]);
        JSONObject o = new JSONObject(true);
        o.put("uid", uid);
        o.put("nickname", nickname(s, uid));
        o.put("invite_code", m.code);
        o.put("code_status", m.codeStatus);
        if (m.inviter != null) {
            JSONObject sup = new JSONObject(true);
            sup.put("uid", m.inviter);
            sup.put("nickname", nickname(s, m.inviter));
            o.put("superior", sup);
        }
        o.put("stats", stats);
        return o;
    }

    private static JSONObject rewardProgress(State s, String uid) {
        requireCode(s, uid);
        int count = 0;
        for (Member m : children(s, uid)) {
            if (verified(s, m.uid)) count++;
        }
        List<JSONObject> tiers = new ArrayList<>();
        JSONArray seedTiers = s.seed().getJSONObject("teaminvite").getJSONArray("tiers");
        for (int i = 0; i < seedTiers.size(); i++) tiers.add(seedTiers.getJSONObject(i));
        tiers.sort(Comparator.comparingInt(t -> t.getIntValue("invite_count")));
        Set<Integer> granted = data(s).granted.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        JSONArray outTiers = new JSONArray();
        JSONObject next = null;
        long total = 0;
        for (JSONObject t : tiers) {
            int need = t.getIntValue("invite_count");
            int cents = t.getIntValue("reward_cents");
            if (!granted.contains(need) && count >= need) {
                granted.add(need);
                WalletApi.credit(s, uid, cents, "invite_reward", s.newId("IV"), "邀请奖励：实名邀请满 " + need + " 人");
            }
            JSONObject o = new JSONObject(true);
            o.put("invite_count", need);
            o.put("reward_cents", cents);
            o.put("granted", granted.contains(need));
            outTiers.add(o);
            if (granted.contains(need)) {
                total += cents;
            } else if (next == null) {
                next = o;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("invite_count", count);
        o.put("next_count", next == null ? 0 : Math.max(0, next.getIntValue("invite_count") - count));
        o.put("next_reward_cents", next == null ? 0 : next.getIntValue("reward_cents"));
        o.put("total_granted_cents", total);
        o.put("tiers", outTiers);
        return o;
    }

    private static JSONObject members(State s, Router.Req q) {
        requireCode(s, q.uid());
        String level = q.query("level", "all");
        String kw = q.query("q", "").trim().toLowerCase(Locale.ROOT);
        String today = LocalDate.now().toString();
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<Member, Integer> e : team(s, q.uid(), TEAM_DEPTH).entrySet()) {
            Member m = e.getKey();
            int depth = e.getValue();
            boolean in;
            switch (level) {
                case "all": in = true; break;
                case "direct": in = depth == 1; break;
                case "l2": in = depth == 2; break;
                case "l3": in = depth == 3; break;
                case "today": in = m.registeredAt.startsWith(today); break;
                case "month": in = m.registeredAt.startsWith(today.substring(0, 7)); break;
                default: throw new ApiException(400, "level 须为 all、direct、l2、l3、today 或 month");
            }
            JSONObject u = s.user(m.uid);
            String name = nickname(s, m.uid);
            String phone = u == null || u.getString("phone") == null ? "" : u.getString("phone");
            if (!in || !kw.isEmpty() && !name.toLowerCase(Locale.ROOT).contains(kw)
                    && !m.uid.toLowerCase(Locale.ROOT).contains(kw) && !phone.contains(kw)) {
                continue;
            }
            JSONObject o = new JSONObject(true);
            o.put("uid", m.uid);
            o.put("nickname", name);
            o.put("phone", phone);
            o.put("level", depth);
            o.put("registered_at", m.registeredAt);
            o.put("invited_at", m.registeredAt);
            o.put("invite_code", m.code == null ? "" : m.code);
            o.put("direct_count", children(s, m.uid).size());
            o.put("status", "active");
            rows.add(o);
        }
        return page(q, rows);
    }

    private static JSONObject records(State s, Router.Req q) {
        Member me = requireCode(s, q.uid());
        String start = q.query("start", "");
        String end = q.query("end", "");
        String v = q.query("verified", "");
        Integer wanted = v.isEmpty() ? null : q.queryInt("verified", 0);
        List<JSONObject> rows = new ArrayList<>();
        int verifiedCount = 0;
        for (Member m : children(s, q.uid())) {
            String day = m.registeredAt.substring(0, 10);
            if (!start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0) continue;
            int rn = verified(s, m.uid) ? 1 : 0;
            verifiedCount += rn;
            if (wanted != null && wanted != rn) continue;
            JSONObject o = new JSONObject(true);
            o.put("uid", m.uid);
            o.put("nickname", nickname(s, m.uid));
            o.put("invite_code", me.code);
            o.put("registered_at", m.registeredAt);
            o.put("realname_verified", rn);
            o.put("status", "registered");
            rows.add(o);
        }
        JSONObject out = page(q, rows);
        out.put("verified_count", verifiedCount);
        return out;
    }

    /** {list: the page's rows, count: all rows}; page from 1, page_size default 20. */
    private static JSONObject page(Router.Req q, List<JSONObject> rows) {
        int page = Math.max(1, q.queryInt("page", 1));
        int size = Math.max(1, q.queryInt("page_size", 20));
        int from = (int) Math.min(rows.size(), (long) (page - 1) * size);
        JSONObject out = new JSONObject(true);
        out.put("list", new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        out.put("count", rows.size());
        return out;
    }

    /** uid with its invitees below, down to the root plus TEAM_DEPTH levels. */
    private static JSONObject node(State s, String uid, int depth) {
        JSONObject o = new JSONObject(true);
        List<Member> kids = children(s, uid);
        o.put("uid", uid);
        o.put("nickname", nickname(s, uid));
        o.put("direct_count", kids.size());
        o.put("team_count", team(s, uid, Integer.MAX_VALUE).size());
        JSONArray children = new JSONArray();
        if (depth <= TEAM_DEPTH) {
            for (Member m : kids) children.add(node(s, m.uid, depth + 1));
        }
        o.put("children", children);
        return o;
    }
}
