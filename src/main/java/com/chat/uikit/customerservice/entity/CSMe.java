/*
 * Plain data holder with one flag: whether the user is an agent.
 */
package com.chat.uikit.customerservice.entity;

/**
 * 当前用户的客服身份（customerservice/agents/me）
 */
public class CSMe {
    public boolean is_agent;
}
