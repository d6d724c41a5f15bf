/*
 * Turns each dashboard camera action into one call on a CommandHandler built for the NEXUS_CGI
 * command type, passing the shared DashboardView with every request. Callers use these methods so
 * the screen never touches the handler directly. Arguments are forwarded unchanged, and no
 * validation or state is added here.
 */
package com.zentetor.installerapp.InstallationSteps.Dashboard;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandFactory;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandHandler;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandType;

public class DashboardCameraCommands {
    private CommandHandler api;
    private DashboardView view;

    public DashboardCameraCommands(DashboardView view) {
        this.view = view;
        // The handler is created once, in the constructor, and every method below reuses it, so
        // they all go through the same command channel.
        api = CommandFactory.create(CommandType.NEXUS_CGI);
    }

    public void requestSystemInfo() {
        api.requestWebSystemInfo(view);
    }

    public void setFirewallLock(int locked) {
        api.setFirewallLock(this.view, locked);
    }

    /**
     * Date and time parts and the zone string are passed through as given, so any range checking
     * is left to the handler.
     */
    public void setCameraTime(int year, int month, int day, int hour,
                              int minute, int second, String timeZone) {
        api.setDateTime(this.view, year, month,
                day, hour, minute, second, timeZone);
    }

    public void sendSecretKey(String secretKey) {
        api.setSecretKey(view, secretKey);
    }

    public void requestOnboardingStatus() {
        api.requestOnboardingStatus(view);
    }

    public void setWifiLock(int locked) {
        api.setWiFiLock(view, locked);
    }

    public void requestNetworkInterface() {
        api.requestNetworkInterface(view);
    }

    public void requestNetworkSettings() {
        api.requestNetworkSettings(view);
    }

    public void requestAutoCalibrationInfo() {
        api.requestAutoCalibrationInfo(view);
    }

    public void requestDateTime() {
        api.requestDateTime(view);
    }

    public void rebootCamera() {
        api.reboot(view);
    }

}
