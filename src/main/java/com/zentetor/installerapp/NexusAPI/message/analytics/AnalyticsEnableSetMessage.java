/*
 * Holds the reply to an analytics enable call; Gson places the VIDEOAnalyticsEnableSet JSON object
 * into request.
 */
package com.zentetor.installerapp.NexusAPI.message.analytics;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEnableSetMessage extends Message {

    @Expose
    @SerializedName(value = "VIDEOAnalyticsEnableSet")
    public JsonObject request;
}
