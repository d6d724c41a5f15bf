/*
 * Holds the web system info reply; Gson places the SERVERWebSystemInfoGet JSON object into
 * request.
 */
package com.zentetor.installerapp.NexusAPI.message.system;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebSystemInfoGetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERWebSystemInfoGet")
    public JsonObject request;

}
