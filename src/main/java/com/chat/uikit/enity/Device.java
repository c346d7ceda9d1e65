package com.chat.uikit.enity;

/**
 * A device the user has logged in from (row of DeviceAdapter).
 */
public class Device {
    public String device_name;
    public String device_model;
    public String last_login;
}
