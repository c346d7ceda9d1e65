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
 * Stand-in backend: users, friends, groups, user search, blacklist, login password and default
 * avatars (in place of the real backend's user service), the endpoints of the app's UserService,
 * FriendService and SearchService. Seed: section "user" (default_login_password,
 * default_avatar_ids). State (State.area "user", dropped by reset): login passwords, blacklists,
 * the search codes issued, friend requests; a chosen avatar is kept on the user object
 * ("avatar", "avatar_id"), where FileApi serves it.
 */
public final class UserApi {
    private UserApi() {
    }

    static final class Data {
        final Map<String, String> passwords = new HashMap<>();
        final Map<String, Set<String>> blacklists = new HashMap<>();
        /** searcher uid -> found uid -> code issued with the result. */
        final Map<String, Map<String, String>> vercodes = new HashMap<>();
        /** Friend requests {from_uid, to_uid, remark, created_at}, oldest first. */
        final List<JSONObject> applies = new ArrayList<>();
    }

    static Data data(State s) {
        return s.area("user", () -> {
            JSONArray ids = s.section("user").getJSONArray("default_avatar_ids");
            for (int i = 0; ids != null && i < ids.size(); i++) {
                String path = avatarPath(ids.getIntValue(i));
                try {
                    s.files.put(path, new State.StoredFile("", "image/png", FileApi.png(path)));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return new Data();
        });
    }

    static void register(Router r, State s) {
        r.get("users/{uid}", q -> {
            JSONObject u = knownUser(s, q.param("uid"));
            JSONObject o = new JSONObject();
            o.put("uid", u.getString("uid"));
            o.put("name", u.getString("name"));
            o.put("short_no", u.getString("short_no"));
            o.put("follow", s.friends(q.uid()).contains(u.getString("uid")) ? 1 : 0);
            return o;
        });
        r.get("friends", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (String uid : s.friends(q.uid())) {
                JSONObject u = s.user(uid);
                if (u == null) continue;
                JSONObject o = new JSONObject();
                o.put("uid", uid);
                o.put("name", u.getString("name"));
                o.put("short_no", u.getString("short_no"));
                o.put("follow", 1);
                out.add(o);
            }
            return out;
        });
        r.get("groups/{group_no}", q -> {
            String groupNo = q.param("group_no");
            List<String> members = s.channelMembers(groupNo, 2);
            if (!members.contains(q.uid())) throw new ApiException(403, "你不是该群成员");
            JSONObject o = new JSONObject();
            o.put("group_no", groupNo);
            JSONArray channels = s.seed().getJSONArray("channels");
            for (int i = 0; channels != null && i < channels.size(); i++) {
                JSONObject c = channels.getJSONObject(i);
                if (groupNo.equals(c.getString("channel_id")) && c.getIntValue("channel_type") == 2) o.put("name", c.getString("name"));
            }
            List<JSONObject> list = new ArrayList<>();
            for (String uid : members) {
                JSONObject m = new JSONObject();
                m.put("uid", uid);
                m.put("name", knownUser(s, uid).getString("name"));
                list.add(m);
            }
            o.put("members", list);
            return o;
        });
        r.get("user/search", q -> search(s, q.uid(), q.query("keyword", "").trim()));
        r.post("friends/apply", q -> {
            JSONObject body = q.body();
            String to = knownUser(s, body.getString("to_uid")).getString("uid");
            if (to.equals(q.uid())) throw new ApiException(400, "不能添加自己为好友");
            if (s.friends(q.uid()).contains(to)) throw new ApiException(400, "你们已经是好友");
            String issued = data(s).vercodes.getOrDefault(q.uid(), new HashMap<>()).get(to);
            if (issued == null || !issued.equals(body.getString("vercode"))) {
                throw new ApiException(400, "验证码无效");
            }
            JSONObject apply = new JSONObject();
            apply.put("from_uid", q.uid());
            apply.put("to_uid", to);
            apply.put("remark", body.getString("remark") == null ? "" : body.getString("remark"));
            apply.put("created_at", State.now());
            data(s).applies.add(apply);
            return Router.ok();
        });
        r.get("user/blacklist", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (String uid : blacklist(s, q.uid())) {
                JSONObject u = s.user(uid);
                JSONObject o = new JSONObject();
                o.put("uid", uid);
                o.put("name", u.getString("name"));
                o.put("usename", u.getString("short_no"));
                out.add(o);
            }
            return out;
        });
        r.post("user/blacklist/{uid}", q -> {
            String uid = knownUser(s, q.param("uid")).getString("uid");
            if (uid.equals(q.uid())) throw new ApiException(400, "不能将自己加入黑名单");
            if (!blacklist(s, q.uid()).add(uid)) throw new ApiException(400, "该用户已在黑名单中");
            return Router.ok();
        });
        r.delete("user/blacklist/{uid}", q -> {
            if (!blacklist(s, q.uid()).remove(q.param("uid"))) throw new ApiException(404, "该用户不在黑名单中");
            return Router.ok();
        });
        r.put("user/login-password", q -> {
            JSONObject body = q.body();
            String oldPwd = body.getString("old_password");
            String newPwd = body.getString("new_password");
            if (!loginPassword(s, q.uid()).equals(oldPwd)) throw new ApiException(400, "原密码错误");
            if (newPwd == null || newPwd.length() < 6 || newPwd.length() > 16) {
                throw new ApiException(400, "新密码需为 6 到 16 位");
            }
            if (newPwd.equals(oldPwd)) throw new ApiException(400, "新密码不能与原密码相同");
            data(s).passwords.put(q.uid(), newPwd);
            return Router.ok();
        });
        // A logout: the tokens are the seed's, so there is no session here for it to end.
        r.post("user/quit", q -> Router.ok());
        r.get("user/default-avatars", q -> {
            data(s);
            JSONArray ids = s.section("user").getJSONArray("default_avatar_ids");
            List<JSONObject> out = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.size(); i++) {
                int id = ids.getIntValue(i);
                JSONObject o = new JSONObject();
                o.put("id", id);
                o.put("avatar_url", avatarPath(id));
                o.put("selected", q.user().getIntValue("avatar_id") == id);
                out.add(o);
            }
            return out;
        });
        r.put("user/default-avatars/{id}", q -> {
            data(s);
            int id;
            try {
                id = Integer.parseInt(q.param("id"));
            } catch (NumberFormatException e) {
                throw new ApiException(404, "默认头像不存在");
            }
            JSONArray ids = s.section("user").getJSONArray("default_avatar_ids");
            if (ids == null || !ids.contains(id)) throw new ApiException(404, "默认头像不存在");
            q.user().put("avatar", avatarPath(id));
            q.user().put("avatar_id", id);
            return Router.ok();
        });
    }

    /**
     * The first user whose uid, short number or phone is the keyword, else whose name is it
     * (ignoring case), else whose name contains it: {exist:1, data:{uid, name, vercode}, isFriend,
     * status (1 once the searcher sent a request)}, or {exist:0}.
     */
    static JSONObject search(State s, String me, String keyword) {
        JSONObject found = null;
        if (!keyword.isEmpty()) {
            String kw = keyword.toLowerCase();
            for (int pass = 0; pass < 3 && found == null; pass++) {
                for (JSONObject u : s.users()) {
                    String name = u.getString("name") == null ? "" : u.getString("name").toLowerCase();
                    boolean hit = pass == 0 ? keyword.equals(u.getString("uid")) || keyword.equals(u.getString("short_no"))
                            || keyword.equals(u.getString("phone"))
                            : pass == 1 ? name.equals(kw) : name.contains(kw);
                    if (hit) {
                        found = u;
                        break;
                    }
                }
            }
        }
        JSONObject o = new JSONObject();
        if (found == null) {
            o.put("exist", 0);
            return o;
        }
        String uid = found.getString("uid");
        Map<String, String> codes = data(s).vercodes.computeIfAbsent(me, k -> new HashMap<>());
        String vercode = codes.computeIfAbsent(uid, k -> s.newId("vc"));
        JSONObject d = new JSONObject();
        d.put("uid", uid);
        d.put("name", found.getString("name"));
        d.put("vercode", vercode);
        o.put("exist", 1);
        o.put("data", d);
        o.put("isFriend", s.friends(me).contains(uid));
        boolean applied = false;
        for (JSONObject a : data(s).applies) {
            applied |= me.equals(a.getString("from_uid")) && uid.equals(a.getString("to_uid"));
        }
        o.put("status", applied ? 1 : 0);
        return o;
    }

    /** The friend requests sent so far ({from_uid, to_uid, remark, created_at}). */
    public static List<JSONObject> applies(State s) {
        synchronized (s) {
            return new ArrayList<>(data(s).applies);
        }
    }

    /** The uids uid has blocked, in blocking order (live set). */
    public static Set<String> blacklist(State s, String uid) {
        synchronized (s) {
            return data(s).blacklists.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        }
    }

    /** uid's login password: the one last set, else the seed's default. */
    public static String loginPassword(State s, String uid) {
        synchronized (s) {
            String p = data(s).passwords.get(uid);
            return p != null ? p : s.section("user").getString("default_login_password");
        }
    }

    private static String avatarPath(int id) {
        return "file/preview/avatars/default/" + id + ".png";
    }

    private static JSONObject knownUser(State s, String uid) {
        JSONObject u = s.user(uid);
        if (u == null) throw new ApiException(404, "用户不存在");
        return u;
    }
}
