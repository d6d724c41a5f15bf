/*
 * Result callbacks for the network settings requests, with success or failure paths per step.
 * NetworkSettingActivity implements them and starts each step from the previous step's success.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;
import com.google.gson.JsonObject;

public interface NetworkSettingsCallbacks extends CommandListener {
    /**
     * Gets JSON with DHCP, IpAddress, NetMask, Gateway, ZeroConf and MTU members.
     */
    void onNetworkInterfaceReceived(JsonObject jsonObject);
    void onNetworkInterfaceSaveFailed(boolean dhcpEnabled);
    void onNetworkSettingsReceived(JsonObject jsonObject);
    void onNetworkSettingsSaveFailed(boolean dhcpEnabled);
    void onDateTimeReceived(JsonObject jsonObject);
    void onNetworkSettingsSaved();
    void onNetworkInfoFailed();
    void onRebootSuccess();
    void onNetworkInterfaceSaved();
    void onRebootFailure();
    void onDateTimeSetSuccess();
    void onDateTimeSetFailure();
    void onDateTimeFailed();
}
