package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Stand-in backend: the wallet (in place of the real backend's wallet service), every endpoint of
 * the app's WalletService. Money is integer cents; each answer also carries the *_yuan text.
 * State (State.area "wallet", dropped by reset): per user balance, frozen amount, total income,
 * transaction password and ledger; transfers, red packets, recharge orders (gateway and manual),
 * payout accounts and withdraw orders; the answers kept for Idempotency-Key replay (successes
 * only, by user + endpoint + key). Seed: section "wallet" (opening balances, manual-recharge
 * payees, expiry times) and section "realname" (see {@link #realName}).
 * Chat cards: a transfer pushes content 2001 and a red packet 2002 into the chat of the two users
 * (or the group), a confirmed transfer the tip 2004, through {@link ImHub#sendMessage}.
 * Expiry is applied lazily before each wallet call: a pending transfer goes back to its sender
 * ("expired"), an active red packet refunds what is left, an unpaid order closes.
 * Money the other areas grant (check-in, live rewards) comes in through {@link #credit}; manual
 * recharges and withdrawals under review are decided on the back-office paths
 * admin/wallet/manual-recharge/{order_no}/review and admin/wallet/withdraw/{order_no}/review
 * (no token; the app has no screen for them).
 */
public final class WalletApi {
    private WalletApi() {
    }

    /** One user's wallet. */
    static final class Wallet {
        long balance;
        long frozen;
        long income;
        String txPassword;
        final List<JSONObject> ledger = new ArrayList<>();
    }

    /** The area's state; the maps keep creation order, keyed by order number / id. */
    static final class Data {
        final Map<String, Wallet> wallets = new HashMap<>();
        final Map<String, JSONObject> transfers = new LinkedHashMap<>();
        final Map<String, JSONObject> packets = new LinkedHashMap<>();
        final Map<String, JSONObject> recharges = new LinkedHashMap<>();
        final Map<String, JSONObject> manualRecharges = new LinkedHashMap<>();
        final Map<String, JSONObject> accounts = new LinkedHashMap<>();
        final Map<String, JSONObject> withdraws = new LinkedHashMap<>();
        final Map<String, String> replies = new HashMap<>();
    }

    static void register(Router r, State s) {
        // ===== account, ledger, transaction password =====
        get(r, s, "wallet/account", q -> accountView(s, q.uid()));
        get(r, s, "wallet/ledger", q -> page(q, reversed(wallet(s, q.uid()).ledger)));
        post(r, s, "wallet/tx-password/set", q -> {
            Wallet w = wallet(s, q.uid());
            if (w.txPassword != null) throw new ApiException(400, "已设置交易密码，请使用修改交易密码");
            w.txPassword = newPassword(q.body().getString("password"), q.body().getString("confirm"));
            return Router.ok();
        });
        post(r, s, "wallet/tx-password/change", q -> {
            Wallet w = wallet(s, q.uid());
            checkPassword(s, q.uid(), q.body().getString("old_password"));
            w.txPassword = newPassword(q.body().getString("password"), q.body().getString("confirm"));
            return Router.ok();
        });
        post(r, s, "wallet/tx-password/verify", q -> {
            checkPassword(s, q.uid(), q.body().getString("password"));
            return Router.ok();
        });
        post(r, s, "wallet/tx-password/recover", q -> {
            JSONObject o = Router.ok();
            o.put("msg", "找回交易密码请联系客服");
            return o;
        });

        // ===== transfers =====
        post(r, s, "wallet/transfer", q -> replay(s, q, "transfer", () -> transfer(s, q)));
        post(r, s, "wallet/transfer/confirm", q -> replay(s, q, "transfer/confirm", () -> settleTransfer(s, q, true)));
        post(r, s, "wallet/transfer/refund", q -> replay(s, q, "transfer/refund", () -> settleTransfer(s, q, false)));
        get(r, s, "wallet/transfer/list", q -> {
            String role = q.query("role");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject t : reversed(new ArrayList<>(data(s).transfers.values()))) {
                boolean sent = q.uid().equals(t.getString("from_uid"));
                boolean got = q.uid().equals(t.getString("to_uid"));
                if ("send".equals(role) ? sent : "receive".equals(role) ? got : sent || got) out.add(t);
            }
            return page(q, out);
        });
        get(r, s, "wallet/transfer/{order_no}", q -> {
            JSONObject t = data(s).transfers.get(q.param("order_no"));
            if (t == null) throw new ApiException(404, "转账不存在");
            if (!q.uid().equals(t.getString("from_uid")) && !q.uid().equals(t.getString("to_uid"))) {
                throw new ApiException(403, "这笔转账与你无关");
            }
            return t;
        });

        // ===== red packets =====
        post(r, s, "wallet/redpacket/private", q -> replay(s, q, "redpacket/private", () -> sendPacket(s, q, false)));
        post(r, s, "wallet/redpacket/group", q -> replay(s, q, "redpacket/group", () -> sendPacket(s, q, true)));
        post(r, s, "wallet/redpacket/claim", q -> replay(s, q, "redpacket/claim", () -> claim(s, q)));
        get(r, s, "wallet/redpacket/list", q -> {
            String role = q.query("role");
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject p : reversed(new ArrayList<>(data(s).packets.values()))) {
                boolean sent = q.uid().equals(p.getString("sender_uid"));
                boolean got = claimOf(p, q.uid()) != null;
                if ("send".equals(role) ? sent : "receive".equals(role) ? got : sent || got) out.add(packetView(s, p, q.uid()));
            }
            return page(q, out);
        });
        get(r, s, "wallet/redpacket/{packet_id}", q -> {
            JSONObject p = data(s).packets.get(q.param("packet_id"));
            if (p == null) throw new ApiException(404, "红包不存在");
            if (!canSee(s, p, q.uid())) throw new ApiException(403, "该红包不在你的聊天中");
            return packetView(s, p, q.uid());
        });

        // ===== gateway recharge (only the sandbox gateway is configured; it never pays: the order
        // stays pending until it expires or is closed) =====
        post(r, s, "wallet/recharge/create", q -> replay(s, q, "recharge/create", () -> {
            long cents = positiveAmount(q.body().getLongValue("amount_cents"));
            String channel = q.body().getString("channel");
            if (!"sandbox".equals(channel)) throw new ApiException(400, "该支付渠道暂未开通：" + channel);
            JSONObject o = new JSONObject(true);
            o.put("order_no", s.newId("RC"));
            o.put("uid", q.uid());
            putAmount(o, "amount", cents);
            o.put("channel", channel);
            o.put("status", "pending");
            o.put("is_test", true);
            o.put("test_notice", "沙箱测试订单，不会产生真实扣款");
            o.put("created_at", State.timestamp());
            o.put("expires_at", State.now() + setting(s, "recharge_expire_seconds", 1800));
            data(s).recharges.put(o.getString("order_no"), o);
            return o;
        }));
        get(r, s, "wallet/recharge/list", q -> page(q, mine(data(s).recharges, q.uid())));
        get(r, s, "wallet/recharge/{order_no}", q -> own(data(s).recharges, q, "充值订单"));
        post(r, s, "wallet/recharge/{order_no}/close", q -> {
            JSONObject o = own(data(s).recharges, q, "充值订单");
            if (!"pending".equals(o.getString("status"))) throw new ApiException(400, "只有待支付的订单可以关闭");
            o.put("status", "closed");
            return o;
        });

        // ===== manual recharge: pay a payee outside the app, upload the voucher, wait for review =====
        get(r, s, "wallet/manual-channels", q -> list(channels(s)));
        post(r, s, "wallet/manual-recharge/create", q -> replay(s, q, "manual-recharge/create", () -> {
            long cents = positiveAmount(q.body().getLongValue("amount_cents"));
            JSONObject ch = null;
            for (JSONObject c : channels(s)) {
                if (c.getString("channel_id").equals(q.body().getString("channel_id"))) ch = c;
            }
            if (ch == null) throw new ApiException(400, "充值渠道不存在");
            JSONObject o = new JSONObject(true);
            o.put("order_no", s.newId("MR"));
            o.put("uid", q.uid());
            putAmount(o, "amount", cents);
            o.put("status", "pending_voucher");
            for (String k : Arrays.asList("channel_id", "channel_type", "display_name", "payee_name", "account_mask", "qr_image")) {
                o.put(k, ch.get(k));
            }
            o.put("created_at", State.timestamp());
            o.put("expires_at", State.now() + setting(s, "manual_expire_seconds", 7200));
            data(s).manualRecharges.put(o.getString("order_no"), o);
            return o;
        }));
        post(r, s, "wallet/manual-recharge/{order_no}/voucher", q -> {
            JSONObject o = own(data(s).manualRecharges, q, "充值订单");
            if (!"pending_voucher".equals(o.getString("status"))) throw new ApiException(400, "该订单当前无需上传凭证");
            String image = q.body().getString("voucher_image");
            if (image == null || !s.files.containsKey(image)) throw new ApiException(400, "请先上传付款凭证");
            o.put("voucher_image", image);
            o.put("voucher_note", q.body().getString("voucher_note"));
            o.put("status", "pending_review");
            return o;
        });
        post(r, s, "wallet/manual-recharge/{order_no}/close", q -> {
            JSONObject o = own(data(s).manualRecharges, q, "充值订单");
            String st = o.getString("status");
            if (!"pending_voucher".equals(st) && !"pending_review".equals(st)) {
                throw new ApiException(400, "该订单已无法关闭");
            }
            o.put("status", "closed");
            return o;
        });
        get(r, s, "wallet/manual-recharge/list", q -> page(q, withStatus(mine(data(s).manualRecharges, q.uid()), q.query("status"))));
        get(r, s, "wallet/manual-recharge/{order_no}", q -> own(data(s).manualRecharges, q, "充值订单"));

        // ===== payout accounts =====
        get(r, s, "wallet/withdraw-accounts", q -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : data(s).accounts.values()) {
                if (q.uid().equals(a.getString("uid"))) out.add(accountItem(a, false));
            }
            return list(out);
        });
        post(r, s, "wallet/withdraw-accounts", q -> {
            JSONObject b = q.body();
            checkPassword(s, q.uid(), b.getString("tx_password"));
            requireRealName(s, q.uid());
            String type = b.getString("channel_type");
            if (!Arrays.asList("alipay", "wechat", "bank").contains(type)) throw new ApiException(400, "不支持的账户类型：" + type);
            String number = checkAccountFields(s, q.uid(), type, b);
            for (JSONObject a : data(s).accounts.values()) {
                if (q.uid().equals(a.getString("uid")) && type.equals(a.getString("channel_type"))
                        && number.equals(a.getString("account"))) {
                    return accountItem(a, true);
                }
            }
            JSONObject a = new JSONObject(true);
            a.put("account_id", s.newId("WA"));
            a.put("uid", q.uid());
            a.put("channel_type", type);
            a.put("status", 1);
            fillAccount(s, q.uid(), a, b, number);
            data(s).accounts.put(a.getString("account_id"), a);
            return accountItem(a, false);
        });
        put(r, s, "wallet/withdraw-accounts/{id}", q -> {
            JSONObject a = own(data(s).accounts, q.param("id"), q.uid(), "提现账户");
            checkPassword(s, q.uid(), q.body().getString("tx_password"));
            requireRealName(s, q.uid());
            fillAccount(s, q.uid(), a, q.body(), checkAccountFields(s, q.uid(), a.getString("channel_type"), q.body()));
            return accountItem(a, false);
        });
        delete(r, s, "wallet/withdraw-accounts/{id}", q -> {
            JSONObject a = own(data(s).accounts, q.param("id"), q.uid(), "提现账户");
            checkPassword(s, q.uid(), q.body().getString("tx_password"));
            data(s).accounts.remove(a.getString("account_id"));
            return Router.ok();
        });
        post(r, s, "wallet/align-withdraw-name", q -> {
            checkPassword(s, q.uid(), q.body().getString("tx_password"));
            JSONObject rn = requireRealName(s, q.uid());
            for (JSONObject a : data(s).accounts.values()) {
                if (q.uid().equals(a.getString("uid"))) a.put("holder_name", rn.getString("real_name"));
            }
            rn.put("withdraw_name_aligned", true);
            return Router.ok();
        });

        // ===== withdrawals: frozen on create, released on cancel or failure =====
        post(r, s, "wallet/withdraw/create", q -> replay(s, q, "withdraw/create", () -> {
            JSONObject b = q.body();
            checkPassword(s, q.uid(), b.getString("tx_password"));
            requireRealName(s, q.uid());
            JSONObject a = own(data(s).accounts, b.getString("account_id"), q.uid(), "提现账户");
            if (a.getIntValue("status") != 1) throw new ApiException(400, "该提现账户已停用");
            long cents = positiveAmount(b.getLongValue("amount_cents"));
            if (cents > wallet(s, q.uid()).balance) throw new ApiException(400, "余额不足");
            JSONObject o = new JSONObject(true);
            o.put("order_no", s.newId("WD"));
            o.put("uid", q.uid());
            putAmount(o, "amount", cents);
            o.put("status", "pending_review");
            o.put("account_id", a.getString("account_id"));
            o.put("channel_type", a.getString("channel_type"));
            o.put("holder_name", a.getString("holder_name"));
            o.put("account_mask", a.getString("account_mask"));
            o.put("created_at", State.timestamp());
            data(s).withdraws.put(o.getString("order_no"), o);
            move(s, q.uid(), o.getString("order_no"), "withdraw", "freeze", cents, "", false);
            return o;
        }));
        post(r, s, "wallet/withdraw/{order_no}/cancel", q -> {
            JSONObject o = own(data(s).withdraws, q, "提现订单");
            if (!"pending_review".equals(o.getString("status"))) throw new ApiException(400, "只有审核中的提现可以取消");
            o.put("status", "cancelled");
            move(s, q.uid(), o.getString("order_no"), "withdraw", "unfreeze", o.getLongValue("amount_cents"), "", false);
            return o;
        });
        get(r, s, "wallet/withdraw/list", q -> page(q, withStatus(mine(data(s).withdraws, q.uid()), q.query("status"))));
        get(r, s, "wallet/withdraw/{order_no}", q -> own(data(s).withdraws, q, "提现订单"));

        // ===== back office (no screen in the app): {"approve": true} or {"approve": false, "reason": "..."} =====
        r.addPublic("POST", "admin/wallet/manual-recharge/{order_no}/review", q -> reviewManualRecharge(s, q.param("order_no"),
                q.body().getBooleanValue("approve"), q.body().getString("reason") == null ? "" : q.body().getString("reason").trim()));
        r.addPublic("POST", "admin/wallet/withdraw/{order_no}/review", q -> reviewWithdraw(s, q.param("order_no"),
                q.body().getBooleanValue("approve"), q.body().getString("reason") == null ? "" : q.body().getString("reason").trim()));
    }

    // ===== for the other areas and the back office =====

    /**
     * The real-name record of a user, shared by the wallet and the real-name endpoints: the map
     * State.area("realname") of uid to {"status": approved / pending / rejected / unverified,
     * "real_name", "withdraw_name_aligned", ...}, started from the seed section "realname"
     * (mutable; a user not in it starts "unverified"). The real-name endpoints use this method too.
     */
    public static JSONObject realName(State s, String uid) {
        Map<String, JSONObject> all = s.area("realname", () -> {
            Map<String, JSONObject> m = new HashMap<>();
            JSONObject seed = s.seed().getJSONObject("realname");
            if (seed != null) seed.keySet().forEach(k -> m.put(k, seed.getJSONObject(k)));
            return m;
        });
        return all.computeIfAbsent(uid, k -> {
            JSONObject o = new JSONObject(true);
            o.put("status", "unverified");
            return o;
        });
    }

    /** Credits a reward (biz "checkin_reward", "live_watch_reward", ...) to uid: balance, total income and a ledger row. */
    public static void credit(State s, String uid, long cents, String bizType, String orderNo, String note) {
        synchronized (s) {
            move(s, uid, orderNo, bizType, "credit", cents, note, true);
        }
    }

    /** The back office's review of a manual recharge under review: credited to the balance, or rejected with a reason. */
    private static JSONObject reviewManualRecharge(State s, String orderNo, boolean approve, String reason) {
        JSONObject o = underReview(data(s).manualRecharges, orderNo, reason, approve);
        if (approve) {
            o.put("status", "credited");
            move(s, o.getString("uid"), orderNo, "manual_recharge", "credit", o.getLongValue("amount_cents"), "", false);
        } else {
            o.put("status", "rejected");
            o.put("reject_reason", reason);
        }
        return o;
    }

    /** The back office's review of a withdrawal under review: paid out (the frozen money leaves), or failed (released). */
    private static JSONObject reviewWithdraw(State s, String orderNo, boolean approve, String reason) {
        JSONObject o = underReview(data(s).withdraws, orderNo, reason, approve);
        o.put("status", approve ? "success" : "failed");
        if (!approve) o.put("fail_reason", reason);
        move(s, o.getString("uid"), orderNo, "withdraw", approve ? "frozen_debit" : "unfreeze",
                o.getLongValue("amount_cents"), "", false);
        return o;
    }

    private static JSONObject underReview(Map<String, JSONObject> orders, String orderNo, String reason, boolean approve) {
        JSONObject o = orders.get(orderNo);
        if (o == null) throw new ApiException(404, "No such order");
        if (!"pending_review".equals(o.getString("status"))) throw new ApiException(409, "This order is not under review");
        if (!approve && reason.isEmpty()) throw new ApiException(400, "A rejection needs a reason");
        return o;
    }

    // ===== transfers =====

    private static JSONObject transfer(State s, Router.Req q) {
        JSONObject b = q.body();
        String from = q.uid();
        checkPassword(s, from, b.getString("tx_password"));
        requireRealName(s, from);
        String to = b.getString("to_uid");
        if (to == null || s.user(to) == null) throw new ApiException(400, "收款人不存在");
        if (to.equals(from)) throw new ApiException(400, "不能给自己转账");
        long cents = positiveAmount(b.getLongValue("amount_cents"));
        String note = b.getString("note") == null ? "" : b.getString("note").trim();
        if (note.length() > 200) throw new ApiException(400, "备注不能超过 200 个字");
        if (cents > wallet(s, from).balance) throw new ApiException(400, "余额不足");
        JSONObject t = new JSONObject(true);
        t.put("order_no", s.newId("TR"));
        t.put("from_uid", from);
        t.put("to_uid", to);
        t.put("claim_from_name", s.user(from).getString("name"));
        t.put("claim_to_name", s.user(to).getString("name"));
        putAmount(t, "amount", cents);
        t.put("note", note);
        t.put("status", "pending");
        t.put("created_at", State.timestamp());
        t.put("expires_at", State.now() + setting(s, "transfer_expire_seconds", 86400));
        data(s).transfers.put(t.getString("order_no"), t);
        move(s, from, t.getString("order_no"), "transfer", "debit", cents, note, false);
        JSONObject card = new JSONObject(true);
        card.put("type", 2001);
        card.put("order_no", t.getString("order_no"));
        card.put("from_uid", from);
        card.put("from_name", t.getString("claim_from_name"));
        card.put("to_uid", to);
        putAmount(card, "amount", cents);
        card.put("note", note);
        card.put("status", "pending");
        t.put("card_pushed", push(from, to, 1, card));
        return t;
    }

    /** The receiver takes the pending transfer (confirm) or sends it back (refund); a repeat of the same step answers the transfer again. */
    private static JSONObject settleTransfer(State s, Router.Req q, boolean confirm) {
        JSONObject t = data(s).transfers.get(q.body().getString("order_no"));
        if (t == null) throw new ApiException(404, "转账不存在");
        if (!q.uid().equals(t.getString("to_uid"))) throw new ApiException(403, "只有收款人可以操作");
        String target = confirm ? "success" : "refunded";
        String status = t.getString("status");
        if (target.equals(status)) return t;
        if (!"pending".equals(status)) throw new ApiException(400, "该转账" + ("success".equals(status) ? "已收款" : "refunded".equals(status) ? "已退还" : "已过期"));
        t.put("status", target);
        long cents = t.getLongValue("amount_cents");
        if (confirm) {
            move(s, q.uid(), t.getString("order_no"), "transfer_in", "credit", cents, t.getString("note"), true);
            JSONObject tip = new JSONObject(true);
            tip.put("type", 2004);
            tip.put("order_no", t.getString("order_no"));
            putAmount(tip, "amount", cents);
            tip.put("sender_uid", t.getString("from_uid"));
            tip.put("sender_name", t.getString("claim_from_name"));
            tip.put("confirmer_uid", q.uid());
            tip.put("confirmer_name", t.getString("claim_to_name"));
            push(q.uid(), t.getString("from_uid"), 1, tip);
        } else {
            move(s, t.getString("from_uid"), t.getString("order_no"), "transfer_refund", "credit", cents, t.getString("note"), false);
        }
        return t;
    }

    // ===== red packets =====

    private static JSONObject sendPacket(State s, Router.Req q, boolean group) {
        JSONObject b = q.body();
        String from = q.uid();
        checkPassword(s, from, b.getString("tx_password"));
        requireRealName(s, from);
        long total = positiveAmount(b.getLongValue("total_cents"));
        int count = b.getIntValue("count");
        String type = b.getString("packet_type");
        String channel;
        if (group) {
            channel = b.getString("group_no");
            List<String> members = s.channelMembers(channel == null ? "" : channel, 2);
            if (!members.contains(from)) throw new ApiException(403, "你不是该群成员");
            if (count < 1 || count > members.size()) throw new ApiException(400, "红包个数需为1到" + members.size() + "个");
        } else {
            channel = b.getString("to_uid");
            if (channel == null || s.user(channel) == null) throw new ApiException(400, "收款人不存在");
            if (channel.equals(from)) throw new ApiException(400, "不能给自己发红包");
            if (count != 1) throw new ApiException(400, "单聊红包只能有 1 个");
        }
        if (!"normal".equals(type) && !"luck".equals(type)) throw new ApiException(400, "不支持的红包类型：" + type);
        if (total < count) throw new ApiException(400, "单个红包金额不能低于 0.01 元");
        String greeting = b.getString("greeting") == null ? "" : b.getString("greeting").trim();
        if (greeting.length() > 200) throw new ApiException(400, "祝福语不能超过 200 个字");
        if (total > wallet(s, from).balance) throw new ApiException(400, "余额不足");
        JSONObject p = new JSONObject(true);
        p.put("packet_id", s.newId("RP"));
        p.put("scope", group ? "group" : "private");
        p.put("packet_type", type);
        p.put("channel_id", channel);
        p.put("sender_uid", from);
        p.put("sender_name", s.user(from).getString("name"));
        p.put("greeting", greeting);
        p.put("status", "active");
        p.put("total_cents", total);
        p.put("count", count);
        p.put("shares", split(total, count, "luck".equals(type)));
        p.put("claims", new JSONArray());
        p.put("refunded_cents", 0L);
        p.put("created_at", State.timestamp());
        p.put("expires_at", State.now() + setting(s, "packet_expire_seconds", 86400));
        data(s).packets.put(p.getString("packet_id"), p);
        move(s, from, p.getString("packet_id"), "redpacket_send", "debit", total, greeting, false);
        JSONObject card = new JSONObject(true);
        card.put("type", 2002);
        for (String k : Arrays.asList("packet_id", "scope", "packet_type", "count", "greeting", "sender_uid", "sender_name",
                "status", "expires_at")) {
            card.put(k, p.get(k));
        }
        JSONObject view = packetView(s, p, from);
        view.put("card_pushed", push(from, channel, group ? 2 : 1, card));
        return view;
    }

    /** Shares of total for count people, each at least 1 cent: equal (the rest spread over the first) or random ("luck"). */
    static List<Long> split(long total, int count, boolean luck) {
        List<Long> shares = new ArrayList<>();
        if (!luck) {
            for (int i = 0; i < count; i++) shares.add(total / count + (i < total % count ? 1 : 0));
            return shares;
        }
        long[] cuts = new long[count + 1];
        for (int i = 1; i < count; i++) cuts[i] = ThreadLocalRandom.current().nextLong(total - count + 1);
        cuts[count] = total - count;
        Arrays.sort(cuts, 1, count);
        for (int i = 0; i < count; i++) shares.add(cuts[i + 1] - cuts[i] + 1);
        return shares;
    }

    private static JSONObject claim(State s, Router.Req q) {
        JSONObject p = data(s).packets.get(q.body().getString("packet_id"));
        if (p == null) throw new ApiException(404, "红包不存在");
        String uid = q.uid();
        if ("private".equals(p.getString("scope"))) {
            if (uid.equals(p.getString("sender_uid"))) throw new ApiException(403, "不能领取自己发的红包");
            if (!uid.equals(p.getString("channel_id"))) throw new ApiException(403, "这个红包不是发给你的");
        } else if (!s.channelMembers(p.getString("channel_id"), 2).contains(uid)) {
            throw new ApiException(403, "你不是该群成员");
        }
        if (claimOf(p, uid) != null) throw new ApiException(400, "你已领取过该红包");
        if ("finished".equals(p.getString("status"))) throw new ApiException(400, "红包已被领完");
        if ("expired".equals(p.getString("status"))) throw new ApiException(400, "红包已过期");
        JSONArray claims = p.getJSONArray("claims");
        List<Long> shares = p.getJSONArray("shares").toJavaList(Long.class);
        long amount = shares.get(claims.size());
        JSONObject c = new JSONObject(true);
        c.put("claimer_uid", uid);
        c.put("claimer_name", s.user(uid).getString("name"));
        c.put("amount_cents", amount);
        c.put("claimed_at", State.now());
        claims.add(c);
        move(s, uid, p.getString("packet_id"), "redpacket_claim", "credit", amount, p.getString("greeting"), true);
        String sender = p.getString("sender_uid");
        if (!uid.equals(sender)) {
            // The claim tip reaches the sender alone: in the group, or in the chat with the claimer.
            JSONObject tip = new JSONObject(true);
            tip.put("type", 2003);
            tip.put("packet_id", p.getString("packet_id"));
            tip.put("claimer_uid", uid);
            tip.put("claimer_name", c.getString("claimer_name"));
            tip.put("sender_uid", sender);
            tip.put("sender_name", p.getString("sender_name"));
            boolean group = "group".equals(p.getString("scope"));
            try {
                ImHub.sendMessageTo(sender, uid, group ? p.getString("channel_id") : sender, group ? 2 : 1, tip);
            } catch (IllegalStateException e) {
                // No IM server runs: the claim stands without its tip.
            }
        }
        int best = bestShare(p);
        if (claims.size() == shares.size()) {
            p.put("status", "finished");
            if (best >= 0) p.put("best_claimer_uid", claims.getJSONObject(best).getString("claimer_uid"));
        }
        JSONObject o = new JSONObject(true);
        putAmount(o, "amount", amount);
        o.put("is_best_luck", best == claims.size() - 1);
        return o;
    }

    /** Index of the largest share (the first of equals) of a "luck" packet of several shares, else -1. */
    private static int bestShare(JSONObject p) {
        List<Long> shares = p.getJSONArray("shares").toJavaList(Long.class);
        if (!"luck".equals(p.getString("packet_type")) || shares.size() < 2) return -1;
        int best = 0;
        for (int i = 1; i < shares.size(); i++) {
            if (shares.get(i) > shares.get(best)) best = i;
        }
        return best;
    }

    private static JSONObject claimOf(JSONObject p, String uid) {
        for (Object c : p.getJSONArray("claims")) {
            if (uid.equals(((JSONObject) c).getString("claimer_uid"))) return (JSONObject) c;
        }
        return null;
    }

    private static boolean canSee(State s, JSONObject p, String uid) {
        if (uid.equals(p.getString("sender_uid"))) return true;
        if ("private".equals(p.getString("scope"))) return uid.equals(p.getString("channel_id"));
        return s.channelMembers(p.getString("channel_id"), 2).contains(uid);
    }

    /** The packet as viewer sees it: a private packet's channel_id is the other party of viewer's chat. */
    private static JSONObject packetView(State s, JSONObject p, String viewer) {
        JSONObject o = new JSONObject(true);
        for (String k : Arrays.asList("packet_id", "scope", "packet_type", "channel_id", "sender_uid", "sender_name", "greeting",
                "status", "total_cents", "count", "refunded_cents", "best_claimer_uid", "expires_at", "claims")) {
            o.put(k, p.get(k));
        }
        if ("private".equals(p.getString("scope")) && !viewer.equals(p.getString("sender_uid"))) {
            o.put("channel_id", p.getString("sender_uid"));
        }
        long claimed = 0;
        for (Object c : p.getJSONArray("claims")) claimed += ((JSONObject) c).getLongValue("amount_cents");
        o.put("claimed_cents", claimed);
        o.put("claimed_count", p.getJSONArray("claims").size());
        return o;
    }

    // ===== money and ledger =====

    static Data data(State s) {
        return s.area("wallet", () -> {
            Data d = new Data();
            for (JSONObject c : s.sectionList("wallet", "manual_channels")) {
                String qr = c.getString("qr_image");
                if (qr != null && !s.files.containsKey(qr)) {
                    try {
                        s.files.put(qr, new State.StoredFile("system", "image/png", FileApi.png(c.getString("channel_id"))));
                    } catch (java.io.IOException e) {
                        throw new java.io.UncheckedIOException(e);
                    }
                }
            }
            return d;
        });
    }

    private static Wallet wallet(State s, String uid) {
        return data(s).wallets.computeIfAbsent(uid, k -> {
            Wallet w = new Wallet();
            JSONObject seed = s.section("wallet").getJSONObject("accounts");
            JSONObject a = seed == null ? null : seed.getJSONObject(uid);
            if (a != null) {
                w.balance = a.getLongValue("balance_cents");
                w.income = a.getLongValue("total_income_cents");
                w.txPassword = a.getString("tx_password");
            }
            return w;
        });
    }

    /**
     * Moves money of uid and writes the ledger row: credit / debit change the balance, freeze moves
     * balance to frozen, unfreeze back, frozen_debit takes it out of frozen. Income counts credits
     * that are earnings (received transfers and packets, rewards).
     */
    static void move(State s, String uid, String orderNo, String biz, String direction, long cents, String note,
            boolean income) {
        Wallet w = wallet(s, uid);
        switch (direction) {
            case "credit": w.balance += cents; break;
            case "debit": w.balance -= cents; break;
            case "freeze": w.balance -= cents; w.frozen += cents; break;
            case "unfreeze": w.frozen -= cents; w.balance += cents; break;
            case "frozen_debit": w.frozen -= cents; break;
            default: throw new IllegalArgumentException(direction);
        }
        if (income) w.income += cents;
        JSONObject row = new JSONObject(true);
        row.put("order_no", orderNo);
        row.put("biz_type", biz);
        row.put("direction", direction);
        putAmount(row, "amount", cents);
        row.put("note", note == null ? "" : note);
        row.put("created_at", State.timestamp());
        w.ledger.add(row);
    }

    private static JSONObject accountView(State s, String uid) {
        Wallet w = wallet(s, uid);
        JSONObject o = new JSONObject(true);
        putAmount(o, "balance", w.balance);
        putAmount(o, "frozen", w.frozen);
        putAmount(o, "total_income", w.income);
        o.put("has_tx_password", w.txPassword != null);
        o.put("realname_status", realName(s, uid).getString("status"));
        return o;
    }

    /** Applies the expiry of transfers, red packets and unpaid orders that are past due. */
    private static void expire(State s) {
        long now = State.now();
        Data d = data(s);
        for (JSONObject t : d.transfers.values()) {
            if ("pending".equals(t.getString("status")) && t.getLongValue("expires_at") < now) {
                t.put("status", "expired");
                move(s, t.getString("from_uid"), t.getString("order_no"), "transfer_refund", "credit",
                        t.getLongValue("amount_cents"), t.getString("note"), false);
            }
        }
        for (JSONObject p : d.packets.values()) {
            if ("active".equals(p.getString("status")) && p.getLongValue("expires_at") < now) {
                long rest = p.getLongValue("total_cents") - packetView(s, p, p.getString("sender_uid")).getLongValue("claimed_cents");
                p.put("status", "expired");
                p.put("refunded_cents", rest);
                move(s, p.getString("sender_uid"), p.getString("packet_id"), "redpacket_refund", "credit", rest,
                        p.getString("greeting"), false);
            }
        }
        for (JSONObject o : d.recharges.values()) {
            if ("pending".equals(o.getString("status")) && o.getLongValue("expires_at") < now) o.put("status", "closed");
        }
        for (JSONObject o : d.manualRecharges.values()) {
            if ("pending_voucher".equals(o.getString("status")) && o.getLongValue("expires_at") < now) o.put("status", "closed");
        }
    }

    // ===== checks =====

    private static void checkPassword(State s, String uid, String password) {
        String set = wallet(s, uid).txPassword;
        if (set == null) throw new ApiException(400, "请先设置交易密码");
        if (!set.equals(password)) throw new ApiException(400, "交易密码错误");
    }

    private static String newPassword(String password, String confirm) {
        if (password == null || !password.matches("\\d{6}")) throw new ApiException(400, "交易密码须为 6 位数字");
        if (!password.equals(confirm)) throw new ApiException(400, "两次输入的密码不一致");
        return password;
    }

    private static JSONObject requireRealName(State s, String uid) {
        JSONObject rn = realName(s, uid);
        if (!"approved".equals(rn.getString("status"))) throw new ApiException(403, "请先完成实名认证");
        return rn;
    }

    private static long positiveAmount(long cents) {
        if (cents <= 0) throw new ApiException(400, "金额须大于 0");
        return cents;
    }

    /** Checks holder, number and bank name of a payout account form; returns the trimmed number. */
    private static String checkAccountFields(State s, String uid, String type, JSONObject b) {
        String holder = b.getString("holder_name") == null ? "" : b.getString("holder_name").trim();
        String number = b.getString("account") == null ? "" : b.getString("account").trim();
        String bank = b.getString("bank_name") == null ? "" : b.getString("bank_name").trim();
        if (holder.isEmpty() || number.isEmpty()) throw new ApiException(400, "请填写持有人姓名和账号");
        if ("bank".equals(type) && bank.isEmpty()) throw new ApiException(400, "银行卡须填写开户银行");
        if (!holder.equals(realName(s, uid).getString("real_name"))) {
            throw new ApiException(400, "持有人姓名须与实名认证姓名一致");
        }
        return number;
    }

    private static void fillAccount(State s, String uid, JSONObject a, JSONObject b, String number) {
        a.put("holder_name", b.getString("holder_name").trim());
        a.put("bank_name", "bank".equals(a.getString("channel_type")) ? b.getString("bank_name").trim() : "");
        a.put("account", number);
        a.put("account_mask", "****" + number.substring(Math.max(0, number.length() - 4)));
        boolean def = b.getBooleanValue("is_default");
        if (def) {
            for (JSONObject o : data(s).accounts.values()) {
                if (uid.equals(o.getString("uid"))) o.put("is_default", false);
            }
        }
        a.put("is_default", def);
    }

    private static JSONObject accountItem(JSONObject a, boolean existing) {
        JSONObject o = new JSONObject(true);
        for (String k : Arrays.asList("account_id", "channel_type", "holder_name", "account_mask", "bank_name", "status", "is_default")) {
            o.put(k, a.get(k));
        }
        o.put("existing", existing);
        return o;
    }

    // ===== helpers =====

    /**
     * Answers a money call once per Idempotency-Key: a success is kept (by user, endpoint and key)
     * and sent again for the same key; a failure is not kept, so the retry runs again.
     */
    private static Object replay(State s, Router.Req q, String endpoint, java.util.function.Supplier<Object> call) {
        String key = q.header("Idempotency-Key");
        if (key == null || key.isEmpty()) return call.get();
        String k = q.uid() + " " + endpoint + " " + key;
        String kept = data(s).replies.get(k);
        if (kept != null) return JSON.parseObject(kept, Feature.OrderedField);
        Object result = call.get();
        data(s).replies.put(k, JSON.toJSONString(result));
        return result;
    }

    /** h, run after the orders past their time are expired. */
    private static Router.Handler expiring(State s, Router.Handler h) {
        return q -> {
            expire(s);
            return h.handle(q);
        };
    }

    private static void get(Router r, State s, String pattern, Router.Handler h) {
        r.get(pattern, expiring(s, h));
    }

    private static void post(Router r, State s, String pattern, Router.Handler h) {
        r.post(pattern, expiring(s, h));
    }

    private static void put(Router r, State s, String pattern, Router.Handler h) {
        r.put(pattern, expiring(s, h));
    }

    private static void delete(Router r, State s, String pattern, Router.Handler h) {
        r.delete(pattern, expiring(s, h));
    }

    /** Pushes a chat card; false when the IM side is not there to take it. */
    private static boolean push(String from, String channelId, int channelType, JSONObject payload) {
        try {
            ImHub.sendMessage(from, channelId, channelType, payload);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private static JSONObject own(Map<String, JSONObject> orders, Router.Req q, String what) {
        return own(orders, q.param("order_no"), q.uid(), what);
    }

    private static JSONObject own(Map<String, JSONObject> orders, String id, String uid, String what) {
        JSONObject o = id == null ? null : orders.get(id);
        if (o == null || !uid.equals(o.getString("uid"))) throw new ApiException(404, what + "不存在");
        return o;
    }

    private static List<JSONObject> mine(Map<String, JSONObject> orders, String uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            if (uid.equals(o.getString("uid"))) out.add(o);
        }
        return reversed(out);
    }

    private static List<JSONObject> withStatus(List<JSONObject> orders, String status) {
        if (status == null || status.isEmpty()) return orders;
        orders.removeIf(o -> !status.equals(o.getString("status")));
        return orders;
    }

    private static <T> List<T> reversed(List<T> in) {
        List<T> out = new ArrayList<>(in);
        java.util.Collections.reverse(out);
        return out;
    }

    /** {"list": one page}, page_index from 1, page_size 20 by default. */
    private static JSONObject page(Router.Req q, List<JSONObject> all) {
        int index = Math.max(1, q.queryInt("page_index", 1));
        int size = Math.max(1, Math.min(100, q.queryInt("page_size", 20)));
        int from = Math.min(all.size(), (index - 1) * size);
        return list(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static JSONObject list(List<JSONObject> items) {
        JSONObject o = new JSONObject();
        o.put("list", new ArrayList<>(items));
        return o;
    }

    private static List<JSONObject> channels(State s) {
        return s.sectionList("wallet", "manual_channels");
    }

    private static long setting(State s, String key, long def) {
        return s.section("wallet").containsKey(key) ? s.section("wallet").getLongValue(key) : def;
    }

    private static void putAmount(JSONObject o, String name, long cents) {
        o.put(name + "_cents", cents);
        o.put(name + "_yuan", yuan(cents));
    }

    static String yuan(long cents) {
        String sign = cents < 0 ? "-" : "";
        long abs = Math.abs(cents);
        return sign + abs / 100 + "." + String.format(Locale.US, "%02d", abs % 100);
    }
}
