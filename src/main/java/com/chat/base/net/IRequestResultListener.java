package com.chat.base.net;

/**
 * Result of one HTTP request, delivered on the main thread: the whole response body (null for an
 * empty body), or the HTTP status and a readable message.
 */
public interface IRequestResultListener<T> {
    void onSuccess(T result);

    void onFail(int code, String msg);
}
