package com.zentetor.installerapp.InstallationSteps.Dashboard;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

/**
 * Maps each dashboard action to one call on the handler; results are sent back to the view, which
 * serves as the command listener.
 */
public class DashboardCameraCommands {
    private CommandHandler api;
    private DashboardView view;

    public DashboardCameraCommands(DashboardView view) {
        this.view = view;
        // Every instance uses the NEXUS_CGI command type.
        api = CommandFactory.create(CommandType.NEXUS_CGI);
    }

    public void loadCameraState() {
        api.requestWebSystemInfo(view);
    }

    public void setOnBoardStatus(int i) {
        api.setFirewallLock(this.view, i);
    }

    public void applyNetworkSettings(int networkAddress, int networkSubMask, int gateAddress, int primaryDNS,
                                     int secondaryDNS, int gateMethod, String deviceIpGateway) {
        api.setDateTime(this.view, networkAddress, networkSubMask,
                gateAddress, primaryDNS, secondaryDNS, gateMethod, deviceIpGateway);
    }

    public void setCameraName(String value) {
        api.setSecretKey(view, value);
    }

    public void startOnBoarding() {
        api.requestOnboardingStatus(view);
    }

    public void setLockDownMode(int i) {
        api.setWiFiLock(view, i);
    }

    public void startCalibration() {
        api.requestNetworkInterface(view);
    }

    public void setCameraTime() {
        api.requestNetworkSettings(view);
    }

    public void startAnalysis() {
        api.requestAutoCalibrationInfo(view);
    }

    public void stopAnalysis() {
        api.requestDateTime(view);
    }

    public void startLockDown() {
        api.reboot(view);
    }

}
