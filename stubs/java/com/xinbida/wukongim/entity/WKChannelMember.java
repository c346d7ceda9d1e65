// Stand-in for the IM SDK's channel member record (one uid in a group channel).
package com.xinbida.wukongim.entity;

public class WKChannelMember {
    public String channelID;
    public byte channelType;
    public String memberUID;

    public WKChannelMember(String channelID, byte channelType, String memberUID) {
        this.channelID = channelID;
        this.channelType = channelType;
        this.memberUID = memberUID;
    }
}
