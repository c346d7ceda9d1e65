// Stand-in for the IM SDK's connection manager: the server address, connect/disconnect of the IM
// link (WKConnection) and the connection status listeners.
package com.xinbida.wukongim.manager;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.interfaces.IConnectionStatus;
import com.xinbida.wukongim.message.WKConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionManager {
    private final Map<String, IConnectionStatus> listeners = new LinkedHashMap<>();

    public void setServerAddress(String host, int port) {
        WKConnection.getInstance().setServerAddress(host, port);
    }

    /** Opens the link for the user given to WKIM.init (nothing when one is open or opening). */
    public void connection() {
        WKConnection.getInstance().connection();
    }

    /** Closes the link; isLogout also closes the user's database and forgets the user. */
    public void disconnect(boolean isLogout) {
        WKConnection.getInstance().disconnect();
        if (isLogout) WKIM.getInstance().clearUser();
    }

    public void addOnConnectionStatusListener(String key, IConnectionStatus listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    /** Called by the link when its status changes. */
    public void setConnectionStatus(int status, String reason) {
        List<IConnectionStatus> list;
        synchronized (listeners) {
            list = new ArrayList<>(listeners.values());
        }
        WKIM.runOnMainThread(() -> {
            for (IConnectionStatus l : list) l.onStatus(status, reason);
        });
    }
}
