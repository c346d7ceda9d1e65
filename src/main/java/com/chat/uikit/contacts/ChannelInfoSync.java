package com.chat.uikit.contacts;

import android.text.TextUtils;

import com.chat.base.entity.UserInfoEntity;
import com.chat.base.net.IRequestResultListener;
import com.chat.uikit.contacts.service.FriendModel;
import com.chat.uikit.contacts.service.GroupInfo;
import com.chat.uikit.user.service.UserModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills the IM SDK's channel table, where the screens read names, from the server: the friends
 * (name, remark) when the session starts, a group (name, members) when its chat opens or a message
 * of it arrives, and an unknown sender when its message arrives. Runs on the main thread.
 */
public class ChannelInfoSync {
    /** The loads under way by key ("g:"/"u:" + id), with what runs when each ends. */
    private static final Map<String, List<Runnable>> loading = new HashMap<>();

    private ChannelInfoSync() {
    }

    /** At the session's start: the friends now, groups and senders as their messages arrive. */
    public static void register() {
        FriendModel.getInstance().getFriends(new IRequestResultListener<List<UserInfoEntity>>() {
            @Override
            public void onSuccess(List<UserInfoEntity> result) {
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        WKIM.getInstance().getMsgManager().addOnNewMsgListener("channel_info_sync", msgs -> {
            for (WKMsg msg : msgs) loadUnknown(msg, null);
        });
    }

    /** Loads msg's group and sender when the channel table lacks them; done (may be null) runs after each load. */
    public static void loadUnknown(WKMsg msg, Runnable done) {
        if (msg.channelType == WKChannelType.GROUP
                && WKIM.getInstance().getChannelManager().getChannel(msg.channelID, WKChannelType.GROUP) == null) {
            loadGroup(msg.channelID, done);
        }
        if (!TextUtils.isEmpty(msg.fromUID)
                && WKIM.getInstance().getChannelManager().getChannel(msg.fromUID, WKChannelType.PERSONAL) == null) {
            loadUser(msg.fromUID, done);
        }
    }

    /** Stores the group's name, its members and their names. */
    public static void loadGroup(String groupNo, Runnable done) {
        String key = "g:" + groupNo;
        if (!start(key, done)) return;
        FriendModel.getInstance().getGroup(groupNo, new IRequestResultListener<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo result) {
                if (result != null) {
                    WKChannel group = WKIM.getInstance().getChannelManager().getChannel(groupNo, WKChannelType.GROUP);
                    if (group == null) group = new WKChannel(groupNo, WKChannelType.GROUP);
                    group.channelName = result.name;
                    WKIM.getInstance().getChannelManager().saveOrUpdateChannel(group);
                    List<WKChannelMember> members = new ArrayList<>();
                    for (int i = 0; result.members != null && i < result.members.size(); i++) {
                        UserInfoEntity member = result.members.get(i);
                        members.add(new WKChannelMember(groupNo, WKChannelType.GROUP, member.uid));
                        savePerson(member.uid, member.name, null);
                    }
                    WKIM.getInstance().getChannelMembersManager().save(members);
                }
                finish(key);
            }

            @Override
            public void onFail(int code, String msg) {
                finish(key);
            }
        });
    }

    private static void loadUser(String uid, Runnable done) {
        String key = "u:" + uid;
        if (!start(key, done)) return;
        UserModel.getInstance().getUserInfo(uid, "", (code, msg, user) -> {
            if (user != null) savePerson(uid, user.name, null);
            finish(key);
        });
    }

    /** Stores a person's name, and remark unless null, keeping the rest the table holds of them. */
    public static void savePerson(String uid, String name, String remark) {
        if (TextUtils.isEmpty(uid)) return;
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, WKChannelType.PERSONAL);
        if (channel == null) channel = new WKChannel(uid, WKChannelType.PERSONAL);
        channel.channelName = name;
        if (remark != null) channel.channelRemark = remark;
        WKIM.getInstance().getChannelManager().saveOrUpdateChannel(channel);
    }

    /** True when no load of key runs yet, so the caller starts it; done joins the load either way. */
    private static boolean start(String key, Runnable done) {
        boolean first = !loading.containsKey(key);
        List<Runnable> waiting = loading.computeIfAbsent(key, k -> new ArrayList<>());
        if (done != null) waiting.add(done);
        return first;
    }

    private static void finish(String key) {
        List<Runnable> waiting = loading.remove(key);
        if (waiting != null) waiting.forEach(Runnable::run);
    }
}
