/*
 * Plain data holder for one agent: a uid and a name.
 */
package com.chat.uikit.customerservice.entity;

/**
 * 客服列表中的一项（customerservice/agents）
 */
public class CSAgent {
    public String uid;
    public String name;
}
