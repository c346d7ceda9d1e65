/*
 * Wraps each customer-service endpoint of CustomerServiceService in a method that passes the
 * endpoint's Observable and the caller's listener to the inherited request helper, so results
 * reach callers only through IRequestResultListener callbacks. One shared instance is reached
 * through getInstance. refreshServiceAccountUid puts two static flags around getServiceAccount so
 * that the service-account uid is stored in WKSystemAccount by at most one successful fetch per
 * process.
 */
package com.chat.uikit.customerservice.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.WKSystemAccount;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.customerservice.entity.CSAgent;
import com.chat.uikit.customerservice.entity.CSMe;
import com.chat.uikit.customerservice.entity.CSServiceAccount;
import com.chat.uikit.customerservice.entity.CSSession;

import java.util.List;

public class CustomerServiceModel extends WKBaseModel {

    private CustomerServiceModel() {
    }

    /**
     * The holder class loads on the first call, so the single instance is created lazily, and JVM
     * class initialization builds it only once.
     */
    public static CustomerServiceModel getInstance() {
        return CustomerServiceModelBinder.model;
    }

    private static class CustomerServiceModelBinder {
        private static final CustomerServiceModel model = new CustomerServiceModel();
    }

    // ── Agent ──────────────────────────────────────────────────────────────────

    public void listAgents(IRequestResultListener<List<CSAgent>> listener) {
        request(createService(CustomerServiceService.class).listAgents(), listener);
    }

    public void getMe(IRequestResultListener<CSMe> listener) {
        request(createService(CustomerServiceService.class).getMe(), listener);
    }

    /** Set once a fetch has succeeded, so later calls in this process are skipped. */
    private static volatile boolean serviceAccountUidFetched = false;
    /**
     * True from the moment a fetch is sent until its success or failure callback runs.
     */
    private static volatile boolean serviceAccountUidFetching = false;

    public void getServiceAccount(IRequestResultListener<CSServiceAccount> listener) {
        request(createService(CustomerServiceService.class).getServiceAccount(), listener);
    }

    /**
     * Fetches the uid of the system service account and persists it.
     * Does nothing once a fetch has succeeded or while one is in flight.
     *
     * @param onUidChanged optional callback invoked only when the stored uid
     *                     actually changed
     */
    public static void refreshServiceAccountUid(final Runnable onUidChanged) {
        if (serviceAccountUidFetched || serviceAccountUidFetching) return;
        // Set before the request is sent, so calls made while it is pending return early; both
        // callbacks clear it again.
        serviceAccountUidFetching = true;
        getInstance().getServiceAccount(new IRequestResultListener<CSServiceAccount>() {
            @Override public void onSuccess(CSServiceAccount result) {
                serviceAccountUidFetching = false;
                // A null result, exists false, or a null or empty uid stores nothing and leaves
                // the fetched flag false, so the next call fetches again.
                if (result == null || !result.exists || result.uid == null || result.uid.isEmpty()) return;
                String prev = WKSystemAccount.getServiceAccountUid();
                WKSystemAccount.setServiceAccountUid(result.uid);
                // Set only after a usable uid is stored; from then on every call returns
                // immediately.
                serviceAccountUidFetched = true;
                // Example: a stored uid of null and a server uid of "a1" runs the callback, while
                // a stored "a1" that the server returns again is rewritten without running it.
                if (onUidChanged != null && !result.uid.equals(prev)) {
                    onUidChanged.run();
                }
            }
            @Override public void onFail(int code, String msg) {
                // A failure only clears the in-flight flag, so a later call can retry.
                serviceAccountUidFetching = false;
            }
        });
    }

    public void registerAgent(IRequestResultListener<CommonResponse> listener) {
        // The request body is an empty JSON object.
        request(createService(CustomerServiceService.class).registerAgent(new JSONObject()), listener);
    }

    public void unregisterAgent(IRequestResultListener<CommonResponse> listener) {
        request(createService(CustomerServiceService.class).unregisterAgent(), listener);
    }

    // ── Session ────────────────────────────────────────────────────────────────

    public void createSession(IRequestResultListener<CSSession> listener) {
        // Like registerAgent, this sends an empty JSON object as the body.
        request(createService(CustomerServiceService.class).createSession(new com.alibaba.fastjson.JSONObject()), listener);
    }

    public void mySessions(IRequestResultListener<List<CSSession>> listener) {
        request(createService(CustomerServiceService.class).mySessions(), listener);
    }

    public void pendingSessions(IRequestResultListener<List<CSSession>> listener) {
        request(createService(CustomerServiceService.class).pendingSessions(), listener);
    }

    public void closeSession(String sessionId, IRequestResultListener<CommonResponse> listener) {
        // The session id is only placed in the request path; no body is sent.
        request(createService(CustomerServiceService.class).closeSession(sessionId), listener);
    }
}
