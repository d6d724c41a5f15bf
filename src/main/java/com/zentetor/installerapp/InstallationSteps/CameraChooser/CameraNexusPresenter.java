/*
 * Forwards new camera credentials to a NEXUS_CGI command handler created once in the constructor,
 * passing the view as the listener for the authentication result.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

public class CameraNexusPresenter {

    private CommandHandler nexusClient;
    private CameraChooserView view;

    public CameraNexusPresenter(CameraChooserView view) {
        this.view = view;
        nexusClient = CommandFactory.create(CommandType.NEXUS_CGI);
    }

    public void updateCredentials(String username, String password) {
        nexusClient.authenticate(view, username, password);
    }
}
