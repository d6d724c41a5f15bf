package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;
import com.google.a.m;

/**
 * Results from device commands and dialog choices, delivered to the network settings screen.
 */
public interface NetworkSettingsCallbacks extends CommandListener {
    void onSettingsLoaded(m jsonObject);
    void onRebootResult(boolean hasFailed);
    void onDnsLoaded(m jsonObject);
    void onRestartResult(boolean hasFailed);
    void onTimezoneLoaded(m jsonObject);
    void onSaveRequested();
    void onCameraNotFound();
    void startRestartService();
    void onSendSettings();
    void onRetryRequested();
    void onRetryConnect();
    void onRecoveryDone();
    void onCancel();
}
