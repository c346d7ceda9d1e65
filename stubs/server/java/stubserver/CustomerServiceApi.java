package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in backend: customer service (in place of the real backend's customer-service service),
 * every endpoint of the app's CustomerServiceService. Seed: section "customerservice" (agents
 * [uid...], the live set, changed by register/unregister; service_account_uid). State (State.area
 * "customerservice", dropped by reset): the sessions, oldest first. A visitor's new session goes
 * to the agent (not the visitor) with the fewest open sessions; a visitor with an open session
 * gets it again. The session chat is IM channel type 3 with channel_id = the peer's uid: while a
 * session is open, {@link State#setChannelMembers} lists for each uid the peers that may write to
 * it, which {@link ImHub} routes by.
 */
final class CustomerServiceApi {
    private CustomerServiceApi() {
    }

    static void register(Router r, State s) {
        r.get("customerservice/agents", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (String uid : agents(s).toJavaList(String.class)) {
                JSONObject a = new JSONObject(true);
                a.put("uid", uid);
                a.put("name", name(s, uid));
                out.add(a);
            }
            return out;
        });
        r.get("customerservice/agents/me", q -> {
            JSONObject o = new JSONObject();
            o.put("is_agent", agents(s).contains(q.uid()));
            return o;
        });
        r.post("customerservice/agents", q -> {
            if (!agents(s).contains(q.uid())) agents(s).add(q.uid());
            return null;
        });
        r.delete("customerservice/agents", q -> {
            agents(s).remove(q.uid());
            return null;
        });
        r.get("customerservice/service_account", q -> {
            String uid = section(s).getString("service_account_uid");
            JSONObject o = new JSONObject(true);
            o.put("exists", uid != null && !uid.isEmpty());
            o.put("uid", uid == null ? "" : uid);
            return o;
        });
        r.post("customerservice/sessions", q -> createSession(s, q.uid()));
        r.get("customerservice/sessions/mine", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject x : sessions(s)) {
                if (q.uid().equals(x.getString("visitor_uid"))) out.add(0, x);
            }
            return out;
        });
        r.get("customerservice/sessions/pending", q -> {
            if (!agents(s).contains(q.uid())) throw new ApiException(403, "仅客服可查看待接待会话");
            // The agent's sessions still waiting (open), newest first.
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject x : sessions(s)) {
                if (q.uid().equals(x.getString("agent_uid")) && isOpen(x)) open.add(0, x);
            }
            return open;
        });
        r.post("customerservice/sessions/{session_id}/close", q -> {
            JSONObject x = null;
            for (JSONObject c : sessions(s)) {
                if (c.getString("session_id").equals(q.param("session_id"))) x = c;
            }
            if (x == null) throw new ApiException(404, "会话不存在");
            if (!q.uid().equals(x.getString("visitor_uid")) && !q.uid().equals(x.getString("agent_uid"))) {
                throw new ApiException(403, "你不是该会话的参与者");
            }
            x.put("status", "closed");
            syncChannels(s, x.getString("visitor_uid"));
            syncChannels(s, x.getString("agent_uid"));
            return null;
        });
    }

    private static JSONObject createSession(State s, String visitor) {
        for (JSONObject x : sessions(s)) {
            if (visitor.equals(x.getString("visitor_uid")) && isOpen(x)) return x;
        }
        String agent = null;
        int fewest = Integer.MAX_VALUE;
        for (String uid : agents(s).toJavaList(String.class)) {
            if (uid.equals(visitor) || s.user(uid) == null) continue;
            int n = 0;
            for (JSONObject x : sessions(s)) {
                if (uid.equals(x.getString("agent_uid")) && isOpen(x)) n++;
            }
            if (n < fewest) {
                fewest = n;
                agent = uid;
            }
        }
        if (agent == null) throw new ApiException(409, "暂无可接待的客服");
        JSONObject x = new JSONObject(true);
        x.put("session_id", s.newId("cs"));
        x.put("visitor_uid", visitor);
        x.put("visitor_name", name(s, visitor));
        x.put("agent_uid", agent);
        x.put("agent_name", name(s, agent));
        x.put("status", "open");
        x.put("created_at", State.timestamp());
        sessions(s).add(x);
        syncChannels(s, visitor);
        syncChannels(s, agent);
        return x;
    }

    /** Channel (uid, 3) members = the peers of uid's open sessions: who may write to uid on type 3. */
    private static void syncChannels(State s, String uid) {
        Set<String> peers = new LinkedHashSet<>();
        for (JSONObject x : sessions(s)) {
            if (!isOpen(x)) continue;
            if (uid.equals(x.getString("visitor_uid"))) peers.add(x.getString("agent_uid"));
            if (uid.equals(x.getString("agent_uid"))) peers.add(x.getString("visitor_uid"));
        }
        s.setChannelMembers(uid, 3, peers);
    }

    private static boolean isOpen(JSONObject session) {
        return "open".equals(session.getString("status"));
    }

    private static String name(State s, String uid) {
        JSONObject u = s.user(uid);
        return u == null ? uid : u.getString("name");
    }

    private static List<JSONObject> sessions(State s) {
        return s.area("customerservice", ArrayList::new);
    }

    private static JSONObject section(State s) {
        JSONObject c = s.seed().getJSONObject("customerservice");
        if (c == null) {
            c = new JSONObject();
            s.seed().put("customerservice", c);
        }
        return c;
    }

    private static JSONArray agents(State s) {
        JSONArray a = section(s).getJSONArray("agents");
        if (a == null) {
            a = new JSONArray();
            section(s).put("agents", a);
        }
        return a;
    }
}
