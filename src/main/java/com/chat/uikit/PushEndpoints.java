package com.chat.uikit;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.chat.base.endpoint.EndpointManager;

/**
 * What the push dispatcher asks the uikit before it shows a notification: whether the program is
 * in the foreground ("push_is_app_foreground", an activity is started) and the channel id of the
 * chat on screen ("push_chatting_channel_id", kept by the chat screen).
 */
public final class PushEndpoints implements Application.ActivityLifecycleCallbacks {
    /** Activities between onStart and onStop; changed on the main thread. */
    private int started;

    private PushEndpoints() {
    }

    public static void register(Application app) {
        PushEndpoints tracker = new PushEndpoints();
        app.registerActivityLifecycleCallbacks(tracker);
        EndpointManager.getInstance().setMethod("push_is_app_foreground", object -> tracker.started > 0);
        EndpointManager.getInstance().setMethod("push_chatting_channel_id",
                object -> WKUIKitApplication.getInstance().chattingChannelID);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0) started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
