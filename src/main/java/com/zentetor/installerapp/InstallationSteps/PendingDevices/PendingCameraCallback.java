/*
 * Position-based events from pending camera list rows: status icon taps, on/off toggles, status
 * changes and delete taps.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

public interface PendingCameraCallback {
    void onStatusIconClicked(int position);
    void onCameraToggled(int position, boolean enabled);
    void onCameraStatusChanged(int position, boolean on);
    void onDeleteClicked(int position);
}
