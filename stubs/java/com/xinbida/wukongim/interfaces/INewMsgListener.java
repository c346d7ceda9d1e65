// Stand-in for the IM SDK's new-message listener: called on the main thread with messages that
// arrived from the server (already stored and decoded).
package com.xinbida.wukongim.interfaces;

import com.xinbida.wukongim.entity.WKMsg;

import java.util.List;

public interface INewMsgListener {
    void newMsg(List<WKMsg> msgs);
}
