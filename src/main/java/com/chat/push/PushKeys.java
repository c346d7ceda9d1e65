/*
 * Holds two public string constants, an app key and a secret, for push configuration.
 */
package com.chat.push;

/**
 * EMAS 推送配置占位，当前均为空。
 */
public class PushKeys {
    public static final String emasAppKey = "";
    public static final String emasAppSecret = "";
}
