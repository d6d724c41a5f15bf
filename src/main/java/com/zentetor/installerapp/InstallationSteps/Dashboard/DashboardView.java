package com.zentetor.installerapp.InstallationSteps.Dashboard;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;
import com.google.a.m;

/**
 * Screen contract for the dashboard; the camera results arrive as an m object and are handled by
 * the implementer.
 */
public interface DashboardView extends CommandListener {

    void showConnecting();

    void hideConnecting();

    void showOnBoardingSuccess();

    void showNetworkError();

    void onStatusReceived(m status);

    void showTimeSetFailure();

    void onNetworkInfoReceived(m info);

    void onCameraInfoReceived(m info);

    void onAnalysisResult(m result);

    void onLockDownResult(m result);

    void onOnBoardResult(m result);

    void onDeviceRebooting();

    void showTimeSetSuccess();

    void showKeyUpdated();

    void showCalibrationFailed();

    void onDeviceReset();

    void showCalibrationDone();

    void showMessage(String apiVersionNumber);

    /**
     * The flag tells whether the system is in uplink device mode, which decides which lock-down
     * dialog applies.
     */
    void setLockDownEnabled(boolean isUplinkDeviceMode);
}
