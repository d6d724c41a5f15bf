package com.zentetor.installerapp.InstallationSteps.Dashboard;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;
import com.google.gson.JsonObject;

/**
 * Screen contract for the dashboard; the camera results arrive as an m object and are handled by
 * the implementer.
 */
public interface DashboardView extends CommandListener {

    void showConnecting();

    void showNetworkInfoError();

    void onSystemInfoFailed();

    void onRebootSuccess();

    void onSecretKeySent(JsonObject status);

    void onDateTimeSetSuccess();

    void onNetworkInfoReceived(JsonObject info);

    void onCameraInfoReceived(JsonObject info);

    void onAnalysisResult(JsonObject result);

    void onLockDownResult(JsonObject result);

    void onOnBoardResult(JsonObject result);

    void onWifiLockFailed();

    void onDateTimeFailed();

    void onDateTimeSetFailure();

    void showRebootError();

    void onFirewallLockFailed();

    void showCalibrationDone();

    void showMessage(String apiVersionNumber);

    /**
     * The flag tells whether the system is in uplink device mode, which decides which lock-down
     * dialog applies.
     */
    void onOnboardingStatusReceived(boolean isUplinkDeviceMode);
}
