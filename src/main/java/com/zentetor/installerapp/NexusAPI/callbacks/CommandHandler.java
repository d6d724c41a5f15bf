/*
 * Declares, as abstract methods, the camera commands that a concrete handler such as the factory's
 * CameraPresenter must supply. Most methods take a CommandListener, which shows a progress message
 * while a request runs and hides it when the request finishes, and they either read state from the
 * camera or apply settings to it. Values go in as plain ints, strings and booleans, or as a
 * CalibrationRequest when setting the calibration area.
 */
package com.zentetor.installerapp.NexusAPI.callbacks;

import com.zentetor.installerapp.NexusAPI.message.analytics.CalibrationRequest;

public abstract class CommandHandler {


    /**
     * This method and the two focus-count methods take no listener, so they report no progress or
     * completion to the caller through one.
     */
    public abstract void pushAutofocus();

    public abstract void reboot(CommandListener listener);

    public abstract void setAnalyticsEnabled(CommandListener listener, int mode);

    public abstract void setDateTime(CommandListener listener, int year, int month, int day, int hour, int minute, int second, String timezone);

    /**
     * Takes a dhcpMode alongside the fields that the service's network-settings call sends as
     * queries.
     */
    public abstract void applyNetworkSettings(CommandListener listener, int dhcpMode, int index, String dns, int dnsDhcp, String searchDomain, String hostnameDhcp, String hostname);

    public abstract void applyInterfaceConfig(CommandListener listener, int index, int dhcp, String ipAddress, String netMask, String gateway, int mtu, int zeroConf);

    public abstract void incrementFocusCounts();

    public abstract void requestNetworkInterface(CommandListener listener);

    public abstract void setFirewallLock(CommandListener listener, int locked);

    public abstract void decrementFocusCounts();

    public abstract void requestNetworkSettings(CommandListener listener);

    public abstract void setWiFiLock(CommandListener listener, int locked);

    public abstract void requestDateTime(CommandListener listener);

    public abstract void requestAutoCalibrationInfo(CommandListener listener);

    public abstract void requestWebSystemInfo(CommandListener listener);

    public abstract void requestOnboardingStatus(CommandListener listener);

    /**
     * The key is sent as given; the listener must be a DashboardView.
     */
    public abstract void setSecretKey(CommandListener listener, String secretKey);

    /**
     * Adds a camera user of the admin group with the given username and password.
     */
    public abstract void authenticate(CommandListener listener, String username, String password);

    public abstract void setCalibrationArea(CommandListener listener, CalibrationRequest camera, boolean locked);

    public abstract void setAutoCalibration(CommandListener listener, boolean auto);

    /**
     * focusButtonsEnabled is handed to the view once the camera has accepted the mode.
     */
    public abstract void setCalibrationMode(CommandListener listener, int mode, boolean focusButtonsEnabled);
}
