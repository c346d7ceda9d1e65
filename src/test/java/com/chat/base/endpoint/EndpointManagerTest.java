/*
 * Checks EndpointManager by key: an unknown key answers null, and once VideoHelper.register() has
 * run, "is_register_video" answers Boolean.TRUE.
 */
package com.chat.base.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chat.uikit.chat.video.VideoHelper;

import org.junit.Test;

/** A first-commit registration seen through the registry. */
public class EndpointManagerTest {
    @Test
    public void registrationIsAnsweredByKey() {
        assertNull(EndpointManager.getInstance().invoke("no_such_endpoint", null));
        VideoHelper.register();
        assertEquals(Boolean.TRUE, EndpointManager.getInstance().invoke("is_register_video", null));
    }
}
