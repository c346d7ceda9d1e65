package com.chat.uikit.contacts.service;

import com.chat.base.entity.UserInfoEntity;

import java.util.List;

/**
 * Answer of GET groups/{group_no}: the group's name and its members (uid, name).
 */
public class GroupInfo {
    public String group_no;
    public String name;
    public List<UserInfoEntity> members;
}
