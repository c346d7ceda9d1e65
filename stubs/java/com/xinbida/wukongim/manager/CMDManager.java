// Stand-in for the IM SDK's command manager: hands each command the server pushes to the command
// listeners on the main thread.
package com.xinbida.wukongim.manager;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKCMD;
import com.xinbida.wukongim.interfaces.ICMDListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CMDManager {
    private final Map<String, ICMDListener> listeners = new LinkedHashMap<>();

    public void addCmdListener(String key, ICMDListener listener) {
        synchronized (listeners) {
            listeners.put(key, listener);
        }
    }

    /** Called by the link for a pushed command. */
    public void onCmd(String cmd, JSONObject param) {
        WKCMD wkcmd = new WKCMD(cmd, param == null ? new JSONObject() : param);
        List<ICMDListener> list;
        synchronized (listeners) {
            list = new ArrayList<>(listeners.values());
        }
        WKIM.runOnMainThread(() -> {
            for (ICMDListener l : list) l.onMsg(wkcmd);
        });
    }
}
