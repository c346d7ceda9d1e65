package com.chat.uikit.user.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.ICommonListener;
import com.chat.base.net.IEntityResultListener;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.setting.entity.BlacklistUser;
import com.chat.uikit.user.entity.DefaultAvatar;

import java.util.List;

/**
 * The user module's requests: a user's info, default avatars, login password, logout and the
 * blacklist. Calls without data report (code, msg), code 200 on success.
 */
public class UserModel extends WKBaseModel {
    private UserModel() {
    }

    private static class UserModelBinder {
        static final UserModel model = new UserModel();
    }

    public static UserModel getInstance() {
        return UserModelBinder.model;
    }

    /** The user's info (follow = 1 for a friend); groupNo is "" outside a group. */
    public void getUserInfo(String uid, String groupNo, IEntityResultListener<UserInfoEntity> listener) {
        requestEntity(createService(UserService.class).getUserInfo(uid, groupNo == null ? "" : groupNo), listener);
    }

    public void getDefaultAvatars(IRequestResultListener<List<DefaultAvatar>> listener) {
        request(createService(UserService.class).getDefaultAvatars(), listener);
    }

    /** Makes the default avatar with this id the user's avatar. */
    public void selectDefaultAvatar(int id, ICommonListener listener) {
        requestCommon(createService(UserService.class).selectDefaultAvatar(id), listener);
    }

    public void updateLoginPassword(String oldPwd, String newPwd, ICommonListener listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("old_password", oldPwd);
        jsonObject.put("new_password", newPwd);
        requestCommon(createService(UserService.class).updateLoginPassword(jsonObject), listener);
    }

    /** Ends the session on the server; listener may be null. */
    public void quit(ICommonListener listener) {
        requestCommon(createService(UserService.class).quit(), listener);
    }

    public void getBlacklists(IRequestResultListener<List<BlacklistUser>> listener) {
        request(createService(UserService.class).getBlacklists(), listener);
    }

    public void addBlackList(String uid, ICommonListener listener) {
        requestCommon(createService(UserService.class).addBlackList(uid), listener);
    }

    public void removeBlackList(String uid, ICommonListener listener) {
        requestCommon(createService(UserService.class).removeBlackList(uid), listener);
    }
}
