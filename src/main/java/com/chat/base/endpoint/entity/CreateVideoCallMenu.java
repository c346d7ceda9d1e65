package com.chat.base.endpoint.entity;

import com.xinbida.wukongim.entity.WKChannel;

import java.util.List;

/**
 * Asks the call module to start a group call ("create_video_call").
 */
public class CreateVideoCallMenu {
    /** The group's channel id. */
    public String channelID;
    /** The members invited to the call. */
    public List<WKChannel> WKChannels;

    public CreateVideoCallMenu(String channelID, List<WKChannel> WKChannels) {
        this.channelID = channelID;
        this.WKChannels = WKChannels;
    }
}
