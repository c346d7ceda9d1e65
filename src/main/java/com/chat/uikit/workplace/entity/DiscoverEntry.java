/*
 * One discover page entry as parsed from workplace/discover.
 */
package com.chat.uikit.workplace.entity;

/**
 * 发现页入口（kind: native / link）
 */
public class DiscoverEntry {
    public String key;
    public String title;
    public String kind;
    public String url;
    /**
     * An integer flag from the server.
     */
    public int enabled;
}
