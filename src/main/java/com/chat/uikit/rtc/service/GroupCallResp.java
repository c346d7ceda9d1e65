package com.chat.uikit.rtc.service;

import java.util.List;

/**
 * Answer of POST rtc/group/create and rtc/group/invite: the call's room and the invited members.
 */
public class GroupCallResp {
    public String room;
    public List<String> members;
}
