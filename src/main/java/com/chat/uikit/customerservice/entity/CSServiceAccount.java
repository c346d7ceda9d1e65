/*
 * Plain data holder for two values: an exists flag and a uid.
 */
package com.chat.uikit.customerservice.entity;

/**
 * 系统客服账号（customerservice/service_account）
 */
public class CSServiceAccount {
    public boolean exists;
    public String uid;
}
