package com.chat.uikit.search;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The answer of a user search and the row SearchUserAdapter draws from it: a found user (item
 * type 0) or the not-found row (item type 1).
 */
public class SearchUserEntity implements MultiItemEntity {
    /** 1 when a user was found. */
    public int exist;
    public UserData data;
    public boolean isFriend;
    /** Non-zero once a friend request to the user has been sent. */
    public int status;
    /** Set by the screen that offers the friend request button. */
    public boolean showApply;

    @Override
    public int getItemType() {
        return exist == 1 && data != null ? 0 : 1;
    }

    public static class UserData {
        public String uid;
        public String name;
        /** Code the server issues with the result; a friend request to the user carries it. */
        public String vercode;
    }
}
