/*
 * Event carrying one public enabled flag, taken from the constructor argument.
 */
package com.zentetor.installerapp.events.messages;

public class WifiStateEvent {
    public boolean enabled;

    public WifiStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
