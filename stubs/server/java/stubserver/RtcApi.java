package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in backend: call signalling and media tokens (in place of the real backend's rtc service),
 * every endpoint of the app's RtcService. Each call action is passed to the other side as an IM
 * command (tsdd_rtc_invite / accept / reject / cancel / hangup with from_uid, room, ts, call_type;
 * tsdd_rtc_group_invite / reject / cancel also with channel_id) through {@link ImHub#sendCmd}.
 * Tokens are LiveKit access tokens (HS256 JWT with the room grant) for the media server named in
 * seed section "rtc" (livekit_url, api_key, api_secret, token_ttl_seconds); no media server runs
 * here. State (State.area "rtc", dropped by reset): the 1v1 calls under way by room, the group
 * calls by group channel.
 */
final class RtcApi {
    private RtcApi() {
    }

    static final class Data {
        /** room -> {caller, callee, call_type, accepted}. */
        final Map<String, JSONObject> calls = new HashMap<>();
        /** group channel id -> {room, initiator, call_type, members}. */
        final Map<String, JSONObject> groupCalls = new HashMap<>();
    }

    static void register(Router r, State s) {
        r.post("rtc/invite", q -> {
            String peer = peer(s, q);
            JSONObject call = new JSONObject();
            call.put("caller", q.uid());
            call.put("callee", peer);
            call.put("call_type", q.body().getIntValue("call_type"));
            call.put("accepted", false);
            data(s).calls.put(pairRoom(q.uid(), peer), call);
            signal(s, q.uid(), peer, "tsdd_rtc_invite");
            return Router.ok();
        });
        r.post("rtc/accept", q -> {
            String peer = peer(s, q);
            JSONObject call = data(s).calls.get(pairRoom(q.uid(), peer));
            if (call == null || !q.uid().equals(call.getString("callee"))) {
                throw new ApiException(404, "该用户没有发起通话");
            }
            call.put("accepted", true);
            signal(s, q.uid(), peer, "tsdd_rtc_accept");
            return Router.ok();
        });
        for (String action : new String[]{"reject", "cancel", "hangup"}) {
            r.post("rtc/" + action, q -> {
                String peer = peer(s, q);
                signal(s, q.uid(), peer, "tsdd_rtc_" + action);
                data(s).calls.remove(pairRoom(q.uid(), peer));
                return Router.ok();
            });
        }
        r.post("rtc/token", q -> {
            String room = pairRoom(q.uid(), peer(s, q));
            if (!data(s).calls.containsKey(room)) throw new ApiException(403, "与该用户没有进行中的通话");
            return token(s, q.uid(), room);
        });

        r.post("rtc/group/create", q -> {
            String channelId = q.body().getString("channel_id");
            List<String> members = askedMembers(s, q, channelId);
            if (members.isEmpty()) throw new ApiException(400, "请至少选择一位群成员");
            JSONObject call = new JSONObject();
            call.put("room", "group_" + channelId + "_" + s.nextId("rtc_group"));
            call.put("initiator", q.uid());
            call.put("call_type", q.body().getIntValue("call_type"));
            call.put("members", members);
            data(s).groupCalls.put(channelId, call);
            return groupAnswer(call);
        });
        r.post("rtc/group/invite", q -> {
            String channelId = q.body().getString("channel_id");
            List<String> members = askedMembers(s, q, channelId);
            JSONObject call = groupCall(s, channelId);
            List<String> invited = call.getJSONArray("members").toJavaList(String.class);
            for (String uid : members) {
                if (!invited.contains(uid)) invited.add(uid);
                groupSignal(s, call, channelId, q.uid(), uid, "tsdd_rtc_group_invite");
            }
            call.put("members", invited);
            return groupAnswer(call);
        });
        r.post("rtc/group/token", q -> {
            String channelId = q.body().getString("channel_id");
            groupMembers(s, q.uid(), channelId);
            return token(s, q.uid(), groupCall(s, channelId).getString("room"));
        });
        r.post("rtc/group/reject", q -> {
            String channelId = q.body().getString("channel_id");
            groupMembers(s, q.uid(), channelId);
            groupSignal(s, groupCall(s, channelId), channelId, q.uid(), q.body().getString("initiator_uid"), "tsdd_rtc_group_reject");
            return Router.ok();
        });
        r.post("rtc/group/cancel", q -> {
            String channelId = q.body().getString("channel_id");
            List<String> members = askedMembers(s, q, channelId);
            JSONObject call = groupCall(s, channelId);
            for (String uid : members) groupSignal(s, call, channelId, q.uid(), uid, "tsdd_rtc_group_cancel");
            data(s).groupCalls.remove(channelId);
            return Router.ok();
        });
    }

    private static Data data(State s) {
        return s.area("rtc", Data::new);
    }

    /** The same room both sides compute: p2p_{smaller uid}_{larger uid}. */
    static String pairRoom(String a, String b) {
        return a.compareTo(b) <= 0 ? "p2p_" + a + "_" + b : "p2p_" + b + "_" + a;
    }

    private static String peer(State s, Router.Req q) {
        String peer = q.body().getString("peer_uid");
        if (s.user(peer) == null) throw new ApiException(404, "用户不存在");
        if (peer.equals(q.uid())) throw new ApiException(400, "不能呼叫自己");
        return peer;
    }

    private static void signal(State s, String from, String to, String cmd) {
        JSONObject call = data(s).calls.get(pairRoom(from, to));
        JSONObject param = new JSONObject();
        param.put("from_uid", from);
        param.put("room", pairRoom(from, to));
        param.put("ts", State.now());
        param.put("call_type", call == null ? 0 : call.getIntValue("call_type"));
        ImHub.sendCmd(to, cmd, param);
    }

    /** The group's members other than uid; 403 when uid is not one of them. */
    private static List<String> groupMembers(State s, String uid, String channelId) {
        List<String> members = s.channelMembers(channelId == null ? "" : channelId, 2);
        if (!members.remove(uid)) throw new ApiException(403, "你不是该群成员");
        return members;
    }

    /** The group's members other than the caller, narrowed to member_uids when the body names them. */
    private static List<String> askedMembers(State s, Router.Req q, String channelId) {
        List<String> members = groupMembers(s, q.uid(), channelId);
        JSONArray asked = q.body().getJSONArray("member_uids");
        if (asked != null) members.retainAll(asked.toJavaList(String.class));
        return members;
    }

    private static JSONObject groupCall(State s, String channelId) {
        JSONObject call = data(s).groupCalls.get(channelId);
        if (call == null) throw new ApiException(404, "该群没有进行中的通话");
        return call;
    }

    private static JSONObject groupAnswer(JSONObject call) {
        JSONObject o = new JSONObject();
        o.put("room", call.getString("room"));
        o.put("members", call.get("members"));
        return o;
    }

    private static void groupSignal(State s, JSONObject call, String channelId, String from, String to, String cmd) {
        JSONObject param = new JSONObject();
        param.put("from_uid", from);
        param.put("channel_id", channelId);
        param.put("room", call.getString("room"));
        param.put("ts", State.now());
        param.put("call_type", call.getIntValue("call_type"));
        ImHub.sendCmd(to, cmd, param);
    }

    /** {token, url, room}: a LiveKit access token letting uid join room. */
    private static JSONObject token(State s, String uid, String room) {
        JSONObject cfg = s.seed().getJSONObject("rtc");
        long now = State.now();
        JSONObject grant = new JSONObject();
        grant.put("room", room);
        grant.put("roomJoin", true);
        JSONObject claims = new JSONObject(true);
        claims.put("iss", cfg.getString("api_key"));
        claims.put("sub", uid);
        claims.put("name", s.user(uid).getString("name"));
        claims.put("nbf", now);
        claims.put("exp", now + cfg.getLongValue("token_ttl_seconds"));
        claims.put("video", grant);
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(claims.toJSONString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(cfg.getString("api_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            signed += "." + b64(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        JSONObject o = new JSONObject();
        o.put("token", signed);
        o.put("url", cfg.getString("livekit_url"));
        o.put("room", room);
        return o;
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
