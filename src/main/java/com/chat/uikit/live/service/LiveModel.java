/*
 * Acts as a process-wide singleton that sends LiveService requests through the base request method
 * and turns the JSON responses into LiveRoom, LiveMessage and reward objects. Each public call
 * builds the service request and passes an inner listener. That listener parses the result and
 * forwards success or failure to the caller's listener. heartbeat without a listener and leaveRoom
 * drop their outcomes. The parsers rely on fastjson defaults: missing numbers become 0, missing
 * strings become null and missing flags become false.
 */
package com.chat.uikit.live.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.live.entity.LiveMessage;
import com.chat.uikit.live.entity.LiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间 Model：组装 service + JSON 转实体。
 */
public class LiveModel extends WKBaseModel {

    /**
     * In this holder idiom the instance is created when LiveModelBinder is first loaded, on the
     * first getInstance call. JVM class initialization yields one instance even with concurrent
     * callers.
     */
    private static class LiveModelBinder {
        private static final LiveModel model = new LiveModel();
    }

    public static LiveModel getInstance() {
        return LiveModelBinder.model;
    }

    /**
     * Called once per request; whatever createService returns is used only for that request.
     */
    private LiveService service() {
        return createService(LiveService.class);
    }

    /**
     * A null input gives null, which lets the list parsers skip entries. There is no try/catch
     * here, so a field fastjson cannot convert throws to the caller.
     */
    public static LiveRoom parseRoom(JSONObject o) {
        if (o == null) return null;
        LiveRoom r = new LiveRoom();
        r.id = o.getLongValue("id");
        r.roomNo = o.getString("room_no");
        r.hostUid = o.getString("host_uid");
        r.hostName = o.getString("host_name");
        r.title = o.getString("title");
        r.cover = o.getString("cover");
        r.announcement = o.getString("announcement");
        r.status = o.getString("status");
        r.hlsUrl = o.getString("hls_url");
        r.onlineCount = o.getLongValue("online_count");
        r.peakViewers = o.getIntValue("peak_viewers");
        r.visitCount = o.getIntValue("visit_count");
        r.likeCount = o.getIntValue("like_count");
        r.startedCount = o.getIntValue("started_count");
        r.startedAt = o.getString("started_at");
        r.endedAt = o.getString("ended_at");
        // When reward_progress is absent or cannot be parsed, only rewardEnabled is set to false;
        // the other reward fields keep their Java default of 0.
        LiveRoom.RewardProgress progress = parseRewardProgress(o.getJSONObject("reward_progress"));
        if (progress != null) {
            r.applyRewardProgress(progress);
        } else {
            r.rewardEnabled = false;
        }
        return r;
    }

    /**
     * 把观看激励响应转换成实体。
     *
     * @param o 接口返回 data
     * @return 激励进度；o 为空或解析失败返回 null
     */
    public static LiveRoom.RewardProgress parseRewardProgress(JSONObject o) {
        // Conversion errors are caught and turned into null, which parseRoom treats the same as an
        // absent object.
        if (o == null) return null;
        try {
            LiveRoom.RewardProgress p = new LiveRoom.RewardProgress();
            p.watchedSeconds = o.getLongValue("watched_seconds");
            p.rewardMinutes = o.getIntValue("reward_minutes");
            p.rewardCents = o.getLongValue("reward_cents");
            p.rewardedCount = o.getIntValue("rewarded_count");
            p.nextRewardInSeconds = o.getLongValue("next_reward_in_seconds");
            p.enabled = o.getBooleanValue("enabled");
            return p;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 解析单次发放回执。
     *
     * @param o 发放回执数据
     * @return 发放回执；解析失败返回 null
     */
    public static LiveRoom.RewardGrant parseGranted(JSONObject o) {
        if (o == null) return null;
        try {
            LiveRoom.RewardGrant g = new LiveRoom.RewardGrant();
            g.rewardCents = o.getLongValue("reward_cents");
            g.watchedMinutes = o.getIntValue("watched_minutes");
            return g;
        } catch (Exception e) {
            return null;
        }
    }

    public static LiveMessage parseMessage(JSONObject o) {
        if (o == null) return null;
        LiveMessage m = new LiveMessage();
        m.id = o.getLongValue("id");
        m.uid = o.getString("uid");
        m.userName = o.getString("user_name");
        m.content = o.getString("content");
        // A flag is true only for exactly 1; 0, 2 or a missing key all give false.
        m.isHost = o.getIntValue("is_host") == 1;
        m.isManager = o.getIntValue("is_manager") == 1;
        m.isSystem = o.getIntValue("is_system") == 1;
        m.isReward = o.getIntValue("is_reward") == 1;
        m.createdAt = o.getString("created_at");
        return m;
    }

    public void listRooms(final IRequestResultListener<List<LiveRoom>> listener) {
        request(service().listRooms(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                List<LiveRoom> list = new ArrayList<>();
                // A missing "list" yields an empty list delivered as success. Null elements are
                // skipped, and server order is kept.
                JSONArray arr = result.getJSONArray("list");
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        LiveRoom r = parseRoom(arr.getJSONObject(i));
                        if (r != null) list.add(r);
                    }
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void getRoom(long roomId, final IRequestResultListener<LiveRoom> listener) {
        request(service().getRoom(roomId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // parseRoom returns null when the result is null, so the listener would then
                // receive a null room.
                listener.onSuccess(parseRoom(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void joinRoom(long roomId, final IRequestResultListener<LiveRoom> listener) {
        request(service().joinRoom(roomId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(parseRoom(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /**
     * Passes a null listener, which the overload below checks before each callback.
     */
    public void heartbeat(long roomId) {
        heartbeat(roomId, null);
    }

    /**
     * 发送房间观看心跳。
     *
     * @param roomId   房间 ID
     * @param listener 回调，可为空
     */
    public void heartbeat(long roomId, final IRequestResultListener<JSONObject> listener) {
        request(service().heartbeat(roomId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (listener != null) listener.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) listener.onFail(code, msg);
            }
        });
    }

    /**
     * Both outcomes are ignored, so the caller never learns whether the leave request succeeded.
     */
    public void leaveRoom(long roomId) {
        request(service().leaveRoom(roomId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    public void likeRoom(long roomId, final IRequestResultListener<Integer> listener) {
        request(service().likeRoom(roomId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing like_count is delivered as 0.
                listener.onSuccess(result.getIntValue("like_count"));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void listMessages(long roomId, long sinceId, final IRequestResultListener<List<LiveMessage>> listener) {
        // sinceId is sent unchanged as the since_id query parameter.
        request(service().listMessages(roomId, sinceId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                List<LiveMessage> list = new ArrayList<>();
                JSONArray arr = result.getJSONArray("list");
                if (arr != null) {
                    for (int i = 0; i < arr.size(); i++) {
                        LiveMessage m = parseMessage(arr.getJSONObject(i));
                        if (m != null) list.add(m);
                    }
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void sendMessage(long roomId, String content, final IRequestResultListener<Void> listener) {
        // The body is a JSON object with a single "content" key. On success the listener receives
        // null, since its type is Void.
        JSONObject body = new JSONObject();
        body.put("content", content);
        request(service().sendMessage(roomId, body), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(null);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }
}
