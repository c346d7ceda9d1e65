// Stand-in for the IM SDK's send-ack listener: called on the main thread when the server answered
// a sent message (msg.status 1 = accepted, 2 = refused).
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

public interface ISendACK {
    void msgACK(WKMsg msg);
}
