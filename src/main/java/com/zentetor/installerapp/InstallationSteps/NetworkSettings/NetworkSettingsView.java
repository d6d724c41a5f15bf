/*
 * User actions implemented by NetworkSettingActivity: apply, mode switch, back, finish.
 */
package com.zentetor.installerapp.InstallationSteps.NetworkSettings;

public interface NetworkSettingsView {
    void setDhcpEnabled(boolean isDhcp);
    void goBack();
    void onFinish();
    void onApply();
}
