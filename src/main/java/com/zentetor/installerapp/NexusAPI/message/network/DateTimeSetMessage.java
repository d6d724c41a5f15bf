package com.zentetor.installerapp.NexusAPI.message.network;

import com.zentetor.installerapp.NexusAPI.message.Message;
import com.google.a.m;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply to SERVERDateTimeSet; request stays null if that member is missing from the reply.
 */
public class DateTimeSetMessage extends Message {

    @Expose
    @SerializedName(value = "SERVERDateTimeSet")
    public m request;
}
