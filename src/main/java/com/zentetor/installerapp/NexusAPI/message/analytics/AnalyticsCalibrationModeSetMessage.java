/*
 * Holds the reply to a calibration-mode set call; Gson places the JSON object under
 * VIDEOAnalyticsCalibrationModeSet into request.
 */
package com.zentetor.installerapp.NexusAPI.message.analytics;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsCalibrationModeSetMessage extends Message {

    @Expose
    @SerializedName(value = "VIDEOAnalyticsCalibrationModeSet")
    public JsonObject request;
}
