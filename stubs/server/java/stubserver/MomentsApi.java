package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in backend: moments (in place of the real backend's moments service), every endpoint of
 * the app's MomentsService. State (State.area "moments", dropped by reset): moments in publish
 * order with their likes (in like order) and comments; notifications, cover path and search
 * history per user. Seed: section "moments" (moments to start with: uid, content, visibility).
 * Visibility for a viewer other than the author: 1 everyone, 2 nobody, 3 only visibility_users,
 * 4 everyone but visibility_users. Media are the paths file/upload returned (see {@link FileApi}).
 * Times are "yyyy-MM-dd HH:mm:ss" in GMT+8, as the app's MomentTime reads them.
 */
final class MomentsApi {
    private MomentsApi() {
    }

    /** One moment with what hangs on it; deleting the moment drops all of it. */
    static final class Item {
        String id;
        String uid;
        String content;
        String createdAt;
        int visibility;
        List<String> visUsers;
        JSONArray media;
        final Set<String> likes = new LinkedHashSet<>();
        final List<JSONObject> comments = new ArrayList<>();
    }

    static final class Data {
        final Map<String, Item> moments = new LinkedHashMap<>();
        final Map<String, List<JSONObject>> notifications = new HashMap<>();
        final Map<String, String> covers = new HashMap<>();
        final Map<String, List<String>> history = new HashMap<>();
    }

    static void register(Router r, State s) {
        // Fixed paths first: "moments/{moment_id}" would match them too.
        r.get("moments/notifications", q -> page(q, notifications(s, q.uid()), 50));
        r.get("moments/notifications/unread-count", q -> {
            int n = 0;
            for (JSONObject o : notifications(s, q.uid())) {
                if (o.getIntValue("is_read") == 0) n++;
            }
            JSONObject o = new JSONObject();
            o.put("count", n);
            return o;
        });
        r.put("moments/notifications/read", q -> {
            boolean all = q.body().getBooleanValue("all");
            JSONArray ids = q.body().getJSONArray("ids");
            for (JSONObject o : notifications(s, q.uid())) {
                if (all || (ids != null && ids.contains(o.getString("notif_id")))) o.put("is_read", 1);
            }
            return Router.ok();
        });
        r.get("moments/search-history", q -> new ArrayList<>(history(s, q.uid())));
        r.delete("moments/search-history", q -> {
            history(s, q.uid()).clear();
            return Router.ok();
        });
        r.get("moments/cover/{uid}", q -> cover(data(s).covers.getOrDefault(q.param("uid"), "")));
        r.put("moments/cover", q -> {
            String path = q.body().getString("path");
            if (path == null || path.trim().isEmpty()) throw new ApiException(400, "封面路径为空");
            data(s).covers.put(q.uid(), path);
            return cover(path);
        });

        r.get("moments", q -> {
            String author = q.query("author_uid");
            String kw = q.query("q");
            if (kw != null) kw = kw.trim();
            if (kw != null && !kw.isEmpty()) remember(history(s, q.uid()), kw);
            List<JSONObject> out = new ArrayList<>();
            List<Item> all = new ArrayList<>(data(s).moments.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Item m = all.get(i);
                if (!visible(m, q.uid())) continue;
                if (author != null && !author.isEmpty() && !author.equals(m.uid)) continue;
                if (kw != null && !kw.isEmpty()
                        && !m.content.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT))) continue;
                out.add(view(s, m, q.uid()));
            }
            return page(q, out, 20);
        });
        r.post("moments", q -> {
            Data d = data(s);
            Item m = new Item();
            m.id = s.newId("m");
            m.uid = q.uid();
            m.createdAt = now();
            fill(m, q.body());
            d.moments.put(m.id, m);
            return view(s, m, q.uid());
        });
        r.get("moments/{moment_id}", q -> view(s, find(s, q), q.uid()));
        r.put("moments/{moment_id}", q -> {
            Item m = own(s, q);
            fill(m, q.body());
            return view(s, m, q.uid());
        });
        r.delete("moments/{moment_id}", q -> {
            Item m = own(s, q);
            data(s).moments.remove(m.id);
            for (List<JSONObject> list : data(s).notifications.values()) {
                list.removeIf(o -> m.id.equals(o.getString("moment_id")));
            }
            return Router.ok();
        });
        r.post("moments/{moment_id}/like", q -> {
            Item m = find(s, q);
            if (m.likes.add(q.uid())) notify(s, m.uid, q.uid(), "like", m.id);
            return Router.ok();
        });
        r.delete("moments/{moment_id}/like", q -> {
            find(s, q).likes.remove(q.uid());
            return Router.ok();
        });
        r.get("moments/{moment_id}/likes", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (String uid : find(s, q).likes) {
                JSONObject o = new JSONObject(true);
                o.put("uid", uid);
                o.put("name", name(s, uid));
                out.add(o);
            }
            return out;
        });
        r.post("moments/{moment_id}/comments", q -> {
            Item m = find(s, q);
            String content = q.body().getString("content");
            content = content == null ? "" : content.trim();
            if (content.isEmpty()) throw new ApiException(400, "评论内容不能为空");
            String replyUid = q.body().getString("reply_to_uid");
            String replyId = q.body().getString("reply_to_comment_id");
            if (replyId != null && !replyId.isEmpty()) {
                JSONObject target = comment(m, replyId);
                if (target == null) throw new ApiException(404, "回复的评论已不存在");
                replyUid = target.getString("uid");
            }
            if (replyUid == null || s.user(replyUid) == null) replyUid = "";
            JSONObject c = new JSONObject(true);
            c.put("comment_id", s.newId("c"));
            c.put("uid", q.uid());
            c.put("author_name", name(s, q.uid()));
            c.put("reply_to_uid", replyUid);
            c.put("reply_to_name", replyUid.isEmpty() ? "" : name(s, replyUid));
            c.put("content", content);
            c.put("created_at", now());
            m.comments.add(c);
            if (!replyUid.isEmpty()) notify(s, replyUid, q.uid(), "reply", m.id);
            if (!m.uid.equals(replyUid)) notify(s, m.uid, q.uid(), "comment", m.id);
            return c;
        });
        r.delete("moments/{moment_id}/comments/{comment_id}", q -> {
            Item m = find(s, q);
            JSONObject c = comment(m, q.param("comment_id"));
            if (c == null) throw new ApiException(404, "评论不存在");
            if (!q.uid().equals(c.getString("uid")) && !q.uid().equals(m.uid)) {
                throw new ApiException(403, "只有评论者或动态作者可以删除这条评论");
            }
            m.comments.remove(c);
            return Router.ok();
        });
    }

    private static Data data(State s) {
        return s.area("moments", () -> {
            Data d = new Data();
            JSONArray seed = s.seed().getJSONArray("moments");
            for (int i = 0; seed != null && i < seed.size(); i++) {
                JSONObject o = seed.getJSONObject(i);
                Item m = new Item();
                m.id = s.newId("m");
                m.uid = o.getString("uid");
                m.createdAt = now();
                fill(m, o);
                d.moments.put(m.id, m);
            }
            return d;
        });
    }

    private static List<JSONObject> notifications(State s, String uid) {
        return data(s).notifications.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static List<String> history(State s, String uid) {
        return data(s).history.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    /** Most recent first, once each, at most 20. */
    private static void remember(List<String> history, String kw) {
        history.remove(kw);
        history.add(0, kw);
        while (history.size() > 20) history.remove(history.size() - 1);
    }

    /** Content, media, visibility from a publish/edit body; refuses an empty moment. */
    private static void fill(Item m, JSONObject b) {
        String content = b.getString("content");
        content = content == null ? "" : content.trim();
        JSONArray media = new JSONArray();
        JSONArray given = b.getJSONArray("media");
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject g = given.getJSONObject(i);
            if (g.getString("path") == null || g.getString("path").isEmpty()) continue;
            JSONObject md = new JSONObject(true);
            md.put("kind", "video".equals(g.getString("kind")) ? "video" : "image");
            md.put("path", g.getString("path"));
            md.put("thumb_path", g.getString("thumb_path") == null ? "" : g.getString("thumb_path"));
            md.put("duration", g.getIntValue("duration"));
            media.add(md);
        }
        if (content.isEmpty() && media.isEmpty()) throw new ApiException(400, "动态需要包含文字、图片或视频");
        int vis = b.getIntValue("visibility");
        if (vis == 0) vis = 1;
        if (vis < 1 || vis > 4) throw new ApiException(400, "不支持的可见范围：" + vis);
        List<String> users = new ArrayList<>();
        JSONArray vu = b.getJSONArray("visibility_users");
        for (int i = 0; vu != null && i < vu.size(); i++) {
            if (!users.contains(vu.getString(i))) users.add(vu.getString(i));
        }
        m.content = content;
        m.media = media;
        m.visibility = vis;
        m.visUsers = users;
    }

    private static boolean visible(Item m, String viewer) {
        if (m.uid.equals(viewer)) return true;
        switch (m.visibility) {
            case 2:
                return false;
            case 3:
                return m.visUsers.contains(viewer);
            case 4:
                return !m.visUsers.contains(viewer);
            default:
                return true;
        }
    }

    /** The moment of path param moment_id, 404 when absent or hidden from the caller. */
    private static Item find(State s, Router.Req q) {
        Item m = data(s).moments.get(q.param("moment_id"));
        if (m == null || !visible(m, q.uid())) throw new ApiException(404, "动态不存在或已删除");
        return m;
    }

    private static Item own(State s, Router.Req q) {
        Item m = find(s, q);
        if (!m.uid.equals(q.uid())) throw new ApiException(403, "只有作者可以修改这条动态");
        return m;
    }

    private static JSONObject comment(Item m, String id) {
        for (JSONObject c : m.comments) {
            if (c.getString("comment_id").equals(id)) return c;
        }
        return null;
    }

    /** A notice for toUid about actorUid's action on a moment; none for one's own action. */
    private static void notify(State s, String toUid, String actorUid, String kind, String momentId) {
        if (toUid.equals(actorUid)) return;
        JSONObject o = new JSONObject(true);
        o.put("notif_id", s.newId("n"));
        o.put("kind", kind);
        o.put("actor_uid", actorUid);
        o.put("actor_name", name(s, actorUid));
        o.put("moment_id", momentId);
        o.put("is_read", 0);
        o.put("created_at", now());
        notifications(s, toUid).add(0, o);
    }

    /** The moment as the caller sees it. */
    private static JSONObject view(State s, Item m, String viewer) {
        JSONObject o = new JSONObject(true);
        o.put("moment_id", m.id);
        o.put("uid", m.uid);
        o.put("author_name", name(s, m.uid));
        o.put("content", m.content);
        o.put("created_at", m.createdAt);
        o.put("media_kind", m.media.isEmpty() ? "" : m.media.getJSONObject(0).getString("kind"));
        o.put("media", m.media);
        JSONArray images = new JSONArray();
        for (int i = 0; i < m.media.size(); i++) images.add(m.media.getJSONObject(i).getString("path"));
        o.put("images", images);
        o.put("visibility", m.visibility);
        // Who may or may not see it is the author's business.
        o.put("visibility_users", m.uid.equals(viewer) ? m.visUsers : new ArrayList<String>());
        o.put("like_count", m.likes.size());
        o.put("liked", m.likes.contains(viewer) ? 1 : 0);
        o.put("comment_count", m.comments.size());
        o.put("comments", m.comments);
        return o;
    }

    private static JSONObject cover(String path) {
        JSONObject o = new JSONObject();
        o.put("path", path);
        return o;
    }

    private static String name(State s, String uid) {
        JSONObject u = s.user(uid);
        return u == null ? "" : u.getString("name");
    }

    /** Page page_index (1-based) of page_size items. */
    private static <T> List<T> page(Router.Req q, List<T> all, int defSize) {
        int index = Math.max(1, q.queryInt("page_index", 1));
        int size = q.queryInt("page_size", defSize);
        if (size <= 0) size = defSize;
        int from = Math.min(all.size(), (index - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return f.format(new Date());
    }
}
