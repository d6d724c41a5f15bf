/*
 * Callbacks that InstallationDialogs invokes for the user's calibration choices and complete-later
 * confirmations.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

public interface CalibrationModeListener {

    void onManualModeSelected();

    void onAutoModeSelected();

    void onCompleteLater();
}
