package com.zentetor.api.model.device;

import com.google.a.m;

/**
 * Request body for registering a device. Fields are serialized under the names shown.
 */
public class DeviceRecord {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "serial")
    public String serialNumber;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "name")
    public String name;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "tags")
    public m tags;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "secret")
    public String secret;

    /**
     * Sent as a raw number. This class does not define its unit.
     */
    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "expiration")
    public long expiration;

    public DeviceRecord(String serialNumber, String name, m tags, String secret, long expiration) {
        this.serialNumber = serialNumber;
        this.name = name;
        this.tags = tags;
        this.secret = secret;
        this.expiration = expiration;
    }
}
