/*
 * Keeps each user's saved messages in memory and serves them over four routes: saving copies the
 * posted message fields once per message id, or answers the favorite already kept for that id;
 * listing pages through the newest-first list; check reports whether a message is saved; and
 * delete removes a favorite by its id. Every route reaches the lists through favorites(), which
 * creates a user's empty list on first use.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend: favorites (in place of the real backend's favorite service), every endpoint of
 * the app's FavoriteService. State (State.area "favorite", dropped by reset): per user the saved
 * messages, newest first. A message is saved once per user: saving it again answers the favorite
 * already kept.
 */
final class FavoriteApi {
    private FavoriteApi() {
    }

    private static final String[] TEXT_KEYS = {"channel_id", "sender_uid", "sender_name", "content",
            "image_url", "file_url", "file_name"};

    static void register(Router r, State s) {
        r.post("favorite", q -> {
            JSONObject b = q.body();
            String messageId = b.getString("message_id");
            if (messageId == null || messageId.isEmpty()) throw new ApiException(400, "消息缺少 ID");
            List<JSONObject> list = favorites(s, q.uid());
            JSONObject f = byMessage(list, messageId);
            if (f == null) {
                f = new JSONObject();
                f.put("favorite_id", s.newId("fav"));
                f.put("message_id", messageId);
                for (String k : TEXT_KEYS) f.put(k, b.getString(k) == null ? "" : b.getString(k));
                f.put("channel_type", b.getIntValue("channel_type"));
                f.put("msg_type", b.getIntValue("msg_type"));
                f.put("file_size", b.getLongValue("file_size"));
                JSONObject sender = s.user(f.getString("sender_uid"));
                if (f.getString("sender_name").isEmpty() && sender != null) f.put("sender_name", sender.getString("name"));
                f.put("created_at", State.minuteTime(State.now()));
                list.add(0, f);
            }
            JSONObject o = new JSONObject();
            o.put("favorite_id", f.getString("favorite_id"));
            return o;
        });
        r.get("favorite", q -> {
            List<JSONObject> all = favorites(s, q.uid());
            int index = Math.max(1, q.queryInt("page_index", 1));
            int size = Math.max(1, q.queryInt("page_size", 50));
            int from = Math.min(all.size(), (index - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        });
        r.get("favorite/check", q -> {
            JSONObject f = byMessage(favorites(s, q.uid()), q.query("message_id", ""));
            JSONObject o = new JSONObject();
            o.put("favorited", f == null ? 0 : 1);
            o.put("favorite_id", f == null ? "" : f.getString("favorite_id"));
            return o;
        });
        r.delete("favorite/{favorite_id}", q -> {
            String id = q.param("favorite_id");
            if (!favorites(s, q.uid()).removeIf(f -> id.equals(f.getString("favorite_id")))) {
                throw new ApiException(404, "收藏不存在或已删除");
            }
            return Router.ok();
        });
    }

    private static List<JSONObject> favorites(State s, String uid) {
        Map<String, List<JSONObject>> all = s.area("favorite", HashMap::new);
        return all.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static JSONObject byMessage(List<JSONObject> list, String messageId) {
        for (JSONObject f : list) {
            if (messageId.equals(f.getString("message_id"))) return f;
        }
        return null;
    }
}
