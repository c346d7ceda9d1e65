package com.chat.base.net;

/**
 * Outcome of a call that returns no data: code 200 on success, else the HTTP status and message.
 */
public interface ICommonListener {
    void onResult(int code, String msg);
}
