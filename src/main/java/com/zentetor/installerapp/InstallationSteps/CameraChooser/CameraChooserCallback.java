package com.zentetor.installerapp.InstallationSteps.CameraChooser;

/**
 * Choices made in the camera chooser dialogs, delivered to the camera chooser screen.
 */
public interface CameraChooserCallback {
    void onStartSession();
    void onConnectFailed();
    void onRetryConnect(int position);
    void resetConnecting();
    void onRequestLocationPermission();
    void onExitApp();
    void onTermsAccepted();
    void onCredentialsSubmitted(String username, String password);
}
