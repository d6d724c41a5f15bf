/*
 * Contract for the installation screen: as a CommandListener it is what
 * InstallationNexusController passes to the command handler for replies, and its other methods
 * switch the analysis, calibration and focus parts of the screen.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;
import com.google.gson.JsonObject;

public interface InstallationProcessView extends CommandListener {

    void showAnalysisView();

    void showAnalysisCompletedView();

    void showFocusModeError();

    void hideAnalysisView();

    void showCalibrationModeError();

    void handleNexusResponse(JsonObject message);

    void setManualCalibrationVisible(boolean value);

    void onAnalyticsEnabled(int command);

    void setCalibrationInfoVisible(boolean value);

    void setFocusButtonsEnabled(boolean value);

}
