package com.zentetor.installerapp.events.messages;

/**
 * Event sent when the bluetooth changes Bond state
 */
public class BondStateEvent {
}
