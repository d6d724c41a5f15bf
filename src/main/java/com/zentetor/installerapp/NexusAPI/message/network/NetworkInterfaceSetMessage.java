/*
 * Holds the reply to an interface set call; Gson places the SERVERNetworkInterfaceSet object into
 * request.
 */
package com.zentetor.installerapp.NexusAPI.message.network;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkInterfaceSetMessage extends Message {

   @Expose
   @SerializedName(value = "SERVERNetworkInterfaceSet")
    public JsonObject request;
}
