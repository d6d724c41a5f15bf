package com.zentetor.api.model.device;

/**
 * One device entry from the list response.
 */
public class DeviceSummary {

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "serial")
    public String serialNumber;

    @com.google.a.a.a_2
    @com.google.a.a.c_2(a = "name")
    public String name;

}
