// Stand-in for the IM SDK's connection status numbers handed to connection status listeners
// (the app reads 1 as connected).
package com.xinbida.wukongim.entity;

public class WKConnectStatus {
    /** The server could not be reached. */
    public static final int FAIL = 0;
    /** Connected and authenticated. */
    public static final int SUCCESS = 1;
    /** The server refused the uid/token. */
    public static final int KICKED = 2;
    public static final int CONNECTING = 3;
    /** An established link was lost or closed. */
    public static final int DISCONNECTED = 4;
}
