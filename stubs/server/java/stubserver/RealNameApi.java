package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in backend: real-name verification (in place of the real backend's verification service
 * and its reviewers), the endpoints of the app's RealNameService plus the review the back office
 * does, which the app has no screen for:
 * GET realname/status; POST realname/submit (header Idempotency-Key: a repeated key answers the
 * first success again without submitting again); POST admin/realname/{uid}/review
 * {"approve": true|false, "reason": "..."} (no token: the back office, on this machine only).
 * unverified or rejected -> pending (submit) -> approved or rejected (review).
 * The record of each user is the one the wallet reads for its gate: {@link WalletApi#realName}.
 */
final class RealNameApi {
    private RealNameApi() {
    }

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    static void register(Router r, State s) {
        r.get("realname/status", q -> status(WalletApi.realName(s, q.uid())));
        r.post("realname/submit", q -> {
            Map<String, String> replies = s.area("realname_replies", HashMap::new);
            String key = q.header("Idempotency-Key");
            String k = key == null || key.isEmpty() ? null : q.uid() + " " + key;
            if (k != null && replies.containsKey(k)) return JSON.parseObject(replies.get(k), Feature.OrderedField);
            JSONObject rn = WalletApi.realName(s, q.uid());
            String st = rn.getString("status");
            if ("pending".equals(st)) throw new ApiException(409, "实名认证正在审核中");
            if ("approved".equals(st)) throw new ApiException(409, "你已完成实名认证");
            JSONObject b = q.body();
            check(s, q.uid(), b);
            rn.put("status", "pending");
            rn.put("real_name", b.getString("real_name").trim());
            rn.put("idcard_no", b.getString("idcard_no"));
            for (String f : new String[]{"birth_date", "valid_from", "valid_to", "front_photo", "back_photo"}) {
                rn.put(f, b.getString(f) == null ? "" : b.getString(f));
            }
            rn.put("is_long_term", b.getBooleanValue("is_long_term"));
            rn.put("submitted_at", State.timestamp());
            rn.put("reviewed_at", "");
            rn.put("reject_reason", "");
            rn.put("withdraw_name_aligned", false);
            JSONObject out = status(rn);
            if (k != null) replies.put(k, out.toJSONString());
            return out;
        });
        r.addPublic("POST", "admin/realname/{uid}/review", q -> {
            if (s.user(q.param("uid")) == null) throw new ApiException(404, "No such user");
            JSONObject rn = WalletApi.realName(s, q.param("uid"));
            if (!"pending".equals(rn.getString("status"))) throw new ApiException(409, "Nothing is under review for this user");
            JSONObject b = q.body();
            boolean approve = b.getBooleanValue("approve");
            String reason = b.getString("reason") == null ? "" : b.getString("reason").trim();
            if (!approve && reason.isEmpty()) throw new ApiException(400, "A rejection needs a reason");
            rn.put("status", approve ? "approved" : "rejected");
            rn.put("reject_reason", approve ? "" : reason);
            rn.put("reviewed_at", State.timestamp());
            return status(rn);
        });
    }

    /** What GET realname/status answers: the masks once approved, the reason once rejected. */
    private static JSONObject status(JSONObject rn) {
        String st = rn.getString("status");
        boolean approved = "approved".equals(st);
        JSONObject o = new JSONObject(true);
        o.put("status", st);
        o.put("real_name_mask", approved ? maskName(rn.getString("real_name")) : "");
        o.put("idcard_mask", approved ? maskId(rn.getString("idcard_no")) : "");
        o.put("reject_reason", "rejected".equals(st) ? rn.getString("reject_reason") : "");
        o.put("submitted_at", rn.getString("submitted_at") == null ? "" : rn.getString("submitted_at"));
        o.put("reviewed_at", rn.getString("reviewed_at") == null ? "" : rn.getString("reviewed_at"));
        o.put("withdraw_name_aligned", rn.getBooleanValue("withdraw_name_aligned"));
        return o;
    }

    /** The checks the submit form makes, made again here; a failure is a 400 with a readable message. */
    private static void check(State s, String uid, JSONObject b) {
        String name = b.getString("real_name") == null ? "" : b.getString("real_name").trim();
        int cps = name.codePointCount(0, name.length());
        if (cps < 2 || cps > 64) throw new ApiException(400, "姓名需为 2 到 64 个字");
        String id = b.getString("idcard_no") == null ? "" : b.getString("idcard_no");
        if (!id.matches("[0-9]{17}[0-9X]")) throw new ApiException(400, "身份证号码无效");
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        String birth = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        if ("10X98765432".charAt(sum % 11) != id.charAt(17) || date(birth) == null) {
            throw new ApiException(400, "身份证号码无效");
        }
        if (!birth.equals(b.getString("birth_date"))) throw new ApiException(400, "出生日期与身份证号码不符");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (birth.compareTo(today) > 0) throw new ApiException(400, "出生日期不能晚于今天");
        String from = b.getString("valid_from");
        if (date(from) == null) throw new ApiException(400, "有效期开始日期无效");
        if (!b.getBooleanValue("is_long_term")) {
            String to = b.getString("valid_to");
            if (date(to) == null || from.compareTo(to) >= 0) throw new ApiException(400, "有效期范围无效");
            if (to.compareTo(today) < 0) throw new ApiException(400, "身份证已过期");
        }
        for (String side : new String[]{"front_photo", "back_photo"}) {
            String path = b.getString(side);
            State.StoredFile f = path == null ? null : s.files.get(path);
            if (f == null || !uid.equals(f.owner) || !path.startsWith("file/preview/realname/" + uid + "/")) {
                throw new ApiException(400, "请先上传身份证正反面");
            }
        }
    }

    private static Date date(String text) {
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        try {
            return f.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String maskName(String name) {
        if (name == null || name.isEmpty()) return "";
        int first = name.offsetByCodePoints(0, 1);
        return name.substring(0, first) + "*".repeat(name.codePointCount(first, name.length()));
    }

    private static String maskId(String id) {
        if (id == null || id.length() < 8) return "";
        return id.substring(0, 4) + "*".repeat(id.length() - 8) + id.substring(id.length() - 4);
    }
}
