// Stand-in for the IM SDK's channel record (a person, group or customer-service chat) kept in the
// per-user channel table.
package com.xinbida.wukongim.entity;

import java.util.HashMap;
import java.util.Map;

public class WKChannel {
    public String channelID;
    public byte channelType;
    public String channelName;
    public String channelRemark;
    /** 1 = notifications muted. */
    public int mute;
    public String avatarCacheKey;
    /** Extra values the server gave for the channel (e.g. "member_count"). */
    public Map<String, Object> remoteExtraMap = new HashMap<>();

    public WKChannel() {
    }

    public WKChannel(String channelID, byte channelType) {
        this.channelID = channelID;
        this.channelType = channelType;
    }
}
