/*
 * Wraps the real-name verification endpoints in a lazily created singleton. getStatus fetches the
 * raw JSON and converts it with parseStatus before the caller sees it. submit packs the form into
 * a JSON body and sends it with a key derived from a fingerprint of that same input. The
 * fingerprint is cleared through WalletModel only after a successful submit, so a retry after a
 * failure with identical input passes the same fingerprint again. Both methods forward failures
 * unchanged to the caller's listener.
 */
package com.chat.uikit.realname.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.realname.entity.RealNameStatus;
import com.chat.uikit.wallet.service.WalletModel;

public class RealNameModel extends WKBaseModel {

    /**
     * The JVM initialises this holder on the first getInstance call, so the single instance is
     * built lazily without explicit locking.
     */
    private static class RealNameModelBinder {
        private final static RealNameModel model = new RealNameModel();
    }

    public static RealNameModel getInstance() {
        return RealNameModelBinder.model;
    }

    /**
     * Asks the base class for the service on each request; nothing is cached in this class.
     */
    private RealNameService service() {
        return createService(RealNameService.class);
    }

    // 解析服务端 realname/status 响应
    public static RealNameStatus parseStatus(JSONObject json) {
        RealNameStatus s = new RealNameStatus();
        // A missing body still yields an object whose status is "unverified", so callers never
        // receive null.
        if (json == null) {
            s.status = "unverified";
            return s;
        }
        // An exception here keeps whatever fields were read so far and still returns the object.
        try {
            s.status = json.getString("status");
            if (s.status == null || s.status.isEmpty()) s.status = "unverified";
            s.real_name_mask = json.getString("real_name_mask");
            s.idcard_mask = json.getString("idcard_mask");
            s.reject_reason = json.getString("reject_reason");
            s.submitted_at = json.getString("submitted_at");
            s.reviewed_at = json.getString("reviewed_at");
            // fastjson's getBooleanValue gives false when the key is absent, so a missing flag
            // reads as not aligned.
            s.withdraw_name_aligned = json.getBooleanValue("withdraw_name_aligned");
        } catch (Exception ignored) {
        }
        return s;
    }

    // GET realname/status
    public void getStatus(IRequestResultListener<RealNameStatus> listener) {
        request(service().getStatus(), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Callers only ever receive the parsed RealNameStatus; a null body arrives as the
                // "unverified" default.
                listener.onSuccess(parseStatus(result));
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    // POST realname/submit
    public void submit(String realName, String idcardNo, String birthDate, String validFrom,
                       String validTo, boolean isLongTerm, String frontPhoto, String backPhoto,
                       IRequestResultListener<JSONObject> listener) {
        JSONObject param = new JSONObject();
        param.put("real_name", realName);
        param.put("idcard_no", idcardNo);
        param.put("birth_date", birthDate);
        param.put("valid_from", validFrom);
        // For a long-term card the end date is sent as an empty string whatever validTo holds, and
        // the fingerprint applies the same rule so both stay consistent.
        param.put("valid_to", isLongTerm ? "" : validTo);
        param.put("is_long_term", isLongTerm);
        param.put("front_photo", frontPhoto);
        param.put("back_photo", backPhoto);
        // Idempotency-Key：同输入复用，成功后清除
        String fingerprint = "realname-submit:"
                + (idcardNo == null ? 0 : idcardNo.hashCode())
                + ":" + birthDate + ":" + frontPhoto + ":" + backPhoto
                + ":" + (realName == null ? 0 : realName.hashCode())
                + ":" + validFrom + ":" + (isLongTerm ? "" : validTo) + ":" + isLongTerm;
        // The fingerprint covers the ID and name hashes, birth date, validity dates and both
        // photos. A null ID or name contributes 0.
        final String idemFp = fingerprint;
        // The final copy above lets the callback clear exactly the fingerprint this key was
        // derived from.
        String idemKey = WalletModel.idemKeyFor(fingerprint);
        request(service().submit(param, idemKey), new IRequestResultListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Clearing happens only here; onFail leaves the fingerprint in place.
                WalletModel.clearIdemKey(idemFp);
                listener.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }
}
