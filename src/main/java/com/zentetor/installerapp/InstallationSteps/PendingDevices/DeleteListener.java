/*
 * Callback that receives the list index of an item whose deletion the user confirmed.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

public interface DeleteListener {
    void onDeleteConfirmed(int index);
}
