/*
 * Callbacks that PendingCameraPresenter uses to report cloud results. Each method that takes an
 * index receives the list index the presenter was given. It also extends CommandListener.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import com.zentetor.api.model.account.AccountCredentials;
import com.zentetor.api.model.account.AccountTypeSummary;
import com.zentetor.installerapp.NexusAPI.callbacks.CommandListener;

import java.util.List;

public interface PendingCameraView extends CommandListener {
    void onLoadFailed();

    void onCameraLoadFailed();

    void showCamera(AccountTypeSummary accountType);

    void showCameraDetails(AccountCredentials accountCredentials);

    void showCameraList(List<AccountTypeSummary> devices);

    void onCameraAdded(int index);
    void onCameraAddFailed(int index);

    void onCameraRemoved(int index);
}
