/*
 * Holds the date and time reply; Gson places the JSON object under the SERVERDateTimeGet key into
 * request.
 */
package com.zentetor.installerapp.NexusAPI.message.network;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateTimeGetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERDateTimeGet")
    public JsonObject request;
}
