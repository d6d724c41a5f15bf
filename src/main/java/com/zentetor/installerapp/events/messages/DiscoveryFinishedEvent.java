/*
 * Empty marker event; only its type carries meaning.
 */
package com.zentetor.installerapp.events.messages;

public class DiscoveryFinishedEvent {
}
