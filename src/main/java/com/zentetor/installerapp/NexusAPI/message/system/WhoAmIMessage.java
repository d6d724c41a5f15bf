/*
 * Holds the identity reply; Gson places the JSON object under the SERVERWhoAmI key into request.
 */
package com.zentetor.installerapp.NexusAPI.message.system;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WhoAmIMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERWhoAmI")
    public JsonObject request;
}
