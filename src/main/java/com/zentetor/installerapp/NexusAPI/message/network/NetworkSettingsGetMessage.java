/*
 * Holds the network settings reply; Gson places the JSON object under the SERVERNetworkSettingsGet
 * key into request.
 */
package com.zentetor.installerapp.NexusAPI.message.network;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkSettingsGetMessage extends Message {

   @Expose
   @SerializedName(value = "SERVERNetworkSettingsGet")
    public JsonObject request;
}
