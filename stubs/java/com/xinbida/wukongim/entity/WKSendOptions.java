// Stand-in for the IM SDK's per-send options; the stand-in link has no send options, so a send
// with options goes out like a plain send.
package com.xinbida.wukongim.entity;

public class WKSendOptions {
    public WKSendOptions() {
    }
}
