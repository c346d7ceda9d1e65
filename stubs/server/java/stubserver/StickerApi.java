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
 * Stand-in backend: sticker packages (in place of the real backend's sticker service), every
 * endpoint of the app's StickerService. Seed: section "sticker" (packages: package_id, name,
 * is_system, creator_uid, items [{image_url, kind, width, height}]); the seed items' images are
 * stored as generated one-colour PNGs. State (State.area "sticker", dropped by reset): all
 * packages in creation order and per user the packages added to "my stickers". A system package
 * is everyone's; a user's own package is added to their list at its creation, and only its
 * creator may delete it. A created package's images must be files the creator uploaded.
 */
final class StickerApi {
    private StickerApi() {
    }

    static final class Data {
        final Map<String, JSONObject> packages = new LinkedHashMap<>();
        final Map<String, Set<String>> mine = new HashMap<>();
    }

    static void register(Router r, State s) {
        r.get("sticker/packages", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : data(s).packages.values()) out.add(view(s, p, q.uid()));
            return out;
        });
        r.get("sticker/packages/{package_id}", q -> view(s, find(s, q.param("package_id")), q.uid()));
        r.get("sticker/packages/{package_id}/items", q -> find(s, q.param("package_id")).getJSONArray("items"));
        r.get("sticker/my/packages", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : data(s).packages.values()) {
                if (isSystem(p) || mine(s, q.uid()).contains(p.getString("package_id"))
                        || q.uid().equals(p.getString("creator_uid"))) {
                    out.add(view(s, p, q.uid()));
                }
            }
            return out;
        });
        r.post("sticker/my/packages", q -> {
            JSONObject p = find(s, q.body().getString("package_id"));
            if (isSystem(p)) throw new ApiException(400, "系统表情已在你的列表中");
            mine(s, q.uid()).add(p.getString("package_id"));
            return Router.ok();
        });
        r.delete("sticker/my/packages/{package_id}", q -> {
            JSONObject p = find(s, q.param("package_id"));
            if (isSystem(p)) throw new ApiException(400, "系统表情不能移除");
            if (!mine(s, q.uid()).remove(p.getString("package_id"))) {
                throw new ApiException(404, "该表情包不在你的列表中");
            }
            return Router.ok();
        });
        r.post("sticker/packages", q -> {
            String name = q.body().getString("name");
            name = name == null ? "" : name.trim();
            if (name.isEmpty()) throw new ApiException(400, "请填写表情包名称");
            JSONArray items = q.body().getJSONArray("items");
            if (items == null || items.isEmpty() || items.size() > 50) {
                throw new ApiException(400, "表情包需包含 1 到 50 个表情");
            }
            JSONArray kept = new JSONArray();
            for (int i = 0; i < items.size(); i++) {
                JSONObject it = items.getJSONObject(i);
                String url = it.getString("image_url");
                State.StoredFile f = url == null ? null : s.files.get(url);
                if (f == null || !q.uid().equals(f.owner)) {
                    throw new ApiException(400, "第 " + (i + 1) + " 张表情图片未上传");
                }
                JSONObject item = new JSONObject();
                item.put("image_url", url);
                item.put("kind", "gif".equals(it.getString("kind")) ? "gif" : "static");
                item.put("width", it.getIntValue("width"));
                item.put("height", it.getIntValue("height"));
                kept.add(item);
            }
            JSONObject p = new JSONObject();
            String id = s.newId("sp");
            p.put("package_id", id);
            p.put("name", name);
            p.put("cover_url", kept.getJSONObject(0).getString("image_url"));
            p.put("creator_uid", q.uid());
            p.put("is_system", 0);
            p.put("items", kept);
            data(s).packages.put(id, p);
            mine(s, q.uid()).add(id);
            JSONObject o = new JSONObject();
            o.put("package_id", id);
            return o;
        });
        r.delete("sticker/packages/{package_id}", q -> {
            JSONObject p = find(s, q.param("package_id"));
            if (isSystem(p) || !q.uid().equals(p.getString("creator_uid"))) {
                throw new ApiException(403, "只有创建者可以删除该表情包");
            }
            String id = p.getString("package_id");
            data(s).packages.remove(id);
            for (Set<String> set : data(s).mine.values()) set.remove(id);
            return Router.ok();
        });
    }

    private static Data data(State s) {
        return s.area("sticker", () -> {
            Data d = new Data();
            JSONObject seed = s.seed().getJSONObject("sticker");
            JSONArray ps = seed == null ? null : seed.getJSONArray("packages");
            for (int i = 0; ps != null && i < ps.size(); i++) {
                JSONObject p = ps.getJSONObject(i);
                JSONArray items = p.getJSONArray("items");
                for (int j = 0; j < items.size(); j++) {
                    String url = items.getJSONObject(j).getString("image_url");
                    try {
                        s.files.put(url, new State.StoredFile(p.getString("creator_uid"), "image/png", FileApi.png(url)));
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
                d.packages.put(p.getString("package_id"), p);
            }
            return d;
        });
    }

    private static Set<String> mine(State s, String uid) {
        return data(s).mine.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static JSONObject find(State s, String id) {
        JSONObject p = id == null ? null : data(s).packages.get(id);
        if (p == null) throw new ApiException(404, "表情包不存在或已删除");
        return p;
    }

    private static boolean isSystem(JSONObject p) {
        return p.getIntValue("is_system") == 1;
    }

    /** The package as the lists send it: with item_count and added for the caller. */
    private static JSONObject view(State s, JSONObject p, String uid) {
        JSONObject o = new JSONObject(new LinkedHashMap<>(p));
        o.put("item_count", p.getJSONArray("items").size());
        o.put("added", isSystem(p) || mine(s, uid).contains(p.getString("package_id")));
        return o;
    }
}
