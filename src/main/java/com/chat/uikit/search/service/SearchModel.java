package com.chat.uikit.search.service;

import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IEntityResultListener;
import com.chat.uikit.search.SearchUserEntity;

/**
 * User search: (200, msg, entity) with entity.exist 1 and its data when a user was found.
 */
public class SearchModel extends WKBaseModel {
    private SearchModel() {
    }

    private static class SearchModelBinder {
        static final SearchModel model = new SearchModel();
    }

    public static SearchModel getInstance() {
        return SearchModelBinder.model;
    }

    public void searchUser(String keyword, IEntityResultListener<SearchUserEntity> listener) {
        requestEntity(createService(SearchService.class).searchUser(keyword), listener);
    }
}
