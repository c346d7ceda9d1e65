/*
 * Holds video limits and registers "is_register_video" as an endpoint that answers true for any
 * input.
 */
package com.chat.uikit.chat.video;

import com.chat.base.endpoint.EndpointManager;

public class VideoHelper {

    /**
     * 50 * 1024 * 1024 is 52,428,800, small enough to compute in int before widening to long.
     */
    public static final long MAX_SIZE = 50 * 1024 * 1024;
    public static final int MAX_SECOND = 60;

    private VideoHelper() {
    }

    public static void register() {
        EndpointManager.getInstance().setMethod("is_register_video", object -> true);
    }
}
