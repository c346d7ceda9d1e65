/*
 * One workplace app as the workplace list routes send it.
 */
package com.chat.uikit.workplace.entity;

/**
 * 工作台应用（jump_type 0 网页 web_route，1 app_route）
 */
public class WorkplaceApp {
    public String app_id;
    public String name;
    public String icon;
    /**
     * Integer flags as the server sends them.
     */
    public int is_added;
    public int status;
    public int jump_type;
    public String web_route;
    public String app_route;
}
