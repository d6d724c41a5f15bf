/*
 * Camera-chooser view contract: the CommandListener callbacks plus hooks for a required login and
 * for entered credentials.
 */
package com.zentetor.installerapp.InstallationSteps.CameraChooser;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;

public interface CameraChooserView extends CommandListener {
    void onLoginRequired();
    void onCredentialsEntered(String username, String password);
}
