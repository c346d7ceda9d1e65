package com.chat.uikit.rtc.service;

/**
 * Answer of POST rtc/token and rtc/group/token: the LiveKit access token, the media server URL
 * and the room the token is for.
 */
public class RtcToken {
    public String token;
    public String url;
    public String room;
}
