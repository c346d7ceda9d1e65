package com.chat.base.net;

/**
 * Outcome of a call that returns one entity: code 200 with the entity, else the HTTP status and
 * message with a null entity.
 */
public interface IEntityResultListener<T> {
    void onResult(int code, String msg, T entity);
}
