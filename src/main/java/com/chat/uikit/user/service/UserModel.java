package com.chat.uikit.user.service;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.ICommonListener;
import com.chat.base.net.IEntityResultListener;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.setting.entity.BlacklistUser;
import com.chat.uikit.user.entity.DefaultAvatar;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;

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
        request(createService(UserService.class).getUserInfo(uid, groupNo == null ? "" : groupNo),
                new IRequestResultListener<UserInfoEntity>() {
                    @Override
                    public void onSuccess(UserInfoEntity result) {
                        listener.onResult(200, "", result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        listener.onResult(code, msg, null);
                    }
                });
    }

    public void getDefaultAvatars(IRequestResultListener<List<DefaultAvatar>> listener) {
        request(createService(UserService.class).getDefaultAvatars(), listener);
    }

    /** Makes the default avatar with this id the user's avatar. */
    public void selectDefaultAvatar(int id, ICommonListener listener) {
        common(createService(UserService.class).selectDefaultAvatar(id), listener);
    }

    public void updateLoginPassword(String oldPwd, String newPwd, ICommonListener listener) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("old_password", oldPwd);
        jsonObject.put("new_password", newPwd);
        common(createService(UserService.class).updateLoginPassword(jsonObject), listener);
    }

    /** Ends the session on the server; listener may be null. */
    public void quit(ICommonListener listener) {
        common(createService(UserService.class).quit(), listener);
    }

    public void getBlacklists(IRequestResultListener<List<BlacklistUser>> listener) {
        request(createService(UserService.class).getBlacklists(), listener);
    }

    public void addBlackList(String uid, ICommonListener listener) {
        common(createService(UserService.class).addBlackList(uid), listener);
    }

    public void removeBlackList(String uid, ICommonListener listener) {
        common(createService(UserService.class).removeBlackList(uid), listener);
    }

    private void common(Observable<CommonResponse> observable, ICommonListener listener) {
        request(observable, new IRequestResultListener<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                if (listener != null) listener.onResult(200, result == null ? "" : result.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) listener.onResult(code, msg);
            }
        });
    }
}
