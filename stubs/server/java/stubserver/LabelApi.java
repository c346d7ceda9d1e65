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
 * Stand-in backend: contact labels (in place of the real backend's label service), every endpoint
 * of the app's LabelService. State (State.area "label", dropped by reset): per owner the labels in
 * creation order, each with its member uids in adding order. A name is 1 to 30 characters after
 * trimming; adding members answers how many were added and how many skipped (already in the
 * label, repeated in the request, or not a known user).
 */
final class LabelApi {
    private LabelApi() {
    }

    static final class Label {
        String id;
        String name;
        String createdAt;
        final Set<String> members = new LinkedHashSet<>();
    }

    static void register(Router r, State s) {
        r.post("label", q -> {
            Label l = new Label();
            l.id = s.newId("lb");
            l.name = name(q);
            l.createdAt = State.minuteTime(State.now());
            labels(s, q.uid()).put(l.id, l);
            JSONObject o = new JSONObject();
            o.put("label_id", l.id);
            return o;
        });
        r.get("label", q -> {
            List<JSONObject> all = new ArrayList<>();
            for (Label l : labels(s, q.uid()).values()) {
                JSONObject o = new JSONObject();
                o.put("label_id", l.id);
                o.put("name", l.name);
                o.put("member_count", l.members.size());
                o.put("created_at", l.createdAt);
                all.add(o);
            }
            int index = Math.max(1, q.queryInt("page_index", 1));
            int size = Math.max(1, q.queryInt("page_size", 50));
            int from = Math.min(all.size(), (index - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        });
        r.get("label/{label_id}", q -> {
            Label l = find(s, q);
            JSONObject o = new JSONObject();
            o.put("label_id", l.id);
            o.put("name", l.name);
            o.put("member_uids", new ArrayList<>(l.members));
            return o;
        });
        r.put("label/{label_id}", q -> {
            Label l = find(s, q);
            l.name = name(q);
            return Router.ok();
        });
        r.delete("label/{label_id}", q -> {
            labels(s, q.uid()).remove(find(s, q).id);
            return Router.ok();
        });
        r.post("label/{label_id}/members", q -> {
            Label l = find(s, q);
            JSONArray uids = q.body().getJSONArray("member_uids");
            if (uids == null || uids.isEmpty()) throw new ApiException(400, "没有要添加的成员");
            int added = 0;
            int skipped = 0;
            for (int i = 0; i < uids.size(); i++) {
                String uid = uids.getString(i);
                if (s.user(uid) != null && l.members.add(uid)) {
                    added++;
                } else {
                    skipped++;
                }
            }
            JSONObject o = new JSONObject();
            o.put("added", added);
            o.put("skipped", skipped);
            return o;
        });
        r.get("label/{label_id}/members", q -> {
            JSONObject o = new JSONObject();
            o.put("member_uids", new ArrayList<>(find(s, q).members));
            return o;
        });
        r.delete("label/{label_id}/members/{member_uid}", q -> {
            if (!find(s, q).members.remove(q.param("member_uid"))) {
                throw new ApiException(404, "该成员不在标签中");
            }
            return Router.ok();
        });
    }

    private static Map<String, Label> labels(State s, String uid) {
        Map<String, Map<String, Label>> all = s.area("label", HashMap::new);
        return all.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** The caller's label of path param label_id, 404 when it is not one of theirs. */
    private static Label find(State s, Router.Req q) {
        Label l = labels(s, q.uid()).get(q.param("label_id"));
        if (l == null) throw new ApiException(404, "标签不存在或已删除");
        return l;
    }

    /** The body's name, trimmed; 400 unless 1 to 30 characters. */
    private static String name(Router.Req q) {
        String name = q.body().getString("name");
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > 30) throw new ApiException(400, "标签名称需为 1 到 30 个字");
        return name;
    }
}
