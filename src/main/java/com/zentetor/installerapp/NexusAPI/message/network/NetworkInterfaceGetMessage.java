/*
 * Holds the network interface reply; Gson places the JSON object under the
 * SERVERNetworkInterfaceGet key into request.
 */
package com.zentetor.installerapp.NexusAPI.message.network;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkInterfaceGetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERNetworkInterfaceGet")
    public JsonObject request;
}
