/*
 * Collects one callback per outcome of the requests sent through DashboardCameraCommands, which
 * passes the implementer along with every command as a CommandListener. Successful reads deliver
 * JsonObject payloads. Most failures take no arguments, while onOnboardingStatusFailed carries a
 * message.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;
import com.google.gson.JsonObject;

/**
 * Screen contract for the dashboard; the camera results arrive as JsonObjects and are handled by
 * the implementer.
 */
public interface DashboardView extends CommandListener {

    void onSecretKeyFailed();

    void showNetworkInfoError();

    void onSystemInfoFailed();

    void onRebootSuccess();

    void onSecretKeySent(JsonObject status);

    void onDateTimeSetSuccess();

    void onNetworkInterfaceReceived(JsonObject info);

    void onNetworkSettingsReceived(JsonObject info);

    void onAnalysisResult(JsonObject result);

    void onSystemInfoReceived(JsonObject result);

    void onDateTimeReceived(JsonObject dateTime);

    void onWifiLockFailed();

    void onDateTimeFailed();

    void onDateTimeSetFailure();

    void showRebootError();

    void onFirewallLockFailed();

    void showCalibrationDone();

    void onOnboardingStatusFailed(String message);

    /**
     * Unlike the other received callbacks, this one delivers only the uplink-mode flag rather than
     * a JsonObject.
     */
    void onOnboardingStatusReceived(boolean isUplinkDeviceMode);
}
