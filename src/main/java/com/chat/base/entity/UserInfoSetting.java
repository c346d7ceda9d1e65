package com.chat.base.entity;

/**
 * The user's message settings. A key the server leaves out keeps notifications on.
 */
public class UserInfoSetting {
    /** 0: new-message notifications are off. */
    public int new_msg_notice = 1;
    /** 1: notifications show the message text, 0: they hide it. */
    public int msg_show_detail = 1;
}
