/*
 * Device description sent by DeviceService.registerDevice. Gson writes the serial number, the
 * name, a free-form JSON tag object, a secret and an expiration value, and the constructor sets
 * all of them together.
 */
package com.zentetor.api.model.device;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceRecord {

    @Expose
    @SerializedName("serial")
    public String serialNumber;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("tags")
    public JsonObject tags;

    @Expose
    @SerializedName("secret")
    public String secret;

    @Expose
    @SerializedName("expiration")
    public long expiration;

    public DeviceRecord(String serialNumber, String name, JsonObject tags, String secret, long expiration) {
        this.serialNumber = serialNumber;
        this.name = name;
        this.tags = tags;
        this.secret = secret;
        this.expiration = expiration;
    }
}
