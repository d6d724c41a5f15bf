/*
 * Event carrying one public enabled flag, taken from the constructor argument.
 */
package com.zentetor.installerapp.events.messages;

public class ScanStateEvent {
    public boolean enabled;

    public ScanStateEvent(boolean enable) {
        this.enabled = enable;
    }

}
