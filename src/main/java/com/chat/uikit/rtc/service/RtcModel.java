/*
 * Builds JSON request bodies for one-to-one and group call signalling and sends them through the
 * RtcService interface, using the request helper inherited from WKBaseModel. Each result goes to
 * the caller's listener. One-to-one calls are keyed by the peer's uid, and group calls by a
 * channel id plus an optional member list and call type. One shared instance is reached through
 * getInstance. The class keeps no state between calls, so each method builds a fresh body and a
 * fresh service proxy.
 */
package com.chat.uikit.rtc.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;

import java.util.List;

public class RtcModel extends WKBaseModel {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single RtcModel,
     * only on the first getInstance call.
     */
    private static class RtcModelBinder {
        private static final RtcModel model = new RtcModel();
    }

    private RtcModel() {
    }

    public static RtcModel getInstance() {
        return RtcModelBinder.model;
    }

    /**
     * Shared body for token, accept, reject, hangup and cancel, holding only a peer_uid field;
     * invite adds call_type to it.
     */
    private JSONObject peerBody(String peerUid) {
        JSONObject body = new JSONObject();
        body.put("peer_uid", peerUid);
        return body;
    }

    public void token(String peerUid, IRequestResultListener<RtcToken> listener) {
        request(createService(RtcService.class).token(peerBody(peerUid)), listener);
    }

    public void invite(String peerUid, int callType, IRequestResultListener<CommonResponse> listener) {
        JSONObject body = peerBody(peerUid);
        body.put("call_type", callType);
        request(createService(RtcService.class).invite(body), listener);
    }

    public void accept(String peerUid, IRequestResultListener<CommonResponse> listener) {
        request(createService(RtcService.class).accept(peerBody(peerUid)), listener);
    }

    public void reject(String peerUid, IRequestResultListener<CommonResponse> listener) {
        request(createService(RtcService.class).reject(peerBody(peerUid)), listener);
    }

    public void hangup(String peerUid, IRequestResultListener<CommonResponse> listener) {
        request(createService(RtcService.class).hangup(peerBody(peerUid)), listener);
    }

    public void cancel(String peerUid, IRequestResultListener<CommonResponse> listener) {
        request(createService(RtcService.class).cancel(peerBody(peerUid)), listener);
    }

    /**
     * When memberUIDs is null the member_uids key is left out entirely, while an empty list still
     * yields an empty array. call_type is written in every case.
     */
    private JSONObject groupBody(String channelID, List<String> memberUIDs, int callType) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelID);
        if (memberUIDs != null) {
            JSONArray arr = new JSONArray();
            arr.addAll(memberUIDs);
            body.put("member_uids", arr);
        }
        body.put("call_type", callType);
        return body;
    }

    public void groupCreate(String channelID, List<String> memberUIDs, int callType, IRequestResultListener<GroupCallResp> listener) {
        request(createService(RtcService.class).groupCreate(groupBody(channelID, memberUIDs, callType)), listener);
    }

    public void groupInvite(String channelID, List<String> memberUIDs, int callType, IRequestResultListener<GroupCallResp> listener) {
        request(createService(RtcService.class).groupInvite(groupBody(channelID, memberUIDs, callType)), listener);
    }

    /**
     * A group token request carries only the channel id, with no member list or call type.
     */
    public void groupToken(String channelID, IRequestResultListener<RtcToken> listener) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelID);
        request(createService(RtcService.class).groupToken(body), listener);
    }

    public void groupReject(String channelID, String initiatorUID, IRequestResultListener<CommonResponse> listener) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelID);
        body.put("initiator_uid", initiatorUID);
        request(createService(RtcService.class).groupReject(body), listener);
    }

    public void groupCancel(String channelID, List<String> memberUIDs, IRequestResultListener<CommonResponse> listener) {
        // Reuses groupBody, so the cancel body carries call_type fixed at 1 alongside the channel
        // and members.
        request(createService(RtcService.class).groupCancel(groupBody(channelID, memberUIDs, 1)), listener);
    }
}
