package com.chat.uikit.contacts.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.ICommonListener;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.contacts.ChannelInfoSync;

import java.util.List;

/**
 * The logged-in user's friends, friend requests and groups.
 */
public class FriendModel extends WKBaseModel {
    private FriendModel() {
    }

    private static class FriendModelBinder {
        static final FriendModel model = new FriendModel();
    }

    public static FriendModel getInstance() {
        return FriendModelBinder.model;
    }

    /** The friends; each is stored in the IM channel table (name, remark) before the listener hears of them. */
    public void getFriends(IRequestResultListener<List<UserInfoEntity>> listener) {
        request(createService(FriendService.class).getFriends(), new IRequestResultListener<List<UserInfoEntity>>() {
            @Override
            public void onSuccess(List<UserInfoEntity> result) {
                for (int i = 0; result != null && i < result.size(); i++) {
                    ChannelInfoSync.savePerson(result.get(i).uid, result.get(i).name, result.get(i).remark);
                }
                listener.onSuccess(result);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code, msg);
            }
        });
    }

    /** A group the logged-in user is in: its name and members. */
    public void getGroup(String groupNo, IRequestResultListener<GroupInfo> listener) {
        request(createService(FriendService.class).getGroup(groupNo), listener);
    }

    /** Asks uid to become a friend; vercode is the one the user search returned for uid. */
    public void applyAddFriend(String uid, String vercode, String remark, ICommonListener listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("to_uid", uid);
        jsonObject.put("vercode", vercode);
        jsonObject.put("remark", remark == null ? "" : remark);
        requestCommon(createService(FriendService.class).applyAddFriend(jsonObject), listener);
    }
}
