/*
 * Told when an account sync ends, with the flag syncAccount received.
 */
package com.zentetor.installerapp.InstallationSteps.OnBoarding.sync;

public interface AccountSyncView {
    void onSyncComplete(boolean flag);
}
