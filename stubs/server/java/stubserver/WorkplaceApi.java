package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in backend: the workplace / discover page (in place of the real backend's workplace
 * service), every endpoint of the app's WorkplaceService. Seed: section "workplace" (discover
 * entries, banners, categories, apps with their category_no, and my_apps {uid: [app_id...]} to
 * start with). State (State.area "workplace", dropped by reset): per user the added app ids in
 * adding order and the use log.
 */
public final class WorkplaceApi {
    private WorkplaceApi() {
    }

    static final class Data {
        final Map<String, Set<String>> mine = new HashMap<>();
        final Map<String, List<JSONObject>> uses = new HashMap<>();
    }

    static void register(Router r, State s) {
        r.get("workplace/discover", q -> s.sectionList("workplace", "discover"));
        r.get("workplace/banners", q -> s.sectionList("workplace", "banners"));
        r.get("workplace/categories", q -> s.sectionList("workplace", "categories"));
        r.get("workplace/categories/{category_no}/apps", q -> {
            String no = q.param("category_no");
            boolean known = false;
            for (JSONObject c : s.sectionList("workplace", "categories")) known |= no.equals(c.getString("category_no"));
            if (!known) throw new ApiException(404, "分类不存在");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : s.sectionList("workplace", "apps")) {
                if (no.equals(a.getString("category_no"))) out.add(appView(s, q.uid(), a));
            }
            return out;
        });
        r.get("workplace/apps/mine", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (String id : mine(s, q.uid())) {
                JSONObject a = app(s, id);
                if (a != null) out.add(appView(s, q.uid(), a));
            }
            return out;
        });
        r.post("workplace/apps/mine/{app_id}", q -> {
            String id = knownApp(s, q.param("app_id"));
            if (!mine(s, q.uid()).add(id)) throw new ApiException(409, "该应用已在我的应用中");
            return Router.ok();
        });
        r.delete("workplace/apps/mine/{app_id}", q -> {
            String id = knownApp(s, q.param("app_id"));
            if (!mine(s, q.uid()).remove(id)) throw new ApiException(404, "该应用不在我的应用中");
            return Router.ok();
        });
        r.post("workplace/apps/{app_id}/record", q -> {
            String id = knownApp(s, q.param("app_id"));
            JSONObject use = new JSONObject(true);
            use.put("app_id", id);
            use.put("used_at", State.now());
            data(s).uses.computeIfAbsent(q.uid(), k -> new ArrayList<>()).add(use);
            return Router.ok();
        });
    }

    /** The use log of uid, oldest first (the back office's view). */
    public static List<JSONObject> uses(State s, String uid) {
        synchronized (s) {
            return new ArrayList<>(data(s).uses.getOrDefault(uid, new ArrayList<>()));
        }
    }

    private static JSONObject appView(State s, String uid, JSONObject a) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        o.put("is_added", mine(s, uid).contains(a.getString("app_id")) ? 1 : 0);
        return o;
    }

    private static String knownApp(State s, String id) {
        if (app(s, id) == null) throw new ApiException(404, "应用不存在");
        return id;
    }

    private static JSONObject app(State s, String id) {
        for (JSONObject a : s.sectionList("workplace", "apps")) {
            if (a.getString("app_id").equals(id)) return a;
        }
        return null;
    }

    private static Set<String> mine(State s, String uid) {
        return data(s).mine.computeIfAbsent(uid, k -> {
            Set<String> set = new LinkedHashSet<>();
            JSONObject seed = s.section("workplace").getJSONObject("my_apps");
            JSONArray ids = seed == null ? null : seed.getJSONArray(uid);
            if (ids != null) set.addAll(ids.toJavaList(String.class));
            return set;
        });
    }

    private static Data data(State s) {
        return s.area("workplace", Data::new);
    }
}
