package com.zentetor.installerapp.NexusAPI.message;

/**
 * Base type of the JSON replies returned by the Nexus service.
 */
public class Message {
}
