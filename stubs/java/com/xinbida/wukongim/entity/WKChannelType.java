// Stand-in for the IM SDK's channel type constants.
package com.xinbida.wukongim.entity;

public class WKChannelType {
    public static final byte PERSONAL = 1;
    public static final byte GROUP = 2;
}
