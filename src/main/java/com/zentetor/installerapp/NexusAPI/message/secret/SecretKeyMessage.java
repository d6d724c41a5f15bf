/*
 * With no @SerializedName, Gson's default naming fills request from a JSON key named request.
 */
package com.zentetor.installerapp.NexusAPI.message.secret;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

public class SecretKeyMessage extends Message {

    @Expose
    public JsonObject request;
}
