package com.zentetor.installerapp.InstallationSteps.PendingDevices;

/**
 * Every position is an index into the list being displayed.
 */
public interface PendingCameraCallback {
    void onDeviceClicked(int position);
    void onCameraToggled(int position, boolean enabled);
    void onCameraStatusChanged(int position, boolean on);
    void onCameraSelected(int position);
}
