/*
 * Translates installation-screen actions into calls on a command handler created for the NEXUS_CGI
 * type, passing the view as the reply listener wherever the handler method takes one. The three
 * focus methods pass no listener, so the view gets no reply from them.
 */
package com.zentetor.installerapp.InstallationSteps.InstallationProcess;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;
import com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest;

public class InstallationNexusController {

    private InstallationProcessView view;
    private CommandHandler nexusClient;

    public InstallationNexusController(InstallationProcessView view) {
        this.view = view;
        this.nexusClient = CommandFactory.create(CommandType.NEXUS_CGI);
    }

    public void startAnalysis() {
        nexusClient.requestAutoCalibrationInfo(view);
    }

    /**
     * The int is forwarded unchanged to setAnalyticsEnabled.
     */
    public void setAnalysisProgress(int progress) {
        nexusClient.setAnalyticsEnabled(view, progress);
    }

    public void setCalibrationMode(CalibrationMode calibrationMode, boolean temp) {
        // The mode travels as its ordinal, e.g. MANUAL sends 1, so reordering the enum changes
        // what is sent.
        nexusClient.setCalibrationMode(view, calibrationMode.ordinal(), temp);
    }

    public void sendCalibrationRequest(CalibrationRequest calibrationRequest, boolean temp) {
        nexusClient.setCalibrationArea(view, calibrationRequest, temp);
    }

    public void setAnalysisEnabled(boolean value) {
        nexusClient.setAutoCalibration(view, value);
    }

    public void pushAutofocus() {
        nexusClient.pushAutofocus();
    }

    public void incrementFocus() {
        nexusClient.incrementFocusCounts();
    }

    public void decrementFocus() {
        nexusClient.decrementFocusCounts();
    }
}
