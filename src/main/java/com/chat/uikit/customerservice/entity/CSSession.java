/*
 * Plain data holder tying one visitor and one agent, each by uid and name, to a session.
 */
package com.chat.uikit.customerservice.entity;

/**
 * 客服会话：访客发起，分配给一名客服
 */
public class CSSession {
    public String session_id;
    public String visitor_uid;
    public String visitor_name;
    public String agent_uid;
    public String agent_name;
    // open / closed
    public String status;
    public String created_at;
}
