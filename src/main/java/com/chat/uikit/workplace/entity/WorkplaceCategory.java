/*
 * An app category parsed from workplace/categories.
 */
package com.chat.uikit.workplace.entity;

/**
 * 工作台应用分类
 */
public class WorkplaceCategory {
    /**
     * Goes into the path of the category-apps request.
     */
    public String category_no;
    public String name;
}
