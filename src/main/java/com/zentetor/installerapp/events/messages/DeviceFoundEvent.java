/*
 * Event carrying one ConnectionType value in the public device field, set by the constructor.
 */
package com.zentetor.installerapp.events.messages;

import com.zentetor.installerapp.util.NetworkUtils.ConnectionType;

public class DeviceFoundEvent {
    public ConnectionType device;

    public DeviceFoundEvent(ConnectionType device) {
        this.device = device;
    }
}
