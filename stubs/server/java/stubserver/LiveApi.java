package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: live rooms (in place of the real backend's live service), every endpoint of
 * the app's LiveService. State (State.area "live", dropped by reset): the rooms (seed fields plus
 * the viewers online now, peak, visits, likes), each room's public-screen messages (one id
 * sequence for all rooms, ascending) and per room and viewer the watch record (watched seconds,
 * rewards granted). Seed: section "live" (reward {enabled, reward_minutes, reward_cents,
 * heartbeat_seconds}; rooms [{id, room_no, host_uid, title, cover, announcement, status, hls_url,
 * visit_count, like_count, started_count}], the host's name comes from the users).
 * Join puts the caller online (visits +1) and answers the full room; each heartbeat of a viewer who
 * joined puts them online again and, while the room is live, adds heartbeat_seconds (the client's
 * heartbeat period) of watch time; each whole reward_minutes watched grants reward_cents to the
 * wallet ({@link WalletApi#credit}, biz "live_watch_reward") and posts a reward message (is_reward 1).
 * Leave takes the caller offline; only the host may end a room.
 */
final class LiveApi {
    private LiveApi() {
    }

    /** One viewer's record in one room. */
    static final class Viewer {
        long watchedSeconds;
        int rewardedCount;
    }

    /** One room: its fields as answered, who is online, its messages and viewers. */
    static final class Room {
        final JSONObject fields;
        final Set<String> online = new LinkedHashSet<>();
        final List<JSONObject> messages = new ArrayList<>();
        final Map<String, Viewer> viewers = new HashMap<>();

        Room(JSONObject fields) {
            this.fields = fields;
        }
    }

    static void register(Router r, State s) {
        r.get("live/rooms", q -> {
            JSONArray list = new JSONArray();
            for (Room room : rooms(s).values()) list.add(view(s, room, q.uid()));
            JSONObject out = new JSONObject(true);
            out.put("list", list);
            return out;
        });
        r.get("live/rooms/{id}", q -> view(s, room(s, q), q.uid()));
        r.post("live/rooms/{id}/join", q -> {
            Room room = room(s, q);
            if (!room.fields.getString("status").equals("live")) throw new ApiException(409, "直播未开始或已结束");
            room.viewers.computeIfAbsent(q.uid(), k -> new Viewer());
            room.online.add(q.uid());
            room.fields.put("visit_count", room.fields.getIntValue("visit_count") + 1);
            room.fields.put("peak_viewers", Math.max(room.fields.getIntValue("peak_viewers"), room.online.size()));
            return view(s, room, q.uid());
        });
        r.post("live/rooms/{id}/heartbeat", q -> heartbeat(s, room(s, q), q.user()));
        r.post("live/rooms/{id}/leave", q -> {
            room(s, q).online.remove(q.uid());
            return null;
        });
        r.post("live/rooms/{id}/like", q -> {
            Room room = room(s, q);
            room.fields.put("like_count", room.fields.getIntValue("like_count") + 1);
            JSONObject out = new JSONObject(true);
            out.put("like_count", room.fields.getIntValue("like_count"));
            return out;
        });
        r.get("live/rooms/{id}/messages", q -> {
            Room room = room(s, q);
            long since;
            try {
                since = Long.parseLong(q.query("since_id", "0").trim());
            } catch (NumberFormatException e) {
                throw new ApiException(400, "since_id 不是数字");
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : room.messages) {
                if (m.getLongValue("id") > since && list.size() < 50) list.add(m);
            }
            JSONObject out = new JSONObject(true);
            out.put("list", list);
            return out;
        });
        r.post("live/rooms/{id}/messages", q -> {
            Room room = room(s, q);
            String content = q.body().getString("content");
            content = content == null ? "" : content.trim();
            if (content.isEmpty()) throw new ApiException(400, "请输入内容");
            if (content.length() > 200) throw new ApiException(400, "消息不能超过 200 个字");
            if (!room.online.contains(q.uid())) throw new ApiException(403, "请先进入直播间再发言");
            return post(s, room, q.user(), content, false, false);
        });
        r.post("live/rooms/{id}/end", q -> {
            Room room = room(s, q);
            if (!q.uid().equals(room.fields.getString("host_uid"))) throw new ApiException(403, "只有主播可以结束直播");
            if (!room.fields.getString("status").equals("ended")) {
                room.fields.put("status", "ended");
                room.fields.put("ended_at", State.timestamp());
                room.online.clear();
                post(s, room, q.user(), "直播已结束", true, false);
            }
            return view(s, room, q.uid());
        });
    }

    private static JSONObject heartbeat(State s, Room room, JSONObject user) {
        String uid = user.getString("uid");
        Viewer v = room.viewers.get(uid);
        if (v == null) throw new ApiException(409, "请先进入直播间");
        JSONObject out = new JSONObject(true);
        JSONObject reward = reward(s);
        if (room.fields.getString("status").equals("live")) {
            room.online.add(uid);
            v.watchedSeconds += reward.getLongValue("heartbeat_seconds");
            long period = reward.getLongValue("reward_minutes") * 60;
            if (reward.getBooleanValue("enabled") && period > 0 && v.watchedSeconds / period > v.rewardedCount) {
                v.rewardedCount++;
                long cents = reward.getLongValue("reward_cents");
                int minutes = (int) (v.rewardedCount * period / 60);
                WalletApi.credit(s, uid, cents, "live_watch_reward", s.newId("LW"),
                        "观看《" + room.fields.getString("title") + "》" + minutes + " 分钟奖励");
                post(s, room, user, user.getString("name") + " 观看 " + minutes + " 分钟，获得 ¥"
                        + String.format(Locale.US, "%.2f", cents / 100.0), false, true);
                JSONObject granted = new JSONObject(true);
                granted.put("reward_cents", cents);
                granted.put("watched_minutes", minutes);
                out.put("granted", granted);
            }
        }
        out.put("reward_progress", progress(s, v));
        return out;
    }

    private static JSONObject post(State s, Room room, JSONObject user, String content, boolean system, boolean reward) {
        String uid = user.getString("uid");
        JSONObject m = new JSONObject(true);
        m.put("id", s.nextId("live_message"));
        m.put("uid", uid);
        m.put("user_name", user.getString("name"));
        m.put("content", content);
        m.put("is_host", uid.equals(room.fields.getString("host_uid")) ? 1 : 0);
        m.put("is_manager", 0);
        m.put("is_system", system ? 1 : 0);
        m.put("is_reward", reward ? 1 : 0);
        m.put("created_at", State.timestamp());
        room.messages.add(m);
        return m;
    }

    private static JSONObject view(State s, Room room, String uid) {
        JSONObject o = new JSONObject(true);
        o.putAll(room.fields);
        o.put("online_count", room.online.size());
        Viewer v = room.viewers.get(uid);
        o.put("reward_progress", progress(s, v == null ? new Viewer() : v));
        return o;
    }

    private static JSONObject progress(State s, Viewer v) {
        JSONObject reward = reward(s);
        long period = reward.getLongValue("reward_minutes") * 60;
        JSONObject p = new JSONObject(true);
        p.put("watched_seconds", v.watchedSeconds);
        p.put("reward_minutes", reward.getIntValue("reward_minutes"));
        p.put("reward_cents", reward.getLongValue("reward_cents"));
        p.put("rewarded_count", v.rewardedCount);
        p.put("next_reward_in_seconds", period <= 0 ? 0 : period - v.watchedSeconds % period);
        p.put("enabled", reward.getBooleanValue("enabled"));
        return p;
    }

    private static Room room(State s, Router.Req q) {
        Room room = null;
        try {
            room = rooms(s).get(Long.parseLong(q.param("id")));
        } catch (NumberFormatException ignored) {
            // not a room id
        }
        if (room == null) throw new ApiException(404, "直播间不存在");
        return room;
    }

    private static Map<Long, Room> rooms(State s) {
        return s.area("live", () -> {
            Map<Long, Room> m = new LinkedHashMap<>();
            JSONArray seed = s.section("live").getJSONArray("rooms");
            for (int i = 0; seed != null && i < seed.size(); i++) {
                JSONObject f = new JSONObject(true);
                f.putAll(seed.getJSONObject(i));
                JSONObject host = s.user(f.getString("host_uid"));
                f.put("host_name", host == null ? f.getString("host_uid") : host.getString("name"));
                f.put("peak_viewers", 0);
                f.put("started_at", "live".equals(f.getString("status")) ? State.timestamp() : "");
                f.put("ended_at", "");
                m.put(f.getLongValue("id"), new Room(f));
            }
            return m;
        });
    }

    private static JSONObject reward(State s) {
        JSONObject o = s.section("live").getJSONObject("reward");
        return o == null ? new JSONObject() : o;
    }
}
