package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: read receipts and message likes (in place of the real backend's flagship
 * service), every endpoint of the app's FlagshipService. Messages are those the IM link stored
 * ({@link ImHub}); a message is read by the members of its channel other than its sender. State
 * (State.area "flagship", dropped by reset): per message who read it and when, and who likes it.
 */
final class FlagshipApi {
    private FlagshipApi() {
    }

    static final class Data {
        /** message id -> reader uid -> read time (unix seconds), in reading order. */
        final Map<String, Map<String, Long>> reads = new HashMap<>();
        /** message id -> uids who like it. */
        final Map<String, Set<String>> likes = new HashMap<>();
    }

    static void register(Router r, State s) {
        r.post("flagship/read", q -> {
            JSONArray ids = q.body().getJSONArray("message_ids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject msg = message(s, ids.getString(i));
                if (msg == null || !recipients(s, msg).contains(q.uid())) continue;
                data(s).reads.computeIfAbsent(msg.getString("message_id"), k -> new LinkedHashMap<>())
                        .putIfAbsent(q.uid(), State.now());
            }
            return Router.ok();
        });
        r.post("flagship/read/counts", q -> counts(q.body(), id -> data(s).reads.getOrDefault(id, Map.of()).size()));
        r.post("flagship/like/counts", q -> counts(q.body(), id -> data(s).likes.getOrDefault(id, Set.of()).size()));
        r.get("flagship/read/detail", q -> {
            JSONObject msg = knownMessage(s, q.query("message_id"));
            Map<String, Long> reads = data(s).reads.getOrDefault(msg.getString("message_id"), Map.of());
            List<JSONObject> read = new ArrayList<>();
            List<JSONObject> unread = new ArrayList<>();
            reads.forEach((uid, at) -> read.add(person(s, uid, State.minuteTime(at))));
            for (String uid : recipients(s, msg)) {
                if (!reads.containsKey(uid)) unread.add(person(s, uid, ""));
            }
            JSONObject o = new JSONObject();
            o.put("read", read);
            o.put("unread", unread);
            return o;
        });
        r.post("flagship/like", q -> {
            JSONObject msg = knownMessage(s, q.body().getString("message_id"));
            Set<String> likes = data(s).likes.computeIfAbsent(msg.getString("message_id"), k -> new LinkedHashSet<>());
            boolean liked = likes.add(q.uid());
            if (!liked) likes.remove(q.uid());
            JSONObject o = new JSONObject();
            o.put("liked", liked);
            o.put("count", likes.size());
            return o;
        });
        r.get("flagship/like/users", q -> {
            JSONObject msg = knownMessage(s, q.query("message_id"));
            List<JSONObject> out = new ArrayList<>();
            for (String uid : data(s).likes.getOrDefault(msg.getString("message_id"), Set.of())) out.add(person(s, uid, ""));
            return out;
        });
    }

    private static Data data(State s) {
        return s.area("flagship", Data::new);
    }

    private static List<JSONObject> counts(JSONObject body, java.util.function.ToIntFunction<String> count) {
        JSONArray ids = body.getJSONArray("message_ids");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject c = new JSONObject();
            c.put("message_id", ids.getString(i));
            c.put("count", count.applyAsInt(ids.getString(i)));
            out.add(c);
        }
        return out;
    }

    /** The stored IM message with this id, null when there is none. */
    private static JSONObject message(State s, String messageId) {
        if (messageId == null) return null;
        for (List<JSONObject> list : s.messages.values()) {
            for (JSONObject m : list) {
                if (messageId.equals(m.getString("message_id"))) return m;
            }
        }
        return null;
    }

    private static JSONObject knownMessage(State s, String messageId) {
        JSONObject msg = message(s, messageId);
        if (msg == null) throw new ApiException(404, "消息不存在");
        return msg;
    }

    /** Who may read the message: the peer of a person chat, else the channel's members; never the sender. */
    private static List<String> recipients(State s, JSONObject msg) {
        String from = msg.getString("from_uid");
        int type = msg.getIntValue("channel_type");
        List<String> out = type == 1 ? new ArrayList<>(List.of(msg.getString("channel_id")))
                : s.channelMembers(msg.getString("channel_id"), type);
        out.remove(from);
        return out;
    }

    private static JSONObject person(State s, String uid, String readAt) {
        JSONObject u = s.user(uid);
        JSONObject p = new JSONObject();
        p.put("uid", uid);
        p.put("nickname", u == null ? "" : u.getString("name"));
        p.put("read_at", readAt);
        return p;
    }
}
