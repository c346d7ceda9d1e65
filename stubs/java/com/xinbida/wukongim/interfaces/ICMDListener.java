// Stand-in for the IM SDK's command listener: called on the main thread for each command the
// server pushes.
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKCMD;

public interface ICMDListener {
    void onMsg(WKCMD cmd);
}
