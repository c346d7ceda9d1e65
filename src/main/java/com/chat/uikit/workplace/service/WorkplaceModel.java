/*
 * Sends the workplace and discover requests. It is a singleton built when getInstance first loads
 * the holder class. Each public method gets the Retrofit interface through service() and hands its
 * Observable, with the caller's listener, to the base class's request, which reports the result.
 * The model holds no fields, so its methods can be called in any order.
 */
package com.chat.uikit.workplace.service;

import com.chat.base.base.WKBaseModel;
import com.chat.base.net.IRequestResultListener;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import java.util.List;

/**
 * 工作台 / 发现页模型
 */
public class WorkplaceModel extends WKBaseModel {

    private WorkplaceModel() {
    }

    public static WorkplaceModel getInstance() {
        return WorkplaceModelBinder.model;
    }

    /**
     * The JVM initializes this class once, the first time getInstance touches it, which makes the
     * instance lazy without locking.
     */
    private static class WorkplaceModelBinder {
        private static final WorkplaceModel model = new WorkplaceModel();
    }

    /**
     * Every request goes through here, so all of them use the same WorkplaceService interface.
     */
    private WorkplaceService service() {
        return createService(WorkplaceService.class);
    }

    public void getDiscoverEntries(IRequestResultListener<List<DiscoverEntry>> listener) {
        request(service().getDiscoverEntries(), listener);
    }

    public void getBanners(IRequestResultListener<List<WorkplaceBanner>> listener) {
        request(service().getBanners(), listener);
    }

    public void getCategories(IRequestResultListener<List<WorkplaceCategory>> listener) {
        request(service().getCategories(), listener);
    }

    /**
     * categoryNo is the category_no of a WorkplaceCategory and is put into the request path.
     */
    public void getCategoryApps(String categoryNo, IRequestResultListener<List<WorkplaceApp>> listener) {
        request(service().getCategoryApps(categoryNo), listener);
    }

    public void getMyApps(IRequestResultListener<List<WorkplaceApp>> listener) {
        request(service().getMyApps(), listener);
    }

    /**
     * The listener gets the server's CommonResponse body itself rather than a bare code and
     * message.
     */
    public void addApp(String appId, IRequestResultListener<CommonResponse> listener) {
        request(service().addApp(appId), listener);
    }

    public void deleteApp(String appId, IRequestResultListener<CommonResponse> listener) {
        request(service().deleteApp(appId), listener);
    }

    /**
     * Reports one use of the app to the server.
     */
    public void addRecord(String appId, IRequestResultListener<CommonResponse> listener) {
        request(service().addRecord(appId), listener);
    }
}
