/*
 * Wraps the invite HTTP calls in a process-wide singleton that turns raw JSON responses into
 * entity objects before passing them to the caller's listener. Each public method sends one
 * request and, on success, converts the JSON with parseObj or parseList. A parse failure in a
 * single-object call becomes a failure with code 500, while list calls return an empty list
 * instead. getMe adds a fallback: a 404 triggers two chained legacy requests whose results
 * fromLegacyAgent merges, and any legacy failure reports the original 404 rather than the legacy
 * error.
 */
package com.chat.uikit.teaminvite.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队 / 邀请相关 HTTP
 */
public class TeamInviteModel extends WKBaseModel {

    /**
     * Holder class for lazy singleton creation: the JVM initializes this nested class, and with it
     * the instance, on the first getInstance call, with thread safety guaranteed by class
     * initialization.
     */
    private static class TeamInviteModelBinder {
        private final static TeamInviteModel model = new TeamInviteModel();
    }

    public static TeamInviteModel getInstance() {
        return TeamInviteModelBinder.model;
    }

    // ===== 解析工具 =====

    private <T> T parseObj(JSONObject json, Class<T> clazz) {
        // Binds into clazz by round-tripping through a JSON string; null input and any binding
        // exception both yield null, which callers treat as a parse failure.
        if (json == null) {
            return null;
        }
        try {
            return JSON.parseObject(json.toJSONString(), clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private <T> List<T> parseList(JSONObject json, Class<T> clazz) {
        List<T> out = new ArrayList<>();
        if (json == null) {
            return out;
        }
        try {
            // Only the list key is read; a response without it, with a null array, or one that
            // fails to bind yields an empty list, never null.
            if (json.containsKey("list") && json.getJSONArray("list") != null) {
                List<T> parsed = JSON.parseArray(json.getJSONArray("list").toJSONString(), clazz);
                if (parsed != null) {
                    out.addAll(parsed);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return out;
    }

    // ===== 1. 我 / 统计 =====

    public void getMe(IRequestResultListener<TeamInviteMe> listener) {
        request(createService(TeamInviteService.class).getMe(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                TeamInviteMe me = parseObj(result, TeamInviteMe.class);
                if (me == null) {
                    listener.onFail(500, "数据解析失败");
                } else {
                    listener.onSuccess(me);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Only 404 switches to the legacy endpoints; every other failure code is passed
                // through unchanged.
                if (code == 404) {
                    getMeLegacy(listener, code, msg);
                } else {
                    listener.onFail(code, msg);
                }
            }
        });
    }

    /** 旧版：两接口合并，降级兼容；失败时返回原始错误 */
    private void getMeLegacy(IRequestResultListener<TeamInviteMe> listener, int origCode, String origMsg) {
        request(createService(TeamInviteService.class).getLegacyAgentMe(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject agent) {
                // The relation request starts only after the agent request succeeds, so the two
                // run in sequence and the merge has both results.
                request(createService(TeamInviteService.class).getLegacyRelationMe(), new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject relation) {
                        listener.onSuccess(TeamInviteMe.fromLegacyAgent(agent, relation));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The legacy error is dropped in favor of origCode and origMsg, so the
                        // caller sees the same 404 whichever step failed.
                        listener.onFail(origCode, origMsg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(origCode, origMsg);
            }
        });
    }

    public void getRewardProgress(IRequestResultListener<TeamInviteRewardProgress> listener) {
        request(createService(TeamInviteService.class).getRewardProgress(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                TeamInviteRewardProgress progress = parseObj(result, TeamInviteRewardProgress.class);
                if (progress == null) {
                    listener.onFail(500, "数据解析失败");
                } else {
                    listener.onSuccess(progress);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 2. 成员 =====

    public void listMembers(String level, String q, int page, IRequestResultListener<List<TeamMember>> listener) {
        // The page size is fixed at 20; Retrofit leaves out null query values, so a null level or
        // q sends no filter.
        request(createService(TeamInviteService.class).listMembers(level, q, page, 20), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The same empty list comes back for an empty page and for an unparsable body.
                listener.onSuccess(parseList(result, TeamMember.class));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 3. 团队树 =====

    public void getTree(IRequestResultListener<TeamTreeNode> listener) {
        request(createService(TeamInviteService.class).getTree(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                TeamTreeNode root = parseObj(result, TeamTreeNode.class);
                if (root == null) {
                    listener.onFail(500, "数据解析失败");
                } else {
                    listener.onSuccess(root);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 4. 邀请记录 =====

    public void listRecords(String start, String end, Integer realnameVerified, int page, IRequestResultListener<RecordListResult> listener) {
        // Convenience overload that uses a page size of 20.
        listRecords(start, end, realnameVerified, page, 20, listener);
    }

    public void listRecords(String start, String end, Integer realnameVerified, int page, int pageSize, IRequestResultListener<RecordListResult> listener) {
        request(createService(TeamInviteService.class).listRecords(start, end, realnameVerified, page, pageSize), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                RecordListResult out = new RecordListResult();
                out.list = parseList(result, TeamInviteRecord.class);
                // The counts are read only when a body exists; getLongValue gives 0 for missing
                // keys, so total and verifiedTotal default to 0.
                if (result != null) {
                    out.total = result.getLongValue("count");
                    out.verifiedTotal = result.getLongValue("verified_count");
                }
                listener.onSuccess(out);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public static class RecordListResult {
        /**
         * Starts as an empty list, so consumers can iterate even when no data was filled in.
         */
        public List<TeamInviteRecord> list = new ArrayList<>();
        public long total;
        /** 后端 verified_count 字段：真实姓名认证人数 */
        public long verifiedTotal;
    }
}
