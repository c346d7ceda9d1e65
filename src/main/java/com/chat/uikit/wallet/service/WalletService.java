/*
 * Declares the wallet HTTP endpoints as Retrofit methods; each returns an Observable of the raw
 * JSONObject, which WalletModel passes to request and converts. Relative paths resolve against the
 * Retrofit instance behind createService. Calls that move money take the Idempotency-Key as a
 * header parameter, reads use GET with path or query values, and list calls page with page_index
 * and page_size.
 */
package com.chat.uikit.wallet.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 钱包接口 Retrofit 声明。
 * 资金流转接口通过 @Header 传 Idempotency-Key，由调用方传入，重试时沿用同键。
 */
public interface WalletService {

    // ===== 账户 =====
    @GET("wallet/account")
    Observable<JSONObject> getAccount();

    /**
     * Both paging values are required ints; WalletModel always passes 20 as the size.
     */
    @GET("wallet/ledger")
    Observable<JSONObject> listLedger(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    // ===== 支付密码 =====
    @POST("wallet/tx-password/set")
    Observable<JSONObject> setTxPassword(@Body JSONObject body);

    @POST("wallet/tx-password/change")
    Observable<JSONObject> changeTxPassword(@Body JSONObject body);

    @POST("wallet/tx-password/verify")
    Observable<JSONObject> verifyTxPassword(@Body JSONObject body);

    @POST("wallet/tx-password/recover")
    Observable<JSONObject> recoverTxPassword(@Body JSONObject body);

    // ===== 转账 =====
    @POST("wallet/transfer")
    Observable<JSONObject> transfer(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    @POST("wallet/transfer/confirm")
    Observable<JSONObject> confirmTransfer(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    @POST("wallet/transfer/refund")
    Observable<JSONObject> refundTransfer(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    /**
     * A null role is dropped from the query string by Retrofit, not sent as an empty value.
     */
    @GET("wallet/transfer/list")
    Observable<JSONObject> listTransfers(@Query("role") String role, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    /**
     * Retrofit URL-encodes the order number into the path and rejects a null value with an
     * exception before sending.
     */
    @GET("wallet/transfer/{order_no}")
    Observable<JSONObject> getTransfer(@Path("order_no") String orderNo);

    // ===== 红包 =====
    @POST("wallet/redpacket/private")
    Observable<JSONObject> sendPrivatePacket(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    @POST("wallet/redpacket/group")
    Observable<JSONObject> sendGroupPacket(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    /**
     * Claiming posts the packet id in the body, with the key in the header.
     */
    @POST("wallet/redpacket/claim")
    Observable<JSONObject> claimPacket(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    @GET("wallet/redpacket/list")
    Observable<JSONObject> listPackets(@Query("role") String role, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("wallet/redpacket/{packet_id}")
    Observable<JSONObject> getPacket(@Path("packet_id") String packetId);

    // ===== 充值 =====
    @POST("wallet/recharge/create")
    Observable<JSONObject> createRecharge(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    @GET("wallet/recharge/list")
    Observable<JSONObject> listRecharges(@Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("wallet/recharge/{order_no}")
    Observable<JSONObject> getRecharge(@Path("order_no") String orderNo);

    /**
     * The close endpoint takes the order in the path and a body that WalletModel sends as an empty
     * object.
     */
    @POST("wallet/recharge/{order_no}/close")
    Observable<JSONObject> closeRecharge(@Path("order_no") String orderNo, @Body JSONObject body);

    // ===== 提现 =====
    @POST("wallet/withdraw-accounts")
    Observable<JSONObject> bindWithdrawAccount(@Body JSONObject body);

    @GET("wallet/withdraw-accounts")
    Observable<JSONObject> listWithdrawAccounts();

    /**
     * Update uses PUT, with the account id in the path.
     */
    @PUT("wallet/withdraw-accounts/{id}")
    Observable<JSONObject> updateWithdrawAccount(@Path("id") String accountId, @Body JSONObject body);

    @HTTP(method = "DELETE", path = "wallet/withdraw-accounts/{id}", hasBody = true)
    Observable<JSONObject> unbindWithdrawAccount(@Path("id") String accountId, @Body JSONObject body);

    @POST("wallet/align-withdraw-name")
    Observable<JSONObject> alignWithdrawName(@Body JSONObject body);

    @POST("wallet/withdraw/create")
    Observable<JSONObject> createWithdraw(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    @POST("wallet/withdraw/{order_no}/cancel")
    Observable<JSONObject> cancelWithdraw(@Path("order_no") String orderNo, @Body JSONObject body);

    @GET("wallet/withdraw/list")
    Observable<JSONObject> listWithdraws(@Query("status") String status, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("wallet/withdraw/{order_no}")
    Observable<JSONObject> getWithdraw(@Path("order_no") String orderNo);

    // ===== 手动充值 =====
    @GET("wallet/manual-channels")
    Observable<JSONObject> listManualChannels();

    @POST("wallet/manual-recharge/create")
    Observable<JSONObject> createManualRecharge(@Body JSONObject body, @Header("Idempotency-Key") String idemKey);

    /**
     * The voucher is posted as JSON to the order's path, not as a multipart upload.
     */
    @POST("wallet/manual-recharge/{order_no}/voucher")
    Observable<JSONObject> uploadManualVoucher(@Path("order_no") String orderNo, @Body JSONObject body);

    @POST("wallet/manual-recharge/{order_no}/close")
    Observable<JSONObject> closeManualRecharge(@Path("order_no") String orderNo, @Body JSONObject body);

    @GET("wallet/manual-recharge/list")
    Observable<JSONObject> listManualRecharges(@Query("status") String status, @Query("page_index") int pageIndex, @Query("page_size") int pageSize);

    @GET("wallet/manual-recharge/{order_no}")
    Observable<JSONObject> getManualRecharge(@Path("order_no") String orderNo);
}
