/*
 * Holds the auto-calibration info reply; Gson places the JSON object under the
 * VIDEOAutoCalibrationInfoGet key into request.
 */
package com.zentetor.installerapp.NexusAPI.message.analytics;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class  AutoCalibrationInfoGetMessage extends Message {

    @Expose
    @SerializedName(value = "VIDEOAutoCalibrationInfoGet")
    public JsonObject request;
}
