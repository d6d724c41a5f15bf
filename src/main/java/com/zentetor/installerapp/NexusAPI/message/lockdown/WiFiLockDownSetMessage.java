/*
 * Holds the reply to a Wi-Fi lockdown call; Gson places the SERVERLockDownWiFiSet JSON object into
 * request.
 */
package com.zentetor.installerapp.NexusAPI.message.lockdown;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WiFiLockDownSetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERLockDownWiFiSet")
    public JsonObject request;
}
