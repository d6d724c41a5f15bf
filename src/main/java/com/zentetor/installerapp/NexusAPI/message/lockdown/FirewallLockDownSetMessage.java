/*
 * Holds the reply to a firewall lockdown call; Gson places the JSON object under
 * SERVERLockDownFirewallSet into request.
 */
package com.zentetor.installerapp.NexusAPI.message.lockdown;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirewallLockDownSetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERLockDownFirewallSet")
    public JsonObject request;
}
