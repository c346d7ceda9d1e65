// Stand-in for the IM SDK's message refresh listener: called on the main thread when a stored
// message was added locally or changed (a send starting, its ack or failure, a local-only save).
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

public interface IRefreshMsg {
    void onRefresh(WKMsg msg);
}
