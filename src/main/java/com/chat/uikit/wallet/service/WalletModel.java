/*
 * Wraps the wallet REST calls so screens receive typed entities instead of raw JSON. Each public
 * method builds a JSON body with body(), gets a WalletService proxy from the inherited
 * createService, and passes the resulting observable to the inherited request. Most methods wrap
 * the caller's listener in an adapter: success runs through adapt for one object or parseList for
 * a paged list, and failure forwards the code and message unchanged. A static concurrent map links
 * operation fingerprints to Idempotency-Key values, so a caller can retry a money operation with
 * the same key through idemKeyFor until clearIdemKey drops it.
 */
package com.chat.uikit.wallet.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletLedgerItem;
import com.chat.uikit.wallet.entity.WalletManualChannel;
import com.chat.uikit.wallet.entity.WalletManualRecharge;
import com.chat.uikit.wallet.entity.WalletRecharge;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.chat.uikit.wallet.entity.WalletTransfer;
import com.chat.uikit.wallet.entity.WalletWithdraw;
import com.chat.uikit.wallet.entity.WalletWithdrawAccount;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 钱包相关请求层。
 * 通过 createService + request(observable, listener) 发起请求，本类仅做 JSON→实体 映射。
 */
public class WalletModel extends WKBaseModel {

    /**
     * Holder-class singleton: the JVM initialises WalletModelBinder only when getInstance first
     * touches it, so the single instance is built lazily and exactly once without explicit
     * locking.
     */
    private static class WalletModelBinder {
        private static final WalletModel model = new WalletModel();
    }

    public static WalletModel getInstance() {
        // Every caller shares this instance, and with it the static idempotency map, which is
        // static anyway.
        return WalletModelBinder.model;
    }

    /** 内存幂等键表：按操作指纹缓存 Idempotency-Key。 */
    private static final Map<String, String> idemKeyByFingerprint = new ConcurrentHashMap<>();

    /** 生成新的幂等键。 */
    public static String newIdemKey() {
        // Returns a fresh random UUID string on every call, so a key from here does nothing to
        // deduplicate a retry; use idemKeyFor when a retry must resend the same key.
        return UUID.randomUUID().toString();
    }

    /** 为操作指纹取/建幂等键，同一指纹重试时沿用同一键。 */
    public static String idemKeyFor(String fingerprint) {
        // Looks up the key for this fingerprint; the fingerprint must not be null, because
        // ConcurrentHashMap rejects null keys with a NullPointerException. Example: the first
        // idemKeyFor("transfer:u1:1234") stores and returns a new UUID, and later calls with the
        // same string return that same UUID until clearIdemKey removes it. Entries otherwise live
        // as long as the process.
        String k = idemKeyByFingerprint.get(fingerprint);
        if (k == null) {
            k = UUID.randomUUID().toString();
            idemKeyByFingerprint.put(fingerprint, k);
        }
        return k;
    }

    /** 清除指纹对应的幂等键，下一次将生成新键。 */
    public static void clearIdemKey(String fingerprint) {
        // Removing an absent fingerprint does nothing. After removal, the next idemKeyFor with the
        // same fingerprint creates a different key, so the server treats it as a new operation.
        idemKeyByFingerprint.remove(fingerprint);
    }

    /** 对象数据 JSON → 实体；解析失败返回 null（由调用方走 onFail）。 */
    private <T> T parseObj(JSONObject jsonObject, Class<T> t) {
        // A null payload gives null without parsing, which adapt turns into a failure.
        if (jsonObject == null) return null;
        try {
            // Serialises the JSONObject back to a string and lets fastjson bind it to the target
            // class. Any exception here is swallowed and reported as null, so a type mismatch
            // looks the same as missing data.
            return JSON.parseObject(jsonObject.toJSONString(), t);
        } catch (Exception e) {
            return null;
        }
    }

    /** 分页列表 JSON data.list → List<T>；无 list 字段或解析出错则返回空列表。 */
    private <T> List<T> parseList(JSONObject jsonObject, Class<T> t) {
        // The result is a new mutable list and is never null, so list callbacks never receive null
        // even when the payload is null.
        List<T> list = new ArrayList<>();
        if (jsonObject == null) return list;
        try {
            // Only the "list" key is read; paging fields next to it are dropped. Example:
            // {"list":[{..},{..}],"total":2} gives two items, while {"total":0} gives an empty
            // list.
            if (jsonObject.containsKey("list") && jsonObject.getJSONArray("list") != null) {
                List<T> parsed = JSON.parseArray(jsonObject.getJSONArray("list").toJSONString(), t);
                // If parseArray throws, addAll never runs, so a bad page comes back empty, and the
                // caller cannot tell it apart from a real empty page.
                if (parsed != null) list.addAll(parsed);
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    /** 成功路径统一：解析对象，解析失败或数据为空时走 onFail。 */
    private <T> void adapt(JSONObject result, Class<T> t, IRequestResultListener<T> listener) {
        // A failed parse is reported as code 500 with a local message; this code comes from here,
        // not from the server. An empty object such as {} still binds to an entity with default
        // fields and counts as success.
        T data = parseObj(result, t);
        if (data == null) {
            listener.onFail(500, "数据解析失败");
        } else {
            listener.onSuccess(data);
        }
    }

    /**
     * Builds a request body from alternating key/value arguments, turning each key into a string
     * with String.valueOf.
     */
    private JSONObject body(Object... kv) {
        JSONObject o = new JSONObject();
        // The i + 1 < length test drops a trailing key with no value: body("a", 1, "b") gives
        // {"a":1}, and body() gives an empty object, which the close and recover calls send as
        // their POST body.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return o;
    }

    // ===== 账户 =====
    public void getAccount(final IRequestResultListener<WalletAccount> listener) {
        // The pattern for typed single-object calls: the inner listener receives the raw
        // JSONObject, adapt converts it or reports 500, and any failure from request passes
        // through with the server's code and message.
        request(createService(WalletService.class).getAccount(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                adapt(result, WalletAccount.class, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void listLedger(int pageIndex, final IRequestResultListener<List<WalletLedgerItem>> listener) {
        // The page size is fixed at 20; pageIndex is sent unchanged, so its base (zero or one) is
        // whatever the server expects.
        request(createService(WalletService.class).listLedger(pageIndex, 20), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                listener.onSuccess(parseList(result, WalletLedgerItem.class));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 支付密码 =====
    public void setTxPassword(String password, String confirm, final IRequestResultListener<JSONObject> listener) {
        // The caller's listener is passed straight through, so it receives the raw JSONObject and
        // adapt's 500 parsing failure never applies.
        request(createService(WalletService.class).setTxPassword(body("password", password, "confirm", confirm)),
                listener);
    }

    public void changeTxPassword(String oldPassword, String password, String confirm,
            final IRequestResultListener<JSONObject> listener) {
        // Sends the old password and the new pair in one body; like the other password calls, the
        // result is the raw JSONObject.
        request(createService(WalletService.class).changeTxPassword(
                body("old_password", oldPassword, "password", password, "confirm", confirm)), listener);
    }

    public void verifyTxPassword(String password, final IRequestResultListener<JSONObject> listener) {
        request(createService(WalletService.class).verifyTxPassword(body("password", password)), listener);
    }

    public void recoverTxPassword(final IRequestResultListener<JSONObject> listener) {
        // Posts an empty JSON object; the request carries no caller data.
        request(createService(WalletService.class).recoverTxPassword(body()), listener);
    }

    // ===== 转账 =====
    public void transfer(String toUid, long amountCents, String note, String txPassword, String idemKey,
            final IRequestResultListener<WalletTransfer> listener) {
        // amountCents is an integer count of cents, for example 1234 for 12.34. The caller
        // supplies idemKey so a retry can reuse the key from idemKeyFor and the server can
        // recognise a repeated transfer.
        request(createService(WalletService.class).transfer(
                body("to_uid", toUid, "amount_cents", amountCents, "note", note, "tx_password", txPassword), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletTransfer.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    /** 收款确认：带新的 Idempotency-Key。 */
    public void confirmTransfer(String orderNo, final IRequestResultListener<WalletTransfer> listener) {
        // A new key is made on every call, so calling confirmTransfer again for the same order
        // sends a different Idempotency-Key.
        request(createService(WalletService.class).confirmTransfer(body("order_no", orderNo), newIdemKey()),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletTransfer.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    /** 退回：带新的 Idempotency-Key。 */
    public void refundTransfer(String orderNo, final IRequestResultListener<WalletTransfer> listener) {
        // Like confirmTransfer, this creates a fresh key per call instead of taking one from the
        // caller.
        request(createService(WalletService.class).refundTransfer(body("order_no", orderNo), newIdemKey()),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletTransfer.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void listTransfers(String role, int pageIndex, final IRequestResultListener<List<WalletTransfer>> listener) {
        // role goes in as a query parameter; Retrofit leaves out a null query value, so null
        // requests the list without a role filter.
        request(createService(WalletService.class).listTransfers(role, pageIndex, 20),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletTransfer.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void getTransfer(String orderNo, final IRequestResultListener<WalletTransfer> listener) {
        // orderNo fills the URL path segment; a null orderNo makes Retrofit throw while building
        // the request, before anything is sent.
        request(createService(WalletService.class).getTransfer(orderNo), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                adapt(result, WalletTransfer.class, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 红包（金额单位=cents）=====
    public void sendPrivatePacket(String toUid, long totalCents, String greeting, String txPassword, String idemKey,
            final IRequestResultListener<WalletRedPacket> listener) {
        // Private packets always send packet_type "normal" and count 1, so totalCents is the whole
        // amount for the single recipient.
        request(createService(WalletService.class).sendPrivatePacket(
                body("to_uid", toUid, "packet_type", "normal", "total_cents", totalCents, "count", 1,
                        "greeting", greeting, "tx_password", txPassword), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletRedPacket.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void sendGroupPacket(String groupNo, String packetType, long totalCents, int count, String greeting,
            String txPassword, String idemKey, final IRequestResultListener<WalletRedPacket> listener) {
        // Unlike the private packet, the split is up to the caller: for example, totalCents 1000
        // with count 5 asks the server to divide 10.00 among five claims according to packetType.
        request(createService(WalletService.class).sendGroupPacket(
                body("group_no", groupNo, "packet_type", packetType, "total_cents", totalCents, "count", count,
                        "greeting", greeting, "tx_password", txPassword), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletRedPacket.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void claimPacket(String packetId, String idemKey, final IRequestResultListener<WalletClaimResult> listener) {
        // A claim carries only the packet id plus the caller's key, so repeating it with the same
        // key lets the server match the duplicate.
        request(createService(WalletService.class).claimPacket(body("packet_id", packetId), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletClaimResult.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void listPackets(String role, int pageIndex, final IRequestResultListener<List<WalletRedPacket>> listener) {
        // Reuses parseList; a failed or missing list yields an empty page, not onFail.
        request(createService(WalletService.class).listPackets(role, pageIndex, 20),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletRedPacket.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void getPacket(String packetId, final IRequestResultListener<WalletRedPacket> listener) {
        // Single-packet lookup by path id, converted through adapt like the other detail calls.
        request(createService(WalletService.class).getPacket(packetId), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                adapt(result, WalletRedPacket.class, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 充值 =====
    public void createRecharge(long amountCents, String channel, String idemKey,
            final IRequestResultListener<WalletRecharge> listener) {
        // channel is sent as given, and the response is bound to WalletRecharge through adapt.
        request(createService(WalletService.class).createRecharge(
                body("amount_cents", amountCents, "channel", channel), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletRecharge.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void listRecharges(int pageIndex, final IRequestResultListener<List<WalletRecharge>> listener) {
        // Paged at 20 per page like the other list calls.
        request(createService(WalletService.class).listRecharges(pageIndex, 20),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletRecharge.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void getRecharge(String orderNo, final IRequestResultListener<WalletRecharge> listener) {
        request(createService(WalletService.class).getRecharge(orderNo), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                adapt(result, WalletRecharge.class, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    public void closeRecharge(String orderNo, final IRequestResultListener<JSONObject> listener) {
        // Closing sends an empty body and hands back the raw response without conversion.
        request(createService(WalletService.class).closeRecharge(orderNo, body()), listener);
    }

    // ===== 提现 =====
    public void bindWithdrawAccount(String channelType, String holderName, String bankName, String account,
            boolean isDefault, String txPassword, final IRequestResultListener<WalletWithdrawAccount> listener) {
        // is_default is sent as a JSON boolean, and the transaction password travels in the same
        // body as the account details.
        request(createService(WalletService.class).bindWithdrawAccount(
                body("channel_type", channelType, "holder_name", holderName, "bank_name", bankName, "account", account,
                        "is_default", isDefault, "tx_password", txPassword)),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletWithdrawAccount.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void listWithdrawAccounts(final IRequestResultListener<List<WalletWithdrawAccount>> listener) {
        // This endpoint has no paging parameters, but the response is still read from its "list"
        // key, so the data must sit under "list".
        request(createService(WalletService.class).listWithdrawAccounts(),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletWithdrawAccount.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void updateWithdrawAccount(String accountId, String holderName, String bankName, String account,
            boolean isDefault, String txPassword, final IRequestResultListener<WalletWithdrawAccount> listener) {
        // The account id goes in the URL path, not the body, and no channel_type is sent on
        // update, only the holder, bank, account and default flag.
        request(createService(WalletService.class).updateWithdrawAccount(accountId,
                body("holder_name", holderName, "bank_name", bankName, "account", account,
                        "is_default", isDefault, "tx_password", txPassword)),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletWithdrawAccount.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void unbindWithdrawAccount(String accountId, String txPassword,
            final IRequestResultListener<JSONObject> listener) {
        // Sent as an HTTP DELETE that carries a JSON body holding the transaction password.
        request(createService(WalletService.class).unbindWithdrawAccount(accountId,
                body("tx_password", txPassword)), listener);
    }

    public void alignWithdrawName(String txPassword, final IRequestResultListener<JSONObject> listener) {
        // Only the transaction password is sent; the raw JSONObject result goes straight to the
        // caller.
        request(createService(WalletService.class).alignWithdrawName(body("tx_password", txPassword)), listener);
    }

    public void createWithdraw(String accountId, long amountCents, String txPassword, String idemKey,
            final IRequestResultListener<WalletWithdraw> listener) {
        // Withdrawal creation needs the caller's idempotency key, so a retry made with the same
        // fingerprint reuses that key.
        request(createService(WalletService.class).createWithdraw(
                body("account_id", accountId, "amount_cents", amountCents, "tx_password", txPassword), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletWithdraw.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void cancelWithdraw(String orderNo, final IRequestResultListener<JSONObject> listener) {
        // Cancels by order number in the path with an empty body; no typed conversion is done.
        request(createService(WalletService.class).cancelWithdraw(orderNo, body()), listener);
    }

    public void listWithdraws(String status, int pageIndex, final IRequestResultListener<List<WalletWithdraw>> listener) {
        // status is an optional query filter; a null status is left out of the URL by Retrofit.
        request(createService(WalletService.class).listWithdraws(status, pageIndex, 20),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletWithdraw.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void getWithdraw(String orderNo, final IRequestResultListener<WalletWithdraw> listener) {
        // Detail lookup for one withdrawal order, converted to WalletWithdraw.
        request(createService(WalletService.class).getWithdraw(orderNo), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                adapt(result, WalletWithdraw.class, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // ===== 手动充值 =====
    public void listManualChannels(final IRequestResultListener<List<WalletManualChannel>> listener) {
        // Channels come back unpaged, still read from the "list" key.
        request(createService(WalletService.class).listManualChannels(),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletManualChannel.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void createManualRecharge(String channelId, long amountCents, String idemKey,
            final IRequestResultListener<WalletManualRecharge> listener) {
        // Creates a manual recharge order for a chosen channel; the returned WalletManualRecharge
        // carries the order data needed for the later voucher upload and close calls.
        request(createService(WalletService.class).createManualRecharge(
                body("channel_id", channelId, "amount_cents", amountCents), idemKey),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletManualRecharge.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void uploadManualVoucher(String orderNo, String voucherImage, String voucherNote,
            final IRequestResultListener<WalletManualRecharge> listener) {
        // The voucher image is sent as a string field inside the JSON body, not as a multipart
        // file, and the response is bound to the updated WalletManualRecharge.
        request(createService(WalletService.class).uploadManualVoucher(orderNo,
                body("voucher_image", voucherImage, "voucher_note", voucherNote)),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        adapt(result, WalletManualRecharge.class, listener);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void closeManualRecharge(String orderNo, final IRequestResultListener<JSONObject> listener) {
        // Empty-body close with the raw response, like closeRecharge.
        request(createService(WalletService.class).closeManualRecharge(orderNo, body()), listener);
    }

    public void listManualRecharges(String status, int pageIndex,
            final IRequestResultListener<List<WalletManualRecharge>> listener) {
        // Filtered by status and paged at 20, like listWithdraws.
        request(createService(WalletService.class).listManualRecharges(status, pageIndex, 20),
                new IRequestResultListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        listener.onSuccess(parseList(result, WalletManualRecharge.class));
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onFail(code, msg);
                    }
                });
    }

    public void getManualRecharge(String orderNo, final IRequestResultListener<WalletManualRecharge> listener) {
        // Detail lookup for one manual recharge order by path id.
        request(createService(WalletService.class).getManualRecharge(orderNo), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                adapt(result, WalletManualRecharge.class, listener);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }
}
