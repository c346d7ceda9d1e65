package com.chat.base.net.entity;

/**
 * A plain success body of a call whose answer carries no data.
 */
public class CommonResponse {
    public int status;
    public String msg;
}
