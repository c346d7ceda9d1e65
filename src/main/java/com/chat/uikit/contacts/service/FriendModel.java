package com.chat.uikit.contacts.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.ICommonListener;
import com.chat.base.net.IRequestResultListener;

import java.util.List;

/**
 * The logged-in user's friends and friend requests.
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

    public void getFriends(IRequestResultListener<List<UserInfoEntity>> listener) {
        request(createService(FriendService.class).getFriends(), listener);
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
