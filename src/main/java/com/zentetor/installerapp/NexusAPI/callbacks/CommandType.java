/*
 * Lists the command kinds that CommandFactory switches on; NEXUS_CGI is the only one.
 */
package com.zentetor.installerapp.NexusAPI.callbacks;

public enum CommandType {

    NEXUS_CGI;
}
