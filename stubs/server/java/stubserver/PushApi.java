package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in backend: push registration (in place of the real backend's push service), the
 * endpoint of the app's PushService. State (State.area "push", dropped by reset): per user the
 * devices' push tokens, one entry per token (registering it again updates bundle id, channel and
 * time).
 */
public final class PushApi {
    private PushApi() {
    }

    static void register(Router r, State s) {
        r.post("push/device-token", q -> {
            JSONObject b = q.body();
            String token = b.getString("device_token");
            if (token == null || token.isEmpty()) throw new ApiException(400, "推送 token 为空");
            JSONObject t = new JSONObject();
            t.put("device_token", token);
            t.put("bundle_id", b.getString("bundle_id") == null ? "" : b.getString("bundle_id"));
            t.put("channel", b.getString("channel") == null ? "" : b.getString("channel"));
            t.put("updated_at", State.now());
            tokens(s, q.uid()).put(token, t);
            return Router.ok();
        });
    }

    private static Map<String, JSONObject> tokens(State s, String uid) {
        Map<String, Map<String, JSONObject>> all = s.area("push", HashMap::new);
        return all.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }
}
