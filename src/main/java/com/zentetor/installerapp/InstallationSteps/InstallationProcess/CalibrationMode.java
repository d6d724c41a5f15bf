/*
 * Calibration modes; InstallationNexusController sends their ordinal, so DISABLED=0, MANUAL=1,
 * AUTO=2.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

public enum CalibrationMode {
    DISABLED, MANUAL, AUTO;
}
