/*
 * Holds one list row's name, taken from the serial text, along with its position, its
 * PendingDevice.Status and an integer state.
 */
package com.zentetor.installerapp.InstallationSteps.PendingDevices;

import com.zentetor.installerapp.InstallationSteps.PendingDevices.model.PendingDevice;

/**
 * Handle the state of each camera displayed in the list
 */
public class PendingDeviceItem {
    private String name;
    private int index;
    private PendingDevice.Status status;
    /**
     * Set to 0 in the constructor and changed only through setState; only state has a getter in
     * this class.
     */
    private int state;
    public PendingDeviceItem(String serialText, int position, PendingDevice.Status status) {
        name = serialText;
        index = position;
        this.status = status;
        state = 0;
    }


    public void setState(int state) {
        this.state = state;

    }

    public int getState() {

        return state;
    }

    public void setStatus(PendingDevice.Status status) {
        this.status = status;
    }
}
