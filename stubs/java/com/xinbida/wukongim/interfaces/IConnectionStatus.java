// Stand-in for the IM SDK's connection status listener: called on the main thread with a
// WKConnectStatus number and a reason.
package com.xinbida.wukongim.interfaces;

public interface IConnectionStatus {
    void onStatus(int status, String reason);
}
