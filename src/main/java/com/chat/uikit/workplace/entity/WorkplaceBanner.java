/*
 * A workplace banner parsed from workplace/banners.
 */
package com.chat.uikit.workplace.entity;

/**
 * 工作台 Banner
 */
public class WorkplaceBanner {
    public String cover;
    public String title;
    public int jump_type;
    /**
     * Where a tap goes, read according to jump_type.
     */
    public String route;
}
