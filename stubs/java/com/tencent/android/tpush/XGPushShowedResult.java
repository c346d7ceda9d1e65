// Stand-in for TPNS's notification-shown result handed to XGPushBaseReceiver.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private final long msgId;

    public XGPushShowedResult(long msgId) {
        this.msgId = msgId;
    }

    public long getMsgId() {
        return msgId;
    }
}
