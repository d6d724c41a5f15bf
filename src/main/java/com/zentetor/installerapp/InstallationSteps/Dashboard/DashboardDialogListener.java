package com.zentetor.installerapp.InstallationSteps.Dashboard;

/**
 * Callbacks for the buttons in DashboardDialogs; each runs only when its dialog's button is
 * pressed and never when showing fails.
 */
public interface DashboardDialogListener {

    /**
     * Fires when the user confirms the LockDown process for the
     * system devices.
     *
     * @param isUplink = true, lockdown uplink devices
     * @param isUplink = false, lockdown devices connected through wifi
     */
    void onLockDownConfirmed(boolean isUplink);

    /**
     * Fires when the user confirms the firmware update of the camera.
     */
    void onFirmwareUpdateConfirmed();

    /**
     * Fires when the user confirms the Wifi disconnection.
     */
    void onWifiDisconnectConfirmed();

    /**
     * Fires when the user cancels the Wifi disconnection.
     */
    void onWifiDisconnectCancelled();

    /**
     * Fires if the installer confirms the dialog shown after setting
     * the camera time or secret key failed.
     */
    void onTimeOrKeyRetry();

    /**
     * Fires if the installer confirms the time update dialog.
     */
    void onTimeUpdateConfirmed();
}
