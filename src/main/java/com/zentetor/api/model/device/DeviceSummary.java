/*
 * Gson model with a device's serial number and name, the element type of
 * DeviceService.listDevices.
 */
package com.zentetor.api.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceSummary {

    @Expose
    @SerializedName("serial")
    public String serialNumber;

    @Expose
    @SerializedName("name")
    public String name;

}
