/*
 * Holds the reply to a date and time set call; Gson places the SERVERDateTimeSet object into
 * request.
 */
package com.zentetor.installerapp.NexusAPI.message.network;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateTimeSetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERDateTimeSet")
    public JsonObject request;
}
