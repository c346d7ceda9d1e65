// Stand-in for TPNS's notification-clicked result handed to XGPushBaseReceiver.
package com.tencent.android.tpush;

/**
 * Unlike TPNS's class, this one holds no title, content or custom content.
 */
public class XGPushClickedResult {
    private final long msgId;
    private final long actionType;

    public XGPushClickedResult(long msgId, long actionType) {
        this.msgId = msgId;
        this.actionType = actionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getActionType() {
        return actionType;
    }
}
